/*
 * Opens SkipActivity for a tapped message row. It passes the item's getDate() value as the
 * question id, and does nothing when that value is null or "0".
 */
package com.callalio.xueyianswerquestions.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.callalio.xueyianswerquestions.SkipActivity;

/**
 * 全息消息--跳转到对应的试题
 */

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final AnswerListFragment owner;

	MessageItemClickListener(AnswerListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int pos, long id) {
		String quesId = null;
		// pos indexes owner.items directly. The footer is added as not selectable, so only data
		// rows reach this method.
		if (owner.items.get(pos).getDate() != null && !owner.items.get(pos).getDate().equals("0")) {
			quesId = owner.items.get(pos).getDate();
			Intent intent = new Intent(owner.getActivity(), SkipActivity.class);
			Bundle b = new Bundle();
			b.putString("quesID", quesId); // 添加参数
			intent.putExtras(b);
			owner.startActivity(intent);
		}
	}
}
