/*
 * Connects the refresh layout's gestures to the search. Pulling down calls
 * loadSearchResults(false) and pulling up calls it with true, and each first writes a debug log
 * line.
 */
package com.callalio.xueyianswerquestions;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;
import com.callalio.xueyianswerquestions.util.AppLog;

class CompositionRefreshListener implements RefreshCallback {
	final SeachCompositionAty activity;

	CompositionRefreshListener(SeachCompositionAty seachcompositionaty) {
		activity = seachcompositionaty;
	}
	@Override
	public void onPullDownToRefresh(RefreshLayout paramRefreshLayout) {
		AppLog.debug("6293225", "11onPullDownToRefresh");
		activity.loadSearchResults(false);
	}

	@Override
	public void onPullUpToRefresh(RefreshLayout paramRefreshLayout) {
		AppLog.debug("6293225", "22onPullUpToRefresh");
		activity.loadSearchResults(true);
	}

}
