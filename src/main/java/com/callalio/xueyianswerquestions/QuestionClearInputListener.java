/*
 * Confirm action of a SweetAlertDialog that discards the typed answer and switches the input back
 * to voice mode.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

class QuestionClearInputListener implements SweetAlertDialog.OnSweetClickListener {

	final QuestionDetailActivity activity;
	private final View view;

	QuestionClearInputListener(
			QuestionDetailActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onClick(SweetAlertDialog dialog) {
		this.activity.answerEditText.setText("");
		// The tag "text" and the keyboard icon mark that the next toggle returns to typing; the
		// edit text is hidden and the voice button shown.
		this.activity.sendVoiceButton.setTag("text");
		this.activity.sendVoiceButton
				.setBackgroundResource(R.drawable.jianpan);
		this.activity.answerEditText.setVisibility(View.GONE);
		this.activity.voiceButton.setVisibility(View.VISIBLE);
		this.activity.hideSystemKeyBoard(this.view);
		dialog.cancel();
	}
}
