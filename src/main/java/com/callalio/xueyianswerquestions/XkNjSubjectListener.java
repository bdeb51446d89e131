/*
 * Radio-group callback that stores the checked button's label in
 * XkNjDialogActivity.selectedSubject, for XkNjConfirmListener to map to bank ids.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

class XkNjSubjectListener implements RadioCheckedListener {
    final XkNjDialogActivity activity;

    XkNjSubjectListener(XkNjDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Cleared before the lookup, so if checkedId has no view and findViewById returns null,
        // the subject stays empty.
        activity.selectedSubject = "";
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.selectedSubject = rb.getText().toString();

    }
}
