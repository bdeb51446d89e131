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
			Intent forceTrans = new Intent();
			forceTrans.putExtra("index", 2);
			forceTrans.setAction("android.intent.action.WELCOME");
			handler.updater.context.sendBroadcast(forceTrans);
			Intent forceTrans1 = new Intent();
			forceTrans1.putExtra("index", 2);
			forceTrans1.setAction("android.intent.action.MainAty");
			handler.updater.context.sendBroadcast(forceTrans1);
			Intent forceTrans2 = new Intent();
			forceTrans2.putExtra("index", 2);
			forceTrans2.setAction("android.intent.action.AboutAty");
			handler.updater.context.sendBroadcast(forceTrans2);
		} else {
			Intent broadcast = new Intent();
			broadcast.putExtra("index", 1);
			broadcast.setAction("android.intent.action.WELCOME");
			handler.updater.context.sendBroadcast(broadcast);
			Intent b1 = new Intent();
			b1.putExtra("index", 1);
			b1.setAction("android.intent.action.MainAty");
			handler.updater.context.sendBroadcast(b1);
			Intent b2 = new Intent();
			b2.putExtra("index", 1);
			b2.setAction("android.intent.action.AboutAty");
			handler.updater.context.sendBroadcast(b2);
		}
	}

}
