/*
 * Cancel action for a SweetAlertDialog on the question screen; it only closes the dialog and
 * leaves the answer input unchanged.
 */
package com.callalio.xueyianswerquestions;

import cn.pedant.SweetAlert.SweetAlertDialog;

class QuestionDialogCancelListener implements SweetAlertDialog.OnSweetClickListener {

	final QuestionDetailActivity activity;

	QuestionDialogCancelListener(
			QuestionDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(SweetAlertDialog dialog) {
		dialog.cancel();
	}
}
