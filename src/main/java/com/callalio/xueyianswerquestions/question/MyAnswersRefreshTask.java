package com.callalio.xueyianswerquestions.question;

import android.os.AsyncTask;

/**
 * AsyncTask with a zero-length sleep in the background. In onPostExecute, on the UI thread, it
 * reloads the questions or loads the next page depending on owner.pullDown. It then ends both
 * refresh indicators, marks that more data is available and updates the refresh time.
 */
class MyAnswersRefreshTask extends AsyncTask<Void, Void, String[]> {
	final QuestionListFragment4 owner;

	MyAnswersRefreshTask(QuestionListFragment4 owner) {
		this.owner = owner;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			Thread.sleep(000);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String[] result) {
		showResult(result);
		super.onPostExecute(result);
	}

	protected void showResult(String[] adapterData) {
		if (owner.pullDown) {
			owner.reloadQuestions();
		} else {
			owner.loadPage();
		}

		owner.refreshListView.onPullDownRefreshComplete();
		owner.refreshListView.onPullUpRefreshComplete();
		owner.refreshListView.setHasMoreData(true);
		owner.updateRefreshTime();
	}
}
