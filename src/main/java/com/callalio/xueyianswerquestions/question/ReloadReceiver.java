/*
 * Handles reload broadcasts. Without a questionid extra, the whole list is refreshed. With one,
 * the id becomes supplementQuestionId, and supplements load only while a row is selected.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
	final QuestionListFragment2 owner;
	ReloadReceiver(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String queId = intent.getStringExtra("questionid");
		if (queId == null) {
			owner.refresh();
		} else {
			owner.supplementQuestionId = Integer.parseInt(queId);
			if (owner.selectedPosition >= 0) {
				owner.loadSupplements();
			}
		}
	}
}
