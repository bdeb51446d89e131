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
		if (updater.forceUpdate) {// 强制更新
			Intent cacelTrans = new Intent();
			cacelTrans.putExtra("index", 2);
			cacelTrans.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(cacelTrans);
			Intent cacelTrans1 = new Intent();
			cacelTrans1.putExtra("index", 2);
			cacelTrans1.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(cacelTrans1);
			Intent cacelTrans2 = new Intent();
			cacelTrans2.putExtra("index", 2);
			cacelTrans2.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(cacelTrans2);
		}else{
			Intent cacelTrans = new Intent();
			cacelTrans.putExtra("index", 1);
			cacelTrans.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(cacelTrans);
			Intent cacelTrans1 = new Intent();
			cacelTrans1.putExtra("index", 1);
			cacelTrans1.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(cacelTrans1);
			Intent cacelTrans2 = new Intent();
			cacelTrans2.putExtra("index", 1);
			cacelTrans2.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(cacelTrans2);
		}
	}

}
