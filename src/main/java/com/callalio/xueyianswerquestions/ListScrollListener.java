/*
 * Hides the soft keyboard whenever the answer list's scroll state changes, and starts loadAnswers
 * as the list nears its end.
 */
package com.callalio.xueyianswerquestions;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final QuestionDetailActivity activity;

    ListScrollListener(QuestionDetailActivity questiondetailactivity)
    {
        activity = questiondetailactivity;
    }

    public void onScrollStateChanged(AbsListView abslistview, int scrollState)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(activity.answerEditText.getWindowToken(), 0);
    }

    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Fires when fewer than half a screen of rows remain below the view. For example, total
        // 20, first 10 and visible 8 leave 2 < 4, so a load starts if hasMore and isNeedRefresh
        // are set, no load is running and the last page is not reached.
        if(totalItemCount - firstVisibleItem - visibleItemCount < visibleItemCount / 2)
            if(activity.hasMore && activity.isNeedRefresh && !activity.isAnswerLoading && !activity.isLastPage)
            {
                // The previous page's buffers are cleared before the next page loads.
                activity.answerInfos = null;
                activity.chasingAnswers = null;
                activity.loadAnswers();
            }
    }
}
