/*
 * On a click, opens TouchImageViewActivity with the first '^'-separated image URL of the answer at
 * the stored position, passed under "image".
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callalio.xueyianswerquestions.TouchImageViewActivity;

class FirstImageClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;

	FirstImageClickListener(AnswerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, TouchImageViewActivity.class);
		Bundle bundle = new Bundle();
		// The position is fixed when getView binds the row, so the URL is read from items at click
		// time.
		bundle.putString(
				"image",
				AnswerListAdapter.splitImageUrls(
						adapter.items.get(position).getImageUrls())[0]);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
		// Passing zero for both animations turns off the transition. The call has to come right
		// after startActivity to take effect.
		adapter.activity.overridePendingTransition(0, 0);
	}
};
