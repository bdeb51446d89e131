/*
 * Opens the registration screen from the login screen, sliding the new screen in from the right
 * and the old one out to the left.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
