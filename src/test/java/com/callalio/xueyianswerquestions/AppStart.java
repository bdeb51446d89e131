/*
 * Drives the app's start path once under Robolectric with native graphics: it starts the server,
 * lets StartTest.launch run the splash and return the intent it hands on, and builds MainActivity
 * from it. If MainActivity then starts another screen, that intent is used to build LoginActivity.
 * For each screen, show lays the window out at 480 by 800 pixels, prints its visible texts and
 * writes a PNG under target.
 */
package com.callalio.xueyianswerquestions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apistub.ApiServer;

/**
 * The app's start (the README's start command, not part of the test run): the splash under
 * Robolectric against the replacement server, handed over to MainActivity; prints the texts on
 * each screen and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + ApiServer.start());
        Intent next = StartTest.launch();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Real time passes first, then the main looper runs what is queued on it, so the screen is
        // shown after its pending work.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "main");
        Intent top = shadowOf(main).getNextStartedActivity();
        // Null when MainActivity started nothing; otherwise the started intent is used to build
        // the login screen.
        if (top != null) {
            Activity login = Robolectric.buildActivity(LoginActivity.class, top).setup().get();
            show(login, "login");
        }
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact specs force a 480 by 800 layout whatever the window would choose, matching the
        // bitmap drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so only texts on screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
