/*
 * Radio-group callback that stores the checked button's label in XkNjDialogActivity.selectedGrade,
 * which XkNjConfirmListener later compares with 全部, 初中 and bankNames.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

class XkNjGradeListener implements RadioCheckedListener {
    final XkNjDialogActivity activity;

    XkNjGradeListener(XkNjDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reset first, so a lookup that finds no button leaves the grade unselected.
        activity.selectedGrade = "";
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.selectedGrade = rb.getText().toString();

    }
}
