/*
 * Marks the answer list as reset and posts code 20 to mainHandler; on that code
 * QuestionDetailHandler loads supplements if qbcList is empty.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

class QuestionDetailFlagThread extends Thread {

	final QuestionDetailHandler handler;

	QuestionDetailFlagThread(QuestionDetailHandler handler) {
		this.handler = handler;
	}

	
	public void run() {
		this.handler.activity.isListReset = true;
		Message msg = new Message();
		msg.getData().putInt("index", 20);
		this.handler.activity.mainHandler.sendMessage(msg);
	}
}
