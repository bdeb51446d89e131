/*
 * Handler built around a HallQuestionListAdapter that reads the integer under key "ok" from each
 * message's data bundle.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.os.Handler;
import android.os.Message;

class QuestionListHandler extends Handler{
	final HallQuestionListAdapter adapter;
QuestionListHandler(HallQuestionListAdapter adapter) {
	        this.adapter = adapter;
	    }
@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("ok")) {
			case 0:
			
				break;
		}
	}
}
