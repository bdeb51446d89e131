/*
 * Handles taps on the answer button of the question detail screen by opening the answer editor
 * with the soft keyboard shown. The button label picks the mode. With the "回答" label it opens the
 * editor with the ettext4 hint, unless the user has already answered. With any other label it
 * opens the editor with the ettext3 hint.
 */
package com.callalio.xueyianswerquestions;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AnswerButtonListener implements View.OnClickListener {

	final QuestionDetailActivity activity;

	AnswerButtonListener(QuestionDetailActivity paramQuestionDetailActivity) {
		this.activity = paramQuestionDetailActivity;
	}

	public void onClick(View paramView) {

		InputMethodManager localInputMethodManager;
		// The label text, not a separate flag, decides between a first answer and a follow-up
		// reply.
		if (this.activity.addQuestionButton.getText().equals("回答")) {

			// When answeredFlag is 1 a toast is shown instead of opening the editor.
			if(this.activity.answeredFlag==1){
				this.activity.showToast("您已经回答过了，您可以点击追答进行回复。");
			}else{
				this.activity.answerEditText.setEnabled(true);
				this.activity.answerEditText.setHint(R.string.ettext4);
				this.activity.editLayout.setVisibility(View.VISIBLE);
				// Focus is requested before the keyboard is toggled, so the keyboard types into
				// the answer field.
				this.activity.answerEditText.requestFocus();
				localInputMethodManager = (InputMethodManager) this.activity.answerEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				localInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		} else {
			this.activity.answerEditText.setEnabled(true);
			this.activity.answerEditText.setHint(R.string.ettext3);
			this.activity.editLayout.setVisibility(View.VISIBLE);
			this.activity.answerEditText.requestFocus();
			localInputMethodManager = (InputMethodManager) this.activity.answerEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			localInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}
	}
}
