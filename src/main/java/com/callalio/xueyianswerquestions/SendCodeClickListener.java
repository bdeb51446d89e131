package com.callalio.xueyianswerquestions;

import android.view.View;

/**
 * The get-code button: asks the server to send the verification code by SMS.
 */
class SendCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    SendCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This only forwards the click. The request itself is made in requestVerifyCode.
        activity.requestVerifyCode();
    }
}
