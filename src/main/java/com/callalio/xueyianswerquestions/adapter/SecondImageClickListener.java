/*
 * On a click, opens TouchImageViewActivity with the second '^'-separated image URL of the answer
 * at the stored position, passed under "image".
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callalio.xueyianswerquestions.TouchImageViewActivity;

class SecondImageClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;

	SecondImageClickListener(AnswerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, TouchImageViewActivity.class);
		Bundle bundle = new Bundle();
		// Index 1 relies on the URL string holding at least two non-empty tokens, which is the
		// case only when getView shows this view.
		bundle.putString(
				"image",
				AnswerListAdapter.splitImageUrls(
						adapter.items.get(position).getImageUrls())[1]);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
		adapter.activity.overridePendingTransition(0, 0);
	}
};
