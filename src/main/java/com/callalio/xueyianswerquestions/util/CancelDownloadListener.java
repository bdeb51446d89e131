/*
 * Handles the cancel button of the download progress dialog. It queues type 5 rather than acting
 * directly, so UpdateHandler sets the cancelled flag, dismisses the dialog and deletes the partial
 * APK on its own thread, and the download loop stops at its next read. It then broadcasts to three
 * activity actions, with index 2 when the update is forced and 1 otherwise.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

class CancelDownloadListener implements
		DialogInterface.OnClickListener {

	final AppUpdater updater;

	CancelDownloadListener(AppUpdater updater) {
		this.updater = updater;
	}

	public void onClick(DialogInterface dialog, int which) {
		Message msg = new Message();
		msg.getData().putInt("type", 5);
		updater.handler.sendMessage(msg);
		// The same three actions are sent in both branches. Only the index tells the receivers
		// whether the update was forced.
		if (updater.forceUpdate) {// 强制更新
			Intent welcomeIntent = new Intent();
			welcomeIntent.putExtra("index", 2);
			welcomeIntent.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(welcomeIntent);
			Intent mainIntent = new Intent();
			mainIntent.putExtra("index", 2);
			mainIntent.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(mainIntent);
			Intent aboutIntent = new Intent();
			aboutIntent.putExtra("index", 2);
			aboutIntent.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(aboutIntent);
		}else{
			Intent welcomeIntent = new Intent();
			welcomeIntent.putExtra("index", 1);
			welcomeIntent.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(welcomeIntent);
			Intent mainIntent = new Intent();
			mainIntent.putExtra("index", 1);
			mainIntent.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(mainIntent);
			Intent aboutIntent = new Intent();
			aboutIntent.putExtra("index", 1);
			aboutIntent.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(aboutIntent);
		}
	}

}
