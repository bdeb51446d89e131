package com.callalio.xueyianswerquestions;

import android.view.View;

/**
 * Closes the password screen with no confirmation.
 */
class PasswordBackListener implements View.OnClickListener {

	final PgPasswordConfirmActivity activity;

	PasswordBackListener(PgPasswordConfirmActivity paramPgPasswordConfirmActivity) {
		this.activity = paramPgPasswordConfirmActivity;
	}

	public void onClick(View paramView) {
		this.activity.finish();
	}
}
