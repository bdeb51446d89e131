/*
 * Toggles whether the new and confirm password fields show their text plainly, flipping
 * passwordVisible and swapping the eye icon on each click. Both fields always change together, so
 * they stay in the same mode.
 */
package com.callalio.xueyianswerquestions;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

class PasswordVisibilityToggleListener implements View.OnClickListener {

	final PgPasswordConfirmActivity activity;

	PasswordVisibilityToggleListener(
			PgPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// When the text is hidden, this switches to plain text with the showpassword icon; when it
		// is shown, the else branch masks it again with the hidepassword icon.
		if (!this.activity.passwordVisible) {
			this.activity.hidePasswordView
					.setImageResource(R.drawable.showpassword);
			this.activity.newPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			this.activity.newPasswordEdit
					.setSelection(this.activity.newPasswordEdit.getText()
							.length());
			this.activity.confirmPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			this.activity.confirmPasswordEdit
					.setSelection(this.activity.confirmPasswordEdit.getText()
							.length());
			this.activity.passwordVisible = !this.activity.passwordVisible;
			// postInvalidate requests a redraw of the icon view.
			this.activity.hidePasswordView.postInvalidate();
		} else {
			this.activity.hidePasswordView.setImageResource(R.drawable.hidepassword);
			this.activity.newPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			this.activity.newPasswordEdit
					.setSelection(this.activity.newPasswordEdit.getText()
							.length());
			this.activity.confirmPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			this.activity.confirmPasswordEdit
					.setSelection(this.activity.confirmPasswordEdit.getText()
							.length());
			this.activity.passwordVisible = !this.activity.passwordVisible;
			this.activity.hidePasswordView.postInvalidate();
		}
	}
}
