/*
 * Opens the second question image full screen. The bundle's "image" string is split with
 * splitImages, entry 1 is taken and passed to TouchImageViewActivity under "image", so the string
 * must split into at least two entries.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class QuestionSecondImageListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionSecondImageListener(
			QuestionDetailActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.activity,
				TouchImageViewActivity.class);
		Bundle extras = new Bundle();
		extras.putString("image", QuestionDetailActivity
				.splitImages(this.bundle.getString("image"))[1]);
		intent.putExtras(extras);
		this.activity.startActivity(intent);
	}
}
