/*
 * Removes the question at the broadcast's "position" from the fragment's list and redraws the
 * list, but only when the "isanswer" extra is absent or empty.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuestionDeletedReceiver extends BroadcastReceiver {

	final QuestionListFragment2 fragment;

	QuestionDeletedReceiver(QuestionListFragment2 questionFragment) {
		fragment = questionFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getStringExtra("isanswer") == null
				|| intent.getStringExtra("isanswer").equals("")) {
			int position = intent.getIntExtra("position", -1);
			// A missing "position" defaults to -1, so the bounds check drops it along with
			// out-of-range indexes.
			if (position < 0 || position >= fragment.questionList.size()) {
				return;
			}
			fragment.questionList.remove(position);
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.invalidate();
		}
	}

}
