/*
 * Opens the question detail screen when a list row is tapped. The tapped Question is copied field
 * by field into a Bundle, which is passed to the activity as extras. The click also sets the
 * owner's selectedIndex and subjectNames. The xs, picture path and image fields are sent as ""
 * when they are null or empty, so those keys always hold a string.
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

class DekaronItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final QuestionListFragment owner;

    DekaronItemClickListener(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // i is both the stored selection and the index into questionList for every field read
        // below.
        owner.selectedIndex = i;
        Intent intent = new Intent(owner.getActivity(), QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        // The subject names are reloaded from resources on every click and kept on the owner.
        owner.subjectNames = owner.getResources().getStringArray(R.array.arraySubject);
        // A fixed tag that tells the receiving screen which list produced the extras.
        bundle.putString("wicthacitvity", "DekaronFragment");

        bundle.putString("id", ((Question) owner.questionList.get(i)).getId());
        bundle.putString("quserid", ((Question) owner.questionList.get(i)).getUserId());
        bundle.putString("qusername", ((Question) owner.questionList.get(i)).getUserName());
        bundle.putString("quseid", ((Question) owner.questionList.get(i)).getQuseId());
        bundle.putString("bankid", ((Question) owner.questionList.get(i)).getBankId());
        // bankId is used as an index into the subject array, so bankId "3" sends the fourth
        // subject name as "grade". A non-numeric bankId makes parseInt throw, and one outside the
        // array throws ArrayIndexOutOfBoundsException, so the activity is never started.
        bundle.putString("grade",owner.subjectNames[Integer.parseInt(((Question) owner.questionList.get(i)).getBankId())]);
        bundle.putString("time", ((Question) owner.questionList.get(i)).getTime());
        bundle.putString("content", ((Question) owner.questionList.get(i)).getContent());
        bundle.putString("state", ((Question) owner.questionList.get(i)).getState());
        // The "list" key is only put when the image list is non-null and non-empty; otherwise the
        // key is absent rather than empty.
        if (((Question) owner.questionList.get(i)).getImageList() != null && ((Question) owner.questionList.get(i)).getImageList().size() > 0) {
            ArrayList arraylist = new ArrayList();
            arraylist.add(((Question) owner.questionList.get(i)).getImageList());
            bundle.putParcelableArrayList("list", arraylist);
        }

        // xs is cut at the first "." to keep the integer part, e.g. "15.00" becomes "15". Values
        // of zero or less are sent as "". A value with no "." is kept whole.
        if (((Question) owner.questionList.get(i)).getXs() != null && !((Question) owner.questionList.get(i)).getXs().equals("")) {
            String tempxs = ((Question) owner.questionList.get(i)).getXs().split("\\.")[0];
            bundle.putString("xs", tempxs);
            if(Integer.parseInt(tempxs) > 0){
                bundle.putString("xs", tempxs);
            }else{
                bundle.putString("xs", "");
            }
        } else {
            bundle.putString("xs", "");
        }
        if (((Question) owner.questionList.get(i)).getAudio() != null && !((Question) owner.questionList.get(i)).getAudio().equals("")) {
            bundle.putString("audio", ((Question) owner.questionList.get(i)).getAudio());
        } else {
            bundle.putString("audio", "");
        }
        // The picture path and image follow the same null-or-empty rule, so the detail screen gets
        // a non-null string for both.
        if (((Question) owner.questionList.get(i)).getQuestionPicPath() != null && !((Question) owner.questionList.get(i)).getQuestionPicPath().equals("")) {
            bundle.putString("questionpicpath", ((Question) owner.questionList.get(i)).getQuestionPicPath());
        } else {
            bundle.putString("questionpicpath", "");
        }
        if (((Question) owner.questionList.get(i)).getImage() != null && !((Question) owner.questionList.get(i)).getImage().equals("")) {
            bundle.putString("image", ((Question) owner.questionList.get(i)).getImage());
        } else {
            bundle.putString("image", "");
        }
        bundle.putString("audio", ((Question) owner.questionList.get(i)).getAudio());
        // Extras are attached only after every key is in the bundle.
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
