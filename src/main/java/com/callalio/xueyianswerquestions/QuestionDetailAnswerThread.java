/*
 * Loads one page of answers for the current question on a background thread, reporting to the
 * activity's mainHandler through "index" codes. If needRefresh is pending it posts code 3 to
 * rebuild the list adapter; otherwise code 1 shows the footer spinner. It then checks the network,
 * sends questionid and currentPage to urlAnswerList and passes the stream to parseAnswerList.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class QuestionDetailAnswerThread extends Thread {

	final QuestionDetailActivity activity;

	QuestionDetailAnswerThread(QuestionDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.needRefresh) {
			this.activity.needRefresh = false;
			Message msg = new Message();
			msg.getData().putInt("index", 3);
			this.activity.mainHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.getData().putInt("index", 1);
			this.activity.mainHandler.sendMessage(msg);
		}
		// Without a network, the failure goes through activity.sendMessage(2, "") and both
		// isNeedRefresh and isAnswerLoading are cleared.
		if (!NetworkUtils.isNetworkAvailable(this.activity)) {
			this.activity.sendMessage(2, "");
			this.activity.isNeedRefresh = false;
			this.activity.isAnswerLoading = false;
			return;
		} else {
			this.activity.isNeedRefresh = true;
			HashMap params = new HashMap();
			params.put("questionid", String.valueOf(this.activity.questionId));
			params.put("page", String.valueOf(this.activity.currentPage));
			InputStream inputStream = new HttpRequestHelper(this.activity).fetchStream(this.activity.urlAnswerList, params);
			// A null stream or a failed parse posts code 2 and clears isAnswerLoading so that
			// another load may start.
			if (inputStream == null) {
				Message msg = new Message();
				msg.getData().putInt("index", 2);
				this.activity.mainHandler.sendMessage(msg);
				this.activity.isAnswerLoading = false;
				return;
			}
			if (!this.activity.parseAnswerList(inputStream)) {
				Message msg = new Message();
				msg.getData().putInt("index", 2);
				this.activity.mainHandler.sendMessage(msg);
				this.activity.isAnswerLoading = false;
			}
		}
	}
}
