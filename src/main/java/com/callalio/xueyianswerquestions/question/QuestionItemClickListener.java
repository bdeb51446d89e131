/*
 * Opens the question detail screen for a tapped row. It copies that question's fields into the
 * intent extras and starts the screen with request code 111, so the owner receives the result. The
 * grade extra is the arraySubject entry indexed by the numeric bankid. Optional text fields become
 * an empty string when null or empty, and the score is reduced to a positive whole number or an
 * empty string.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.callalio.xueyianswerquestions.QuestionDetailActivity;
import com.callalio.xueyianswerquestions.R;

import java.util.ArrayList;

// 进入答题界面
class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionListFragment3 owner;

    QuestionItemClickListener(QuestionListFragment3 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position also indexes questionList directly for every field below.
        owner.position = position;
        Intent intent = new Intent(owner.getActivity(), QuestionDetailActivity.class);
        // 将点击项的Sting内容传过去
        Bundle data = new Bundle();
        owner.subjectNames = owner.getResources().getStringArray(R.array.arraySubject); // 项目分类数组
        data.putString("wicthacitvity", "RaceAnswerFragment");
        data.putString("id", owner.questionList.get(position).getId());
        data.putString("quserid", owner.questionList.get(position).getUserId());
        data.putString("qusername", owner.questionList.get(position).getUserName());
        data.putString("quseid", owner.questionList.get(position).getUseId());
        data.putString("bankid", owner.questionList.get(position).getBankId());
        // bankid must parse as an int within the bounds of arraySubject; for bankid "2" the grade
        // is the third entry.
        data.putString("grade", owner.subjectNames[Integer.parseInt(owner.questionList.get(position).getBankId())]);
        data.putString("time", owner.questionList.get(position).getTime());
        data.putString("content", owner.questionList.get(position).getContent());
        data.putString("state", owner.questionList.get(position).getState());
        // Images are sent only when non-empty. The whole images collection goes in as the single
        // element of a new list, so "list" holds one entry.
        if (owner.questionList.get(position).getImages() != null
                && owner.questionList.get(position).getImages().size() > 0) {
            ArrayList list = new ArrayList();
            list.add(owner.questionList.get(position).getImages());
            data.putParcelableArrayList("list", list);
        }
        if (owner.questionList.get(position).getScore() != null
                && !owner.questionList.get(position).getScore().equals("")) {
            // The score keeps the digits before the first '.'. For example, "12.50" becomes "12";
            // a score with no '.', such as "5", is kept whole.
            String string = owner.questionList.get(position).getScore().split("\\.")[0];
            // This first put is overwritten below. An integer part of zero or less, as in "0.5" or
            // "-3", gives an empty string, while an empty or non-numeric part, as in ".5", throws
            // NumberFormatException.
            data.putString("xs", string);
            if (Integer.parseInt(string) <= 0) {
                data.putString("xs", "");
            } else {
                data.putString("xs", string);
            }
        } else {
            data.putString("xs", "");
        }
        if (owner.questionList.get(position).getAudio() != null
                && !owner.questionList.get(position).getAudio().equals("")) {
            data.putString("audio", owner.questionList.get(position).getAudio());
        } else {
            data.putString("audio", "");
        }
        if (owner.questionList.get(position).getImage() != null
                && !owner.questionList.get(position).getImage().equals("")) {
            data.putString("image", owner.questionList.get(position).getImage());
        } else {
            data.putString("image", "");
        }
        if (owner.questionList.get(position).getQuestionPicPath() != null
                && !owner.questionList.get(position).getQuestionPicPath().equals("")) {
            data.putString("questionpicpath", owner.questionList.get(position).getQuestionPicPath());
        } else {
            data.putString("questionpicpath", "");
        }
        // This final put overwrites the audio value set above with the raw one, so a null audio is
        // sent as null.
        data.putString("audio", owner.questionList.get(position).getAudio());
        intent.putExtras(data);
        // Request code 111 marks this launch when the result comes back to the owner's
        // onActivityResult.
        owner.startActivityForResult(intent, 111);
    }
}
