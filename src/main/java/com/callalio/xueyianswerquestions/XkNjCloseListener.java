/*
 * Click listener that finishes XkNjDialogActivity without sending any broadcast, so the current
 * grade and subject choice is dropped.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class XkNjCloseListener implements View.OnClickListener {
    final XkNjDialogActivity activity;

    XkNjCloseListener(XkNjDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
