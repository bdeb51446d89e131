package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the first image, preferring "questionpicpath" when it is not empty and otherwise using
 * "image".
 */
class QuestionFirstImageListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionFirstImageListener(
			QuestionDetailActivity paramQuestionDetailActivity, Bundle paramBundle) {
		this.activity = paramQuestionDetailActivity;
		this.bundle = paramBundle;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity,
				TouchImageViewActivity.class);
		Bundle localBundle = new Bundle();
		if (!this.bundle.getString("questionpicpath").equals("")) {
			localBundle.putString(
					"questionpicpath",
					QuestionDetailActivity.splitImages(this.bundle
							.getString("questionpicpath"))[0]);
		} else {
			localBundle.putString("image", QuestionDetailActivity
					.splitImages(this.bundle.getString("image"))[0]);
		}
		localIntent.putExtras(localBundle);
		this.activity.startActivity(localIntent);
	}
}
