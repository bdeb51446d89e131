/*
 * Retries loading for QuestionListFragment3 when its list footer is tapped. The footer is hidden
 * if present, and canRefresh is set only when a network is available; a toast is shown otherwise.
 * moreAvailable is then reset and loadMoreQuestions runs in both cases.
 */
package com.callalio.xueyianswerquestions.question;

import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

class RaceFooterClickListener implements View.OnClickListener {
    final QuestionListFragment3 owner;

    RaceFooterClickListener(QuestionListFragment3 questionListfragment3) {
        owner = questionListfragment3;
    }

    public void onClick(View view) {
        if (owner.listView.getFooterViewsCount() > 0 && owner.footView != null) {
            owner.footView.setVisibility(View.GONE);
        }
        if (!NetworkUtils.isNetworkAvailable(owner.getActivity())) {
            Toast.makeText(owner.getActivity(), "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        } else {
            owner.canRefresh = true;
        }
        owner.moreAvailable = true;
        owner.loadMoreQuestions();
    }
}
