/*
 * Turns pull-down and pull-up gestures on the refresh layout into a MyQuestionsRefreshTask.
 * pullDown is set first so the task knows whether to reload from scratch or to load the next page.
 */
package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

class PullRefreshListener implements RefreshCallback {
	final QuestionListFragment2 owner;
	PullRefreshListener(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void onPullDownToRefresh(RefreshLayout view) {
		owner.pullDown = true;
		new MyQuestionsRefreshTask(owner).execute(new Void[0]);
	}

	@Override
	public void onPullUpToRefresh(RefreshLayout view) {
		owner.pullDown = false;
		new MyQuestionsRefreshTask(owner).execute(new Void[0]);
	}
}
