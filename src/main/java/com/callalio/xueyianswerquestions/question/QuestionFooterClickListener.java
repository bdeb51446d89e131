/*
 * Handles a tap on QuestionListFragment's list footer by hiding the footer and retrying loadData.
 */
package com.callalio.xueyianswerquestions.question;

import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

class QuestionFooterClickListener implements View.OnClickListener {
    final QuestionListFragment owner;

    QuestionFooterClickListener(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    /**
     * Same retry flow as the race footer: hide the footer, set canLoadMore only when online,
     * always call loadData.
     */
    public void onClick(View view) {
        // The footer is hidden only when the list actually has a footer view and footerView is
        // set.
        if(owner.listView.getFooterViewsCount() > 0 && owner.footerView != null)
            owner.footerView.setVisibility(View.GONE);
        if(!NetworkUtils.isNetworkAvailable(owner.getActivity()))
        {
            Toast.makeText(owner.getActivity(), "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        } else
        {
            owner.canLoadMore = true;
        }
        // hasMoreData is reset before loading because an index 2 failure in QuestionHandler sets
        // it to false.
        owner.hasMoreData = true;
        owner.loadData();
    }
}
