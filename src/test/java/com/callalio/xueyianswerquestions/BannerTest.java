/*
 * Robolectric tests of the home tab's banner, run against a local stub API server that is started
 * before each test. `startMain` builds `MainActivity` and waits for the banner to become visible.
 * `dots`, `pictures` and `tap` then read the banner's dots and pictures, or tap it and return the
 * screen that was opened. The first test checks that three banners are shown, saved to a cache
 * folder, opened by their page type, and read back from the saved files on a second start. The
 * second test empties the server's banner records under the store's lock, expects the cache folder
 * to be deleted, and puts the records back in a `finally` block.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import apistub.ApiServer;
import apistub.Rec;

/** The home tab's banner: pictures downloaded, cached and shown with their dots; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
    /**
     * The address `ApiServer.start` returns; the expected URLs of tapped banners are built from
     * it.
     */
    private String host;

    @Before
    public void startServer() {
        host = ApiServer.start();
    }

    /** Starts the main screen and waits until its banner is shown. */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idleUntil(() -> main.findViewById(R.id.main_run).getVisibility() == View.VISIBLE);
        return main;
    }

    private static int dots(MainActivity main) {
        // Each dot is one child of the dot layout, so the child count equals the number of banners
        // shown.
        return ((ViewGroup) main.findViewById(R.id.main_top_slideimage_imgdot_layout)).getChildCount();
    }

    /** The colours of the pictures on the pager's pages (the current one and its neighbours). */
    private static Set<String> pictures(ViewPager pager) {
        Set<String> colours = new TreeSet<String>();
        // The pager keeps only the current page and its neighbours as children, so with three
        // banners every picture is reached.
        for (int i = 0; i < pager.getChildCount(); i++) {
            BitmapDrawable picture = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
            // Samples one pixel as an ARGB hex string; the `TreeSet` makes the comparison ignore
            // order and repeats.
            colours.add(Integer.toHexString(picture.getBitmap().getPixel(10, 10)));
        }
        return colours;
    }

    private static Intent tap(MainActivity main, ViewPager pager) {
        // Down and up share one down time and one point, 50 ms apart, so the pager treats them as
        // a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        Intent next;
        // Drains the started intents in order and skips any that start `LoginActivity`; returns
        // null when no other screen was started.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            // Implicit intents such as `ACTION_VIEW` have no component, so they compare as null
            // and are never taken for the login screen.
            if (!LoginActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void threeBannersAreDownloadedShownOpenedAndThenTakenFromTheCache() {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_top_slideimage_viewpager);
        assertEquals(3, dots(main));
        Set<String> served = new TreeSet<String>(List.of("ff3f7fbf", "ffe08a2e", "ff4caf50"));
        assertEquals(served, pictures(pager));
        // No separator is added, so the folder is a sibling of the files directory whose name ends
        // in "filesRunning", not a child of it.
        File cache = new File(main.getFilesDir() + "Running");
        // The list XML and one picture for each banner index, 0 to 2, must all be on disk after
        // the first start.
        for (String name : new String[] {"topRuningXML.xy", "runingImage0.png", "runingImage1.png", "runingImage2.png"}) {
            assertTrue(name, new File(cache, name).isFile());
        }

        // The first banner (pagetype 9) opens the browser, the second (11) the app's web page.
        int first = pager.getCurrentItem() - pager.getCurrentItem() % 3;
        // Rounds the current item down to a multiple of three; for example, item 7 gives 6, the
        // page the test expects to show the first banner.
        pager.setCurrentItem(first);
        Intent browser = tap(main, pager);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + host + "/files/event1.html", browser.getDataString());
        pager.setCurrentItem(first + 1);
        Intent web = tap(main, pager);
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertEquals("http://" + host + "/files/event2.html", web.getStringExtra("url"));

        // Started again with the banners unchanged: the same pictures, from the files kept.
        File picture = new File(cache, "runingImage0.png");
        // Sets a known modification time before the restart; if it still reads 1000 afterwards,
        // the picture was read from disk and not written again.
        assertTrue(picture.setLastModified(1000));
        MainActivity again = startMain();
        assertEquals(3, dots(again));
        assertEquals(served, pictures((ViewPager) again.findViewById(R.id.main_top_slideimage_viewpager)));
        assertEquals(1000, picture.lastModified());
    }

    @Test
    public void bannersWithdrawnDropTheCachedOnes() {
        // A first start fills the cache folder, so that its later removal can be observed.
        File cache = new File(startMain().getFilesDir() + "Running");
        assertTrue(new File(cache, "runingImage2.png").isFile());
        List<Rec> banners;
        // The banner list is copied and then cleared while holding the store's lock, so that the
        // copy can be restored afterwards.
        synchronized (ApiServer.store()) {
            banners = new ArrayList<Rec>(ApiServer.store().all("banner"));
            ApiServer.store().all("banner").clear();
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With no banners served, the wait ends only when the cache folder is gone and the dot
            // layout holds two children.
            Ui.idleUntil(() -> !cache.exists() && dots(main) == 2);
            assertFalse(cache.exists());
        } finally {
            synchronized (ApiServer.store()) {
                // Restores the banners even if the wait or the assertion failed.
                ApiServer.store().all("banner").addAll(banners);
            }
        }
    }
}
