package com.callalio.xueyianswerquestions;

import android.os.Message;

/**
 * Marks the list as reset and then asks the main handler for index 20 to load supplements.
 */
class QuestionDetailFlagThread extends Thread {

	final QuestionDetailHandler handler;

	QuestionDetailFlagThread(QuestionDetailHandler paramQuestionDetailHandler) {
		this.handler = paramQuestionDetailHandler;
	}

	
	public void run() {
		this.handler.activity.isListReset = true;
		Message localMessage = new Message();
		localMessage.getData().putInt("index", 20);
		this.handler.activity.mainHandler.sendMessage(localMessage);
	}
}
