package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the third image, which needs at least three entries from splitImages.
 */
class QuestionThirdImageListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionThirdImageListener(
			QuestionDetailActivity paramQuestionDetailActivity, Bundle paramBundle) {
		this.activity = paramQuestionDetailActivity;
		this.bundle = paramBundle;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity,
				TouchImageViewActivity.class);
		Bundle localBundle = new Bundle();
		localBundle.putString("image", QuestionDetailActivity
				.splitImages(this.bundle.getString("image"))[2]);
		localIntent.putExtras(localBundle);
		this.activity.startActivity(localIntent);
	}
}
