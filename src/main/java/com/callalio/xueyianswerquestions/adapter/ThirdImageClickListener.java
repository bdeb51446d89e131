package com.callalio.xueyianswerquestions.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callalio.xueyianswerquestions.TouchImageViewActivity;

/**
 * Opens the third '^'-separated image URL in full screen; the view is only shown when there are
 * three.
 */
class ThirdImageClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;

	ThirdImageClickListener(AnswerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, TouchImageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(
				"image",
				AnswerListAdapter.splitImageUrls(
						adapter.items.get(position).getImageUrls())[2]);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
		// Zero for both animations, so the full-screen image opens without a transition.
		adapter.activity.overridePendingTransition(0, 0);
	}
}
