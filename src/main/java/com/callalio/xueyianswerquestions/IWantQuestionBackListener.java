/*
 * Back-button handler for IWantQuestionActivity: while chooseLayout is visible it asks for
 * confirmation through showBackDialog; otherwise it finishes the activity at once.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class IWantQuestionBackListener implements View.OnClickListener {
    final IWantQuestionActivity activity;

    IWantQuestionBackListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.chooseLayout.getVisibility() == View.VISIBLE) {
            activity.showBackDialog();
        } else {
            activity.finish();
        }

    }
}
