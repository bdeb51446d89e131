/*
 * Handles question-info messages on the UI thread, keyed by the "index" data extra and ignored
 * while isLoadingMore is true. Code 0 shows quesInfo as HTML in questionContentText when it is
 * non-empty and clears isChasingLoading. Codes 1 and 3 show the footer spinner, 2 shows the footer
 * error and stops paging, and 4 only clears isChasingLoading.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.callalio.xueyianswerquestions.util.AppLog;

class QuestionInfoHandler extends Handler {

	final QuestionDetailActivity activity;

	QuestionInfoHandler(QuestionDetailActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (!this.activity.isLoadingMore)
			switch (msg.getData().getInt("index")) {
			default:
				return;
			case 0:
				AppLog.error("-------quesinfo-------", "-------quesinfo-------aaa:" + activity.quesInfo);
				if(!activity.quesInfo.equals("")){
					AppLog.error("-------quesinfo-------", "-------quesinfo-------bbb:" + activity.quesInfo);
					this.activity.questionContentText.setText(Html.fromHtml(activity.quesInfo));
					this.activity.questionContentText.setVisibility(View.VISIBLE);
				}
				this.activity.isChasingLoading = false;
				return;
			case 1:
				this.activity.showFooterLoading();
				return;
			case 2:
				this.activity.showFooterError();
				this.activity.hasMore = false;
				return;
			case 3:
				this.activity.showFooterLoading();
				return;
			case 4:
				this.activity.isChasingLoading = false;
			}
	}
}
