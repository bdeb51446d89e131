/*
 * Tests of the composition search screen against the stub API server. `openSearch` logs in, taps
 * the home tab's composition button, builds the search screen from the started intent, and waits
 * for its unfiltered first page. `rows` reports -1 until the result frame is visible and the list
 * has an adapter, so waits do not end on a list that is not yet shown. `scrollToEnd` and
 * `pullDown` imitate the gestures the refresh layout reacts to. The tests check a search of ten
 * rows that grows to eleven on scroll, a tap that opens the composition, a pull-down refresh that
 * resets paging, and a keyword that has no matches.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apistub.ApiServer;

/** Compositions: search from the home tab, more on scroll, pull down, an empty result; read one. */
@RunWith(RobolectricTestRunner.class)
public class CompositionTest {

    @Before
    public void startServer() {
        // Only the running server is needed here; its address is not used.
        ApiServer.start();
    }

    /** The search screen as the home tab's 作文 button opens it, logged in. */
    private static SeachCompositionAty openSearch() {
        // Logs in before `MainActivity` is built, so the home screen starts logged in.
        Ui.logIn("teacher1", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_composition).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SeachCompositionAty.class.getName(), next.getComponent().getClassName());
        SeachCompositionAty search = Robolectric.buildActivity(SeachCompositionAty.class, next).setup().get();
        // The first page of all compositions, before a search (else both pages would be listed).
        Ui.idleUntil(() -> rows(search) == 10);
        return search;
    }

    private static void search(SeachCompositionAty search, String keyword) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        // Sets the keyword first, because the click is what starts the search.
        search.findViewById(R.id.btn_search).performClick();
    }

    /** Rows shown, once the list is shown (the footer row aside). */
    private static int rows(SeachCompositionAty search) {
        // `refreshListView` wraps the real `ListView`; the adapter and footers belong to that
        // inner list.
        ListView list = search.refreshListView.getRefreshableView();
        // Yields the adapter count minus the footers; for example, 11 items with one footer give
        // 10. It yields -1 while the frame is hidden or no adapter is set.
        return search.findViewById(R.id.fl_result).getVisibility() == View.VISIBLE && list.getAdapter() != null
                ? list.getAdapter().getCount() - list.getFooterViewsCount() : -1;
    }

    private static String rowTitle(SeachCompositionAty search, int position) {
        ListView list = search.refreshListView.getRefreshableView();
        // Passing a null convert view builds a fresh row, so rows that are not on screen can be
        // read too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_msgtitle)).getText().toString();
    }

    /** The list's end is reached: the list tells its scroll listener, the refresh layout. */
    private static void scrollToEnd(SeachCompositionAty search) {
        ListView list = search.refreshListView.getRefreshableView();
        // Ten scrolls of a full list height each move past the rows shown.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(list.getHeight());
        }
        // `scrollListBy` reports no scroll state, so the idle state is given directly to the
        // refresh layout, the list's scroll listener.
        search.refreshListView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pullDown(PullToRefreshListView layout) {
        long t = SystemClock.uptimeMillis();
        // A down event at y 0, moves to 60 and 200, and an up at 400, 50 ms apart, all at x 10: a
        // 400 px downward drag.
        float[] ys = { 0, 60, 200, 400 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0);
            layout.dispatchTouchEvent(event);
            // Each event comes from the `MotionEvent` pool and is recycled once dispatched.
            event.recycle();
        }
    }

    @Test
    public void searchLoadsMoreOnScrollAndARowOpensTheComposition() {
        SeachCompositionAty search = openSearch();
        search(search, "春");
        // "春" matches more than one page: ten rows first, then an eleventh once the end of the
        // list is reached.
        Ui.idleUntil(() -> rows(search) == 10);
        assertEquals("春天的校园", rowTitle(search, 0));
        scrollToEnd(search);
        Ui.idleUntil(() -> rows(search) == 11);
        assertEquals("春天的声音", rowTitle(search, 10));

        ListView list = search.refreshListView.getRefreshableView();
        list.performItemClick(list.getChildAt(0), 1, 1);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CompositionContentAty.class.getName(), open.getComponent().getClassName());
        CompositionContentAty content = Robolectric.buildActivity(CompositionContentAty.class, open).setup().get();
        // The content layout becomes visible only once the composition is shown, so the text
        // checks below wait for it.
        Ui.idleUntil(() -> content.findViewById(R.id.content_linear).getVisibility() == View.VISIBLE);
        assertEquals("春雨", content.tv_title.getText().toString());
        assertEquals("春雨", content.tv_main_title.getText().toString());
        assertEquals("春雨像牛毛，像花针，密密地斜织着，润湿了田野。", content.tv_content.getText().toString().trim());
    }

    @Test
    public void pullingDownReloadsTheSearchAndMorePagesStillLoad() {
        SeachCompositionAty search = openSearch();
        search(search, "春");
        Ui.idleUntil(() -> rows(search) == 10);
        // Assumes the refresh layout's first child is its header `TextView`; the cast fails
        // otherwise.
        TextView header = (TextView) search.refreshListView.getChildAt(0);

        pullDown(search.refreshListView);
        // Read straight after the up event, before any idling, while the refresh is still running.
        assertEquals("正在刷新...", header.getText().toString());
        // A header height of 0 means the header has closed; ten rows means paging restarted from
        // the first page.
        Ui.idleUntil(() -> rows(search) == 10 && header.getLayoutParams().height == 0);
        scrollToEnd(search);
        // After a refresh, reaching the end still loads the second page.
        Ui.idleUntil(() -> rows(search) == 11);
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        SeachCompositionAty search = openSearch();
        search(search, "火星来信");
        TextView message = (TextView) search.findViewById(R.id.loading_content);
        // The message is shown in the loading text view; the result frame must also be gone.
        Ui.idleUntil(() -> message.getText().toString().equals("对不起，没有找到范文"));
        assertEquals(View.GONE, search.findViewById(R.id.fl_result).getVisibility());
    }
}
