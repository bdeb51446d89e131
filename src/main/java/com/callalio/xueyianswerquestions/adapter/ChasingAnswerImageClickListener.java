/*
 * Passes the image URL of one follow-up to TouchImageViewActivity in a Bundle under the key
 * "image". The URL is looked up by answer position and follow-up index when the view is clicked,
 * not when it is bound.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callalio.xueyianswerquestions.TouchImageViewActivity;

/**
 * Opens the image of follow-up i of the answer at position in full screen.
 */
class ChasingAnswerImageClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;
	private final int index;

	ChasingAnswerImageClickListener(AnswerListAdapter adapter, int position, int i) {
		this.adapter = adapter;
		this.position = position;
		this.index = i;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, TouchImageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("image", adapter.items.get(position).getChasingAnswers().get(index).getImageUrl());
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
		// Passing zero for both animations opens the viewer with no transition; the call has to
		// follow startActivity to take effect.
		adapter.activity.overridePendingTransition(0, 0);
	}
}
