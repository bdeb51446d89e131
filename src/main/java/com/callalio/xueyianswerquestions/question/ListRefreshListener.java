package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

/**
 * Both gestures run the same task. pullUp is the only thing that tells it to append or to
 * refresh.
 */
class ListRefreshListener implements RefreshCallback {
    final QuestionListFragment3 owner;

    ListRefreshListener(QuestionListFragment3 fragment) {
        owner = fragment;
    }

    @Override
    public void onPullUpToRefresh(RefreshLayout view) {
        // 加载更多
        owner.pullUp = true;
        new RefreshQuestionsTask(owner).execute(new Void[0]);
    }

    @Override
    public void onPullDownToRefresh(RefreshLayout view) {
        // 刷新
        owner.pullUp = false;
        new RefreshQuestionsTask(owner).execute(new Void[0]);
    }
}
