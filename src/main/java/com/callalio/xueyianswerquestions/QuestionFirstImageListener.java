/*
 * Opens the first question image full screen in TouchImageViewActivity.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class QuestionFirstImageListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionFirstImageListener(
			QuestionDetailActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.activity,
				TouchImageViewActivity.class);
		Bundle extras = new Bundle();
		// A non-empty "questionpicpath" wins over "image", and the extra keeps the name of its
		// source key, so the viewer gets whichever key is set. Only the first entry from
		// splitImages is passed.
		if (!this.bundle.getString("questionpicpath").equals("")) {
			extras.putString(
					"questionpicpath",
					QuestionDetailActivity.splitImages(this.bundle
							.getString("questionpicpath"))[0]);
		} else {
			extras.putString("image", QuestionDetailActivity
					.splitImages(this.bundle.getString("image"))[0]);
		}
		intent.putExtras(extras);
		this.activity.startActivity(intent);
	}
}
