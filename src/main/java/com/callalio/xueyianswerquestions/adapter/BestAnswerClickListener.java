/*
 * Each click stores a fresh loading dialog in the adapter's shared loadingDialog field before
 * starting the request, so whatever later dismisses that field finds this dialog. The answer's id
 * and user id are read from the adapter's items at the stored position when the click happens, not
 * when the listener is made.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.R;

/**
 * Sets the answer at position as the best answer: shows the loading dialog, which
 * BestAnswerHandler dismisses, and sends the request.
 */
class BestAnswerClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;

	BestAnswerClickListener(AnswerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.loadingDialog = new Dialog(adapter.context, R.style.progress_dialog);
		adapter.loadingDialog.setContentView(R.layout.dialog);
		adapter.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) adapter.loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("正在设置...");
		adapter.loadingDialog.show();
		adapter.sendRequest(adapter.questionId, adapter.items.get(position).getId(),
				adapter.items.get(position).getUserId(), position);
	}
}
