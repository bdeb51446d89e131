/*
 * Retry tap on the answer footer: it hides the footer if one is attached, then reloads the
 * answers.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

class QuestionRetryListener implements View.OnClickListener {

	final QuestionDetailActivity activity;

	QuestionRetryListener(QuestionDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (((this.activity.answerListView.getFooterViewsCount() > 0) && (this.activity.footerView != null)))
			this.activity.footerView.setVisibility(View.GONE);
		// hasMore is reset and loadAnswers runs even offline, after the toast; isNeedRefresh is
		// set only when the network is up.
		if (!NetworkUtils.isNetworkAvailable(this.activity)) {
			Toast.makeText(this.activity, "网络错误，请检查网络是否连接", Toast.LENGTH_SHORT).show();
		} else {
			this.activity.isNeedRefresh = true;
		}
		this.activity.hasMore = true;
		this.activity.loadAnswers();
	}
}
