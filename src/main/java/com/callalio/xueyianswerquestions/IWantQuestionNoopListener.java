/*
 * Click listener with an empty body; setting it makes its view absorb clicks without any effect on
 * IWantQuestionActivity.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class IWantQuestionNoopListener implements View.OnClickListener {
    final IWantQuestionActivity activity;

    IWantQuestionNoopListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
