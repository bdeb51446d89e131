/*
 * Records the teacher grade picked in a radio group; SavePersonalInfoThread builds the teacher
 * identity text from teacherGradeLabel.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

class TeacherRadioListener implements RadioCheckedListener {
	final SetPersonalInfoActivity activity;

	TeacherRadioListener(SetPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup view, int checkedId) {
		// Both fields are blanked first. The tag then goes to teacherGrade and the text to
		// teacherGradeLabel, and a missing view or null tag throws after the blanking.
		activity.teacherGrade = "";
		activity.teacherGradeLabel = "";
		RadioButton radioButton = (RadioButton) activity
				.findViewById(checkedId);
		activity.teacherGrade = radioButton.getTag().toString();
		activity.teacherGradeLabel = radioButton.getText().toString();
	}
}
