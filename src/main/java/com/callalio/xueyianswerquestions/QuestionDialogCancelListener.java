package com.callalio.xueyianswerquestions;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Only closes the dialog.
 */
class QuestionDialogCancelListener implements SweetAlertDialog.OnSweetClickListener {

	final QuestionDetailActivity activity;

	QuestionDialogCancelListener(
			QuestionDetailActivity paramQuestionDetailActivity) {
		this.activity = paramQuestionDetailActivity;
	}

	public void onClick(SweetAlertDialog paramSweetAlertDialog) {
		paramSweetAlertDialog.cancel();
	}
}
