/*
 * Toggles the login password field between masked and plain text, swapping the eye icon to match
 * and flipping LoginActivity.passwordShown after each click.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class PasswordVisibilityListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // passwordShown false means the field is masked now, so this branch reveals the text and
        // shows the showpassword icon.
        if (!activity.passwordShown) {
            activity.hidePasswordView
                    .setImageResource(R.drawable.showpassword);
            activity.passwordEdit
                    .setTransformationMethod(android.text.method.HideReturnsTransformationMethod
                            .getInstance());
            // Places the caret after the last character so typing continues at the end after the
            // switch.
            activity.passwordEdit.setSelection(activity.passwordEdit
                    .getText().length());
        } else {
            activity.hidePasswordView
                    .setImageResource(R.drawable.hidepassword);
            activity.passwordEdit
                    .setTransformationMethod(android.text.method.PasswordTransformationMethod
                            .getInstance());
            activity.passwordEdit.setSelection(activity.passwordEdit
                    .getText().length());
        }
        activity.passwordShown = !activity.passwordShown;
        activity.hidePasswordView.postInvalidate();
    }
}
