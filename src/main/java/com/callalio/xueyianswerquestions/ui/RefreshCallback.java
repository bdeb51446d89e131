package com.callalio.xueyianswerquestions.ui;

/**
 * Told by a RefreshLayout when the user pulls down to refresh and when the user pulls up, or
 * scrolls to the end, to load more.
 */
public interface RefreshCallback {

	/**
	 * Called when a pull-down is released at or past the header height.
	 */
	void onPullDownToRefresh(RefreshLayout view);

	/**
	 * Called once per load. No other load starts until onPullUpRefreshComplete clears the loading
	 * state.
	 */
	void onPullUpToRefresh(RefreshLayout view);
}
