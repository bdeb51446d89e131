/*
 * Retries the question load when the failure footer is tapped. It hides the footer, shows a toast
 * when there is no network, and otherwise sets firstPageLoaded before loadQuestions runs.
 */
package com.callalio.xueyianswerquestions.question;

import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

class MyQuestionsRetryClickListener implements View.OnClickListener {
	final QuestionListFragment2 owner;

	MyQuestionsRetryClickListener(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void onClick(View view) {
		if (owner.listView.getFooterViewsCount() > 0 && owner.footView != null)
			owner.footView.setVisibility(View.GONE);
		if (!NetworkUtils.isNetworkAvailable(owner.getActivity())) {
			Toast.makeText(owner.getActivity(), "网络错误，请检查网络是否连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			owner.firstPageLoaded = true;
		}
		// hasData is set back to true in both branches, undoing the false set by a code-2 failure.
		owner.hasData=true;
		owner.loadQuestions();
	}
}
