/*
 * Records the student grade picked in a radio group by finding the checked button in the activity
 * and copying its tag and text into activity fields.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

class StudentRadioListener implements RadioCheckedListener {
	final SetPersonalInfoActivity activity;

	StudentRadioListener(SetPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup view, int checkedId) {
		// The tag goes into studentGrade and the label into studentGradeLabel. A null tag throws.
		activity.studentGrade = "";
		activity.studentGradeLabel = "";
		// If no view has checkedId, the next line throws with both fields already blank.
		RadioButton radioButton = (RadioButton) activity
				.findViewById(checkedId);
		activity.studentGrade = radioButton.getTag().toString();
		activity.studentGradeLabel = radioButton.getText().toString();
	}
}
