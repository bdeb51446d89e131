package com.callalio.xueyianswerquestions;

import android.view.View;

/**
 * Closes the photo viewer.
 */
class PhotoCloseListener implements View.OnClickListener {

	final PhotoActivity activity;

	PhotoCloseListener(PhotoActivity paramPhotoActivity) {
		this.activity = paramPhotoActivity;
	}

	public void onClick(View paramView) {
		this.activity.finish();
	}
}
