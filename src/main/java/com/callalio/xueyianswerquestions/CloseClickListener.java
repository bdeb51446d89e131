/*
 * Click handler that closes the login screen by finishing the LoginActivity it was built with.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CloseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
