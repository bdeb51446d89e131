/*
 * Shows the contact phone line as a toast when its view on the login screen is clicked.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class PhoneClickListener implements View.OnClickListener {
    final LoginActivity activity;

    PhoneClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showToast("电　话：010-12345678");
    }
}
