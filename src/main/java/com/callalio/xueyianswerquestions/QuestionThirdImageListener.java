/*
 * Opens the third question image full screen. The bundle's "image" string is split with
 * splitImages, entry 2 is taken and passed to TouchImageViewActivity under "image", so the string
 * must split into at least three entries.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class QuestionThirdImageListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionThirdImageListener(
			QuestionDetailActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.activity,
				TouchImageViewActivity.class);
		Bundle extras = new Bundle();
		extras.putString("image", QuestionDetailActivity
				.splitImages(this.bundle.getString("image"))[2]);
		intent.putExtras(extras);
		this.activity.startActivity(intent);
	}
}
