/*
 * Prepares the shared reply box for the answer at the stored position. It shows replyLayout,
 * focuses replyEditText, and stores the answer's id in its tag, the author's user id as its view
 * id and the author's name in its private IME options.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.R;

class ReplyClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;

	ReplyClickListener(AnswerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.replyLayout.setVisibility(View.VISIBLE);
		// 请求焦点
		adapter.replyEditText.requestFocus();
		adapter.replyEditText.setTag(adapter.items.get(position).getId());
		// The user id must parse as an int. setId replaces the view's id, so a lookup by its
		// original layout id no longer finds it after the first click.
		adapter.replyEditText.setId(Integer.parseInt(adapter.items.get(position)
				.getUserId()));
		adapter.replyEditText
				.setPrivateImeOptions(adapter.items.get(position).getUsername());
		// The label of the clicked row (tv_zw beside iv_zd). If the label is neither value, the
		// hint and enabled state stay as they were.
		CharSequence label = ((TextView) ((View) v.getParent()).findViewById(R.id.tv_zw)).getText();
		if (label.equals("追问")) {
			adapter.replyEditText.setEnabled(true);
			adapter.replyEditText.setHint(R.string.ettext);
		} else if (label.equals("追答")) {
			adapter.replyEditText.setEnabled(true);
			adapter.replyEditText.setHint(R.string.ettext2);
		}
		InputMethodManager inputManager = (InputMethodManager) adapter.replyEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏或显示软键盘
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
