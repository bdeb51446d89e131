package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Posts the question id to updateIsAnswerShow and reports index 2 if the fetch or the parse fails.
 */
class QuestionLoadRunnable implements Runnable {

	final QuestionDetailActivity activity;
	private final String questionId;

	QuestionLoadRunnable(QuestionDetailActivity paramQuestionDetailActivity,
			String paramString) {
		this.activity = paramQuestionDetailActivity;
		this.questionId = paramString;
	}

	public void run() {
		HashMap localHashMap = new HashMap();
		localHashMap.put("questionid", this.questionId);
		InputStream localInputStream = new HttpRequestHelper(this.activity).fetchStream(ApiUrls.updateIsAnswerShow, localHashMap);
		if (localInputStream == null) {
			Message localMessage = new Message();
			localMessage.getData().putInt("index", 2);
			this.activity.mainHandler.sendMessage(localMessage);
			return;
		}
		if (!this.activity.parseQuestionInfo(localInputStream)) {
			Message localMessage = new Message();
			localMessage.getData().putInt("index", 2);
			this.activity.mainHandler.sendMessage(localMessage);
			return;
		}
		
	}
}
