/*
 * Radio-group callback that copies the checked subject button's label into
 * IWantQuestionActivity.subjectText, in the same way IWantQuestionGradeListener handles the grade.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

/**
 * Stores the text of the checked subject button in subjectText.
 */
class IWantQuestionSubjectListener implements RadioCheckedListener {
    final IWantQuestionActivity activity;

    IWantQuestionSubjectListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // subjectText is reset before the lookup, so if checkedId has no matching view,
        // findViewById returns null, getText throws, and subjectText stays empty.
        activity.subjectText = "";
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.subjectText = rb.getText().toString();

    }
}
