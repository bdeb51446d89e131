/*
 * Click listener that finishes the DialogActivity it was built with, closing that screen when its
 * view is clicked.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogCloseListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
