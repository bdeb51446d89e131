/*
 * Calls PersonalFragment.updateUserInfo whenever the broadcast it is registered for arrives,
 * refreshing the displayed user details.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserInfoReceiver extends BroadcastReceiver {
	final PersonalFragment owner;
	UserInfoReceiver(PersonalFragment personalFragment) {
		owner=personalFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			owner.updateUserInfo();
	}
}
