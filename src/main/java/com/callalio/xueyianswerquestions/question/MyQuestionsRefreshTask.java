/*
 * Runs an empty background step and then, on the UI thread, either reloads the question list from
 * scratch or loads the next page, depending on the pullDown flag set by PullRefreshListener.
 * Afterwards it ends both pull indicators on refreshView, marks that more data is available and
 * updates the last-updated label.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

@SuppressLint("NewApi")
@SuppressWarnings("rawtypes")
class MyQuestionsRefreshTask extends AsyncTask {

	final QuestionListFragment2 owner;

	MyQuestionsRefreshTask(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadInBackground((Void[])params);
	}

	protected String[] loadInBackground(Void... params) {
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		finishRefresh((String[])result);
	}
	protected void finishRefresh(String[] result) {
		if (owner.pullDown) {
			owner.refresh();
		} else {
			owner.loadQuestions();
		}
		owner.refreshView.onPullDownRefreshComplete();
		owner.refreshView.onPullUpRefreshComplete();
		owner.refreshView.setHasMoreData(true);
		owner.updateLastUpdatedLabel();
		super.onPostExecute(result);
	}

}
