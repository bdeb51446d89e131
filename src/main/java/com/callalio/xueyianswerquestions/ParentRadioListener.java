/*
 * Records the parent grade picked in a radio group by finding the checked button in the activity
 * and copying its tag and text into activity fields.
 */
package com.callalio.xueyianswerquestions;

import android.widget.RadioButton;

import com.callalio.xueyianswerquestions.util.RadioCheckedListener;
import com.callalio.xueyianswerquestions.util.RadioGroup;

class ParentRadioListener implements RadioCheckedListener {
	final SetPersonalInfoActivity activity;

	ParentRadioListener(SetPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup view, int checkedId) {
		// The tag goes into parentGrade and the label into parentGradeLabel. A null tag throws.
		activity.parentGrade = "";
		activity.parentGradeLabel = "";
		// If no view has checkedId, the cast gives null and the next line throws, leaving both
		// fields blank.
		RadioButton radioButton = (RadioButton) activity
				.findViewById(checkedId);
		activity.parentGrade = radioButton.getTag().toString();
		activity.parentGradeLabel = radioButton.getText().toString();
	}
}
