/*
 * Back button on the password confirmation screen; a click just finishes
 * PgPasswordConfirmActivity.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class PasswordBackListener implements View.OnClickListener {

	final PgPasswordConfirmActivity activity;

	PasswordBackListener(PgPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
