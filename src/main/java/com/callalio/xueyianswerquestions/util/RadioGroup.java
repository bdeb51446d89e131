package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout whose RadioButtons may sit in nested rows: at most one of them is checked, and
 * the {@link RadioCheckedListener} is told the id of the button that becomes checked.
 */
public class RadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Stays NO_ID until some button is checked.
	 */
	private int checkedId = View.NO_ID;
	/**
	 * Set while select unchecks the previous button, so that uncheck is never reported to the
	 * listener.
	 */
	private boolean updating = false;
	private RadioCheckedListener listener;

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(RadioCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The other addView overloads and inflation end in this one. Buttons added later inside an
		// already added row are not hooked.
		attach(child);
	}

	// hooks every RadioButton under the view, however deep
	private void attach(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// Needs an id so that findViewById in select can find it again and checkedId never
			// stays NO_ID.
			if (button.getId() == View.NO_ID)
				button.setId(View.generateViewId());
			button.setOnCheckedChangeListener(this);
			// A button checked in XML becomes the selection. A later pre-checked button unchecks
			// the earlier one.
			if (button.isChecked())
				select(button.getId());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				attach(group.getChildAt(i));
		}
	}

	// unchecks the button checked before and remembers the new one
	private void select(int id) {
		if (checkedId != View.NO_ID && checkedId != id) {
			// findViewById searches the whole subtree, so the old button is found inside nested
			// rows.
			View old = findViewById(checkedId);
			if (old instanceof RadioButton) {
				updating = true;
				((RadioButton) old).setChecked(false);
				updating = false;
			}
		}
		checkedId = id;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored. Only the newly checked button is reported.
		if (updating || !isChecked)
			return;
		select(buttonView.getId());
		if (listener != null)
			listener.onCheckedChanged(this, checkedId);
	}
}
