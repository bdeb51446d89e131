/*
 * Supplies RefreshLayout with a ListView and the tests for when a pull may start. The footer row
 * added at creation shows "正在加载..." while RefreshLayout reports a load of more data. The scroll
 * listener starts that load on its own when scroll loading is on and the list reaches its end.
 */
package com.callalio.xueyianswerquestions.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A RefreshLayout around a ListView. With scroll loading enabled, reaching the last row asks for
 * more data, shown by a footer text at the end of the list.
 */
public class PullToRefreshListView extends RefreshLayout implements AbsListView.OnScrollListener {

	private ListView listView;
	private TextView footerText;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected View createRefreshableView(Context context) {
		listView = new ListView(context);
		FrameLayout footer = new FrameLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		// Converts 12dp to pixels; for example, a density of 2.0 gives 24 pixels of padding above
		// and below.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		footerText.setPadding(0, padding, 0, padding);
		footerText.setText("正在加载...");
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Added before any adapter and not selectable. The footer is always a row of the list, so
		// positions and counts include it.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public ListView getRefreshableView() {
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Ready when the list is empty, or when the first row is visible and its top is not above
		// the top padding.
		return listView.getCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop()));
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = listView.getLastVisiblePosition();
		if (last < adapter.getCount() - 1) {
			return false;
		}
		// Child views are indexed from the first visible position, so this difference picks the
		// view of the last visible row.
		View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void showFooterLoading(boolean loading) {
		footerText.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both idle and fling states can trigger the load. startLoading then skips the request if
		// a load or a refresh is already running.
		if (isScrollLoadEnabled() && hasMoreData()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& view.getAdapter() != null && view.getLastVisiblePosition() >= view.getAdapter().getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
