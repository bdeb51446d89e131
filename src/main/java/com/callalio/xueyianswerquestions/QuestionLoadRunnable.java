/*
 * Posts the question id to ApiUrls.updateIsAnswerShow and hands the response stream to
 * parseQuestionInfo. A null stream or a failed parse posts code 2 to mainHandler, and a successful
 * parse sends no further message from this runnable.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.util.HashMap;

class QuestionLoadRunnable implements Runnable {

	final QuestionDetailActivity activity;
	private final String questionId;

	QuestionLoadRunnable(QuestionDetailActivity activity,
			String questionId) {
		this.activity = activity;
		this.questionId = questionId;
	}

	public void run() {
		HashMap params = new HashMap();
		params.put("questionid", this.questionId);
		InputStream inputStream = new HttpRequestHelper(this.activity).fetchStream(ApiUrls.updateIsAnswerShow, params);
		if (inputStream == null) {
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			this.activity.mainHandler.sendMessage(msg);
			return;
		}
		if (!this.activity.parseQuestionInfo(inputStream)) {
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			this.activity.mainHandler.sendMessage(msg);
			return;
		}
		
	}
}
