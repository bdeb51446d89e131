package com.callalio.xueyianswerquestions.util;

/**
 * Told which RadioButton of a {@link RadioGroup} became checked.
 */
public interface RadioCheckedListener {
	/**
	 * Called only when a button becomes checked, never for an uncheck.
	 */
	void onCheckedChanged(RadioGroup group, int checkedId);
}
