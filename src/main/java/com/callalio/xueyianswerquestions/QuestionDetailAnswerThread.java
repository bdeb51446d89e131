package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Fetches one page of answers. It posts index 3 on the first run after a refresh request,
 * otherwise index 1.
 */
class QuestionDetailAnswerThread extends Thread {

	final QuestionDetailActivity activity;

	QuestionDetailAnswerThread(QuestionDetailActivity QuestionDetailActivity) {
		this.activity = QuestionDetailActivity;
	}

	public void run() {
		if (this.activity.needRefresh) {
			this.activity.needRefresh = false;
			Message localMessage2 = new Message();
			localMessage2.getData().putInt("index", 3);
			this.activity.mainHandler.sendMessage(localMessage2);
		} else {
			Message localMessage1 = new Message();
			localMessage1.getData().putInt("index", 1);
			this.activity.mainHandler.sendMessage(localMessage1);
		}
		// The no-network path clears the loading flags so a retry is possible.
		if (!NetworkUtils.isNetworkAvailable(this.activity)) {
			this.activity.sendMessage(2, "");
			this.activity.isNeedRefresh = false;
			this.activity.isAnswerLoading = false;
			return;
		} else {
			this.activity.isNeedRefresh = true;
			HashMap localHashMap = new HashMap();
			localHashMap.put("questionid", String.valueOf(this.activity.questionId));
			localHashMap.put("page", String.valueOf(this.activity.currentPage));
			InputStream localInputStream = new HttpRequestHelper(this.activity).fetchStream(this.activity.urlAnswerList, localHashMap);
			// A null stream and a failed parse both report index 2 and end the loading state.
			if (localInputStream == null) {
				Message localMessage3 = new Message();
				localMessage3.getData().putInt("index", 2);
				this.activity.mainHandler.sendMessage(localMessage3);
				this.activity.isAnswerLoading = false;
				return;
			}
			if (!this.activity.parseAnswerList(localInputStream)) {
				Message localMessage3 = new Message();
				localMessage3.getData().putInt("index", 2);
				this.activity.mainHandler.sendMessage(localMessage3);
				this.activity.isAnswerLoading = false;
			}
		}
	}
}
