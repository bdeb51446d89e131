/*
 * Starts UserXyActivity from the register screen with the extra "id" set to "1". The register
 * screen is not finished, so back returns to it.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;

/**
 * Opens the user agreement (UserXyActivity page "1").
 */
class UserAgreementClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    UserAgreementClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UserXyActivity.class);
        intent.putExtra("id", "1");
        activity.startActivity(intent);
    }
}
