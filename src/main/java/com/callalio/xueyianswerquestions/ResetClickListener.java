package com.callalio.xueyianswerquestions;

import android.view.View;

/**
 * Drops the kept recording and shows the record button again, so a new one can be made.
 */
class ResetClickListener implements View.OnClickListener {
    final IWantQuestionActivity activity;

    ResetClickListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The play controls are hidden and the record button shown again, which returns the screen
        // to its state before recording.
        activity.resetRecording();
        activity.playLayout.setVisibility(View.GONE);
        activity.recordButton.setVisibility(View.VISIBLE);
    }
}
