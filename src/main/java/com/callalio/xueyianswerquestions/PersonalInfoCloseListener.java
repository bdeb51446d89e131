/*
 * Closes the personal info screen when its view is clicked, by finishing the activity; nothing is
 * submitted here.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 个人信息修改点击事件
 *
 */

class PersonalInfoCloseListener implements OnClickListener {
	final SetPersonalInfoActivity activity;

	PersonalInfoCloseListener(SetPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}
}
