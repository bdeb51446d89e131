/*
 * Click listener that closes TouchImageViewActivity by finishing it, returning to the screen that
 * launched the image viewer.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class TouchImageCloseListener implements View.OnClickListener {

    final TouchImageViewActivity activity;

    TouchImageCloseListener(TouchImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
