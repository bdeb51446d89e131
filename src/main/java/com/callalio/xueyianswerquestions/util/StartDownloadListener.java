/*
 * Handles the "yes" choice. It clears updating, starts downloadApk on a new thread, then queues
 * type 0 so the handler builds the progress dialog that later messages update.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.DialogInterface;
import android.os.Message;

class StartDownloadListener implements
		DialogInterface.OnClickListener {

	final UpdateHandler handler;

	StartDownloadListener(UpdateHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.updater.updating = false;
		DownloadRunnable runnable = new DownloadRunnable(handler.updater);
		new Thread(runnable).start();
		Message msg = new Message();
		msg.getData().putInt("type", 0);
		handler.updater.handler.sendMessage(msg);
	}

}
