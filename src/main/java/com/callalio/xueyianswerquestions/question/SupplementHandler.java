/*
 * Applies supplement-loading results on the handler's thread, keyed by the "index" code, and
 * ignores every message while pendingReload is set. Code 0 clears loading and sends the reload
 * broadcast, 1 shows loading, 2 marks that there is no data, and the other codes only log.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SupplementHandler extends Handler {
	final QuestionListFragment2 owner;

	SupplementHandler(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!owner.pendingReload) {
			int index = msg.getData().getInt("index");
			switch (index) {
			case 0:
				owner.loading = false;
				try {
					owner.sendReloadBroadcast();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			break;
			case 1:
				owner.showLoading();
				System.out.println("SUPPhandler1");
				break;
			case 2:
				owner.hasData=false;
				System.out.println("SUPPhandler2");
				break;
			case 3:
				System.out.println("SUPPhandler3");
				break;
			case 4:
				System.out.println("SUPPhandler4");
				break;
			case 5:
				System.out.println("SUPPhandler5");
				break;
			case 6:
				System.out.println("SUPPhandler6");
				break;
			default:
				break;
			}
		}
	}
}
