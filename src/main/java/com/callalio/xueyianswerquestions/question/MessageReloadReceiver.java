package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reload broadcast registered by AnswerListFragment and asks the fragment to refresh
 * its list two seconds later.
 */
class MessageReloadReceiver extends BroadcastReceiver {
	final AnswerListFragment owner;

	MessageReloadReceiver(AnswerListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.scheduleRefresh();
	}

}
