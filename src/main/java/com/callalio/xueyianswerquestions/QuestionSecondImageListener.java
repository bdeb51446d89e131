package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the second image, which needs at least two entries from splitImages.
 */
class QuestionSecondImageListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionSecondImageListener(
			QuestionDetailActivity paramQuestionDetailActivity, Bundle paramBundle) {
		this.activity = paramQuestionDetailActivity;
		this.bundle = paramBundle;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity,
				TouchImageViewActivity.class);
		Bundle localBundle = new Bundle();
		localBundle.putString("image", QuestionDetailActivity
				.splitImages(this.bundle.getString("image"))[1]);
		localIntent.putExtras(localBundle);
		this.activity.startActivity(localIntent);
	}
}
