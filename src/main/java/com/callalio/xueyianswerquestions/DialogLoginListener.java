/*
 * Opens LoginActivity from the DialogActivity and then finishes that activity, so pressing back on
 * the login screen does not return to the dialog.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;

class DialogLoginListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogLoginListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
