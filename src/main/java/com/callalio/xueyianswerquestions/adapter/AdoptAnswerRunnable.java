/*
 * Posts the question id, answer id and answering user's id to the answer-satisfaction endpoint
 * through HttpRequestHelper, then lets the adapter's parseSuccess judge the reply stream. It
 * borrows the adapter's context, parser and handler, so the outcome reaches whatever code handles
 * that handler's messages.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 采纳答案: asks the server to set the answer as the question's best answer and reports "ok" 5
 * (success), 6 (no response) or 7 (refused) to the adapter's handler.
 */
class AdoptAnswerRunnable implements Runnable {
	final AnswerListAdapter adapter;
	private final String answerId;
	private final String questionId;
	private final String answerUserId;

	AdoptAnswerRunnable(AnswerListAdapter adapter, String answerId, String questionId,
			String answerUserId, int position) {
		this.adapter = adapter;
		this.answerId = answerId;
		this.questionId = questionId;
		this.answerUserId = answerUserId;
	}

	@Override
	public void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("questionid", questionId);
		params.put("answerid", answerId);
		params.put("auserid", answerUserId);
		HttpRequestHelper helper = new HttpRequestHelper(adapter.context);
		InputStream in = helper.fetchStream(ApiUrls.answerSatisfactionUpdate, params);
		Message msg = new Message();
		// A null stream counts as no reply (6). parseSuccess runs only when a stream came back, so
		// 7 means the server answered but without success.
		if (in == null) {
			msg.getData().putInt("ok", 6);
		} else if (!adapter.parseSuccess(in)) {
			msg.getData().putInt("ok", 7);
		} else {
			msg.getData().putInt("ok", 5);
		}
		// sendMessage queues the message on the handler's looper, so the result is handled on that
		// thread and not on the one running this method.
		adapter.handler.sendMessage(msg);
	}
}
