/*
 * Handles a tap on a row of QuestionListFragment4's question list. It reads the Question at the
 * tapped position in owner.questions and copies its fields into a Bundle under string keys. It
 * then starts QuestionDetailActivity with that Bundle as extras. owner.subjectNames is reloaded
 * from the arraySubject resource on every tap so that the question's bankId can pick the grade
 * label. Image, questionpicpath and xs fall back to an empty string when absent.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.callalio.xueyianswerquestions.QuestionDetailActivity;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.bean.Question;

import java.util.ArrayList;

class AnswerItemClickListener implements AdapterView.OnItemClickListener {
	final QuestionListFragment4 owner;

	AnswerItemClickListener(QuestionListFragment4 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(owner.getActivity(), QuestionDetailActivity.class);
		Bundle bundle = new Bundle();
		
		// Written into the owner, so the fragment's shared subjectNames array is replaced on each
		// tap.
		owner.subjectNames = owner.getResources().getStringArray(R.array.arraySubject);
		
		bundle.putString("wicthacitvity", "MyAnswerFragment");
		bundle.putString("id", ((Question) owner.questions.get(position)).getId());
		bundle.putString("quserid", ((Question) owner.questions.get(position)).getQuestionUserId());
		bundle.putString("qusername", ((Question) owner.questions.get(position)).getQuestionUserName());
		bundle.putString("quseid", ((Question) owner.questions.get(position)).getQuseId());
		bundle.putString("bankid", ((Question) owner.questions.get(position)).getBankId());
		// bankId must parse as an int within the bounds of subjectNames, e.g. "2" picks the third
		// entry. A non-numeric bankId throws NumberFormatException, and an index outside the array
		// throws ArrayIndexOutOfBoundsException, so the activity is never started.
		bundle.putString("grade", owner.subjectNames[Integer.parseInt(((Question) owner.questions.get(position)).getBankId())]);// 设置年级
		bundle.putString("time", ((Question) owner.questions.get(position)).getTime());
		bundle.putString("content", ((Question) owner.questions.get(position)).getContent());
		bundle.putString("state", ((Question) owner.questions.get(position)).getState());
		// The "list" extra is only added when the question has at least one supplement, so the
		// receiving activity must handle its absence.
		if (((Question) owner.questions.get(position)).getSupplements() != null
				&& ((Question) owner.questions.get(position)).getSupplements().size() > 0) {
			ArrayList list = new ArrayList();
			list.add(((Question) owner.questions.get(position)).getSupplements());
			bundle.putParcelableArrayList("list", list);
			// This loop only prints each supplement's info to standard output and does not change
			// the Bundle.
			for (int j = 0; j < ((Question) owner.questions.get(position)).getSupplements()
					.size(); j++) {

				System.out.println("*********"
						+ ((Question) owner.questions.get(position)).getSupplements().get(j).getInfo());

			}
		}
		if (((Question) owner.questions.get(position)).getXs() != null
				&& !((Question) owner.questions.get(position)).getXs().equals("")) {
			// Keeps only the part before the first "." of xs, e.g. "15.0" gives "15"; with no "."
			// xs is kept whole.
			String xs = ((Question) owner.questions.get(position)).getXs()
					.split("\\.")[0];
			bundle.putString("xs", xs);
			// A whole part of zero or below is sent as an empty string, e.g. "0.5" becomes "0" and
			// then "". A part that is not a number throws here.
			if (Integer.parseInt(xs) <= 0) {
				bundle.putString("xs", "");
			} else {
				bundle.putString("xs", xs);
			}
		} else {
			bundle.putString("xs", "");
		}
		
		if (((Question) owner.questions.get(position)).getAudio() != null
				&& !((Question) owner.questions.get(position)).getAudio()
						.equals("")) {
			bundle.putString("audio", ((Question) owner.questions.get(position))
					.getAudio());
		} else {
			bundle.putString("audio", "");
		}
		
		if (((Question) owner.questions.get(position)).getImage() != null
				&& !((Question) owner.questions.get(position)).getImage()
						.equals("")) {
			bundle.putString("image", ((Question) owner.questions.get(position))
					.getImage());
		} else {
			bundle.putString("image", "");
		}
		
		
		if (((Question) owner.questions.get(position)).getQuestionPicPath() != null
				&& !((Question) owner.questions.get(position)).getQuestionPicPath()
						.equals("")) {
			bundle.putString("questionpicpath", ((Question) owner.questions.get(position))
					.getQuestionPicPath());
		} else {
			bundle.putString("questionpicpath", "");
		}
		
		
		bundle.putString("audio", ((Question) owner.questions.get(position)).getAudio());
		// The extras must be attached before startActivity, because the intent's extras are what
		// the detail screen reads.
		intent.putExtras(bundle);
		owner.startActivity(intent);
	}
}
