package com.callalio.xueyianswerquestions;

import android.content.DialogInterface;

/**
 * Closes the password activity once the server-error dialog is acknowledged.
 */
class PasswordErrorDismissListener implements DialogInterface.OnClickListener {

	final PasswordChangeHandler handler;

	PasswordErrorDismissListener(PasswordChangeHandler paramPasswordChangeHandler) {
		this.handler = paramPasswordChangeHandler;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.handler.activity.finish();
	}
}
