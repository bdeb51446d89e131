/*
 * Opens the question detail screen for a tapped list row by copying that row's fields from the
 * fragment's questionList into intent extras under fixed keys. It records the tapped position in
 * the fragment's selectedPosition, which ListUpdateHandler and ReloadReceiver later read to find
 * the question being viewed. Optional text and media fields that are null or empty are passed as
 * empty strings.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.callalio.xueyianswerquestions.QuestionDetailActivity;
import com.callalio.xueyianswerquestions.R;

import java.util.ArrayList;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final QuestionListFragment2 owner;
	ItemClickListener(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position stays stored until ListUpdateHandler resets it to -1, so a later reload can
		// attach this row's latest supplement.
		owner.selectedPosition = position;
		Intent intent = new Intent(owner.getActivity(), QuestionDetailActivity.class);
		Bundle bundle = new Bundle();
		// The subject names are read again from the arraySubject resource on every tap, before the
		// bank id is used as an index into them.
		owner.subjectNames = owner.getResources().getStringArray(R.array.arraySubject);
		bundle.putString("wicthacitvity", "MyQusFragment");
		bundle.putString("id", owner.questionList.get(position).getId());
		bundle.putString("quserid", owner.questionList.get(position).getUserId());
		bundle.putString("qusername", owner.questionList.get(position).getUserName());
		bundle.putString("quseid", owner.questionList.get(position).getQuseId());
		bundle.putString("bankid", owner.questionList.get(position).getBankId());
		// The bank id must be a decimal index into arraySubject. A non-numeric id throws
		// NumberFormatException and an out-of-range id throws ArrayIndexOutOfBoundsException, and
		// in both cases the detail screen is not opened.
		bundle.putString("grade", owner.subjectNames[Integer.parseInt(owner.questionList
				.get(position).getBankId())]);
		bundle.putString("time", owner.questionList.get(position).getTime());
		bundle.putString("content", owner.questionList.get(position).getContent());
		bundle.putString("state", owner.questionList.get(position).getState());
		// The supplements extra is added only when the row has at least one supplement.
		if (null != owner.questionList.get(position).getSupplements()
				&& owner.questionList.get(position).getSupplements().size() > 0) {
			ArrayList tempshowlist = new ArrayList();
			tempshowlist.add(owner.questionList.get(position).getSupplements());
			bundle.putParcelableArrayList("list", tempshowlist);
			System.out.println("************" + tempshowlist.size());
		}
		if (null != owner.questionList.get(position).getXs()
				&& !owner.questionList.get(position).getXs().equals("")) {
			// Only the integer part is kept, so "15.0" becomes "15". When that part is zero or
			// negative, an empty string is passed instead.
			String xs = owner.questionList.get(position).getXs().split("\\.")[0];
			bundle.putString("xs", xs);
			int xss = Integer.parseInt(xs);
			if (xss <= 0) {
				bundle.putString("xs", "");
			} else {
				bundle.putString("xs", xs);
			}
		} else {
			bundle.putString("xs", "");
		}
		if (null != owner.questionList.get(position).getAudio()
				&& !owner.questionList.get(position).getAudio().equals("")) {
			bundle.putString("audio", owner.questionList.get(position).getAudio());
		} else {
			bundle.putString("audio", "");
		}
		if (null != owner.questionList.get(position).getImage()
				&& !owner.questionList.get(position).getImage().equals("")) {
			bundle.putString("image", owner.questionList.get(position).getImage());
		} else {
			bundle.putString("image", "");
		}
		if (null != owner.questionList.get(position).getQuestionPicPath()
				&& !owner.questionList.get(position).getQuestionPicPath().equals("")) {
			bundle.putString("questionpicpath", owner.questionList.get(position).getQuestionPicPath());
		} else {
			bundle.putString("questionpicpath", "");
		}

		bundle.putString("audio", owner.questionList.get(position).getAudio());
		intent.putExtras(bundle);
		owner.startActivity(intent);
	}
}
