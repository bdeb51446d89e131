/*
 * Handles the "no" choice of the new-version dialog, which UpdateHandler wires to the positive
 * button. It clears the updating flag so a later check can run and shows a short toast. It then
 * sends the same three broadcasts as CancelDownloadListener, with index 2 for a forced update and
 * 1 otherwise. Nothing is downloaded or deleted here, since no download has started.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class CancelUpdateListener implements
		DialogInterface.OnClickListener {
	final UpdateHandler handler;

	CancelUpdateListener(UpdateHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.updater.updating = false;
		Toast.makeText(handler.updater.context, "您取消了更新", Toast.LENGTH_SHORT)
				.show();
		if (handler.updater.forceUpdate) {
			Intent welcomeIntent = new Intent();
			welcomeIntent.putExtra("index", 2);
			welcomeIntent.setAction("android.intent.action.WELCOME");
			handler.updater.context.sendBroadcast(welcomeIntent);
			Intent mainIntent = new Intent();
			mainIntent.putExtra("index", 2);
			mainIntent.setAction("android.intent.action.MainAty");
			handler.updater.context.sendBroadcast(mainIntent);
			Intent aboutIntent = new Intent();
			aboutIntent.putExtra("index", 2);
			aboutIntent.setAction("android.intent.action.AboutAty");
			handler.updater.context.sendBroadcast(aboutIntent);
		} else {
			Intent welcomeIntent = new Intent();
			welcomeIntent.putExtra("index", 1);
			welcomeIntent.setAction("android.intent.action.WELCOME");
			handler.updater.context.sendBroadcast(welcomeIntent);
			Intent mainIntent = new Intent();
			mainIntent.putExtra("index", 1);
			mainIntent.setAction("android.intent.action.MainAty");
			handler.updater.context.sendBroadcast(mainIntent);
			Intent aboutIntent = new Intent();
			aboutIntent.putExtra("index", 1);
			aboutIntent.setAction("android.intent.action.AboutAty");
			handler.updater.context.sendBroadcast(aboutIntent);
		}
	}

}
