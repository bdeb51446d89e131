/*
 * Closes SkipActivity when its view is clicked, by calling finish on it.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;
import android.view.View.OnClickListener;

class SkipCloseListener implements OnClickListener {
	final SkipActivity activity;

	SkipCloseListener(SkipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}
}
