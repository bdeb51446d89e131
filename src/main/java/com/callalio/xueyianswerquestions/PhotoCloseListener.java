/*
 * Close button of the photo viewer; a click finishes PhotoActivity without changing any loaded
 * images.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class PhotoCloseListener implements View.OnClickListener {

	final PhotoActivity activity;

	PhotoCloseListener(PhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
