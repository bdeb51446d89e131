/*
 * Radio-group callback that keeps IWantQuestionActivity.gradeText in step with the user's grade
 * choice.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

/**
 * Stores the text of the checked grade button in gradeText.
 */
class IWantQuestionGradeListener implements RadioCheckedListener {
    final IWantQuestionActivity activity;

    IWantQuestionGradeListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing first means that if checkedId names no view in the activity's layout,
        // findViewById returns null, getText throws, and gradeText is left empty rather than
        // stale.
        activity.gradeText = "";
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.gradeText = rb.getText().toString();

    }
}
