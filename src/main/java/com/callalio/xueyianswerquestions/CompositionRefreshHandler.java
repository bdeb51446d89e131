/*
 * Hides the composition result list on the main thread when a message with what equal to 1
 * arrives; any other code only reaches the base Handler.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

class CompositionRefreshHandler extends Handler {
	final SeachCompositionAty activity;

	CompositionRefreshHandler(SeachCompositionAty seachcompositionaty) {
		activity = seachcompositionaty;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.setListVisible(false);
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
