package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the reload broadcast, schedules a delayed refresh instead of reloading at once.
 */
class ReloadReceiver3 extends BroadcastReceiver {
	final AnswerListFragment owner;

	ReloadReceiver3(AnswerListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.scheduleRefresh();
	}

}
