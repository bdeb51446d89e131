/*
 * OK button of PasswordChangeHandler's server error dialog; it closes the password screen through
 * the handler's activity reference.
 */
package com.callalio.xueyianswerquestions;

import android.content.DialogInterface;

class PasswordErrorDismissListener implements DialogInterface.OnClickListener {

	final PasswordChangeHandler handler;

	PasswordErrorDismissListener(PasswordChangeHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
