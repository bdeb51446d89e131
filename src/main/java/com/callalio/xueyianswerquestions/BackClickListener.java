package com.callalio.xueyianswerquestions;

import android.view.View;

/**
 * The register screen's back button: closes it with the same slide as the back key.
 */
class BackClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    BackClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Must follow finish() for the slide to replace the default close animation.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
