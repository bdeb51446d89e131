package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

class PullListener implements RefreshCallback {
    final QuestionListFragment owner;

    PullListener(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    /**
     * autoLoad picks the branch in LoadQuestionsTask.applyResult: pull-down sets it true so
     * loadMore runs, and pull-up sets it false so loadData runs.
     */
    @Override
    public void onPullDownToRefresh(RefreshLayout refreshlayout) {
        owner.autoLoad = true;
        (new LoadQuestionsTask(owner)).execute(new Void[0]);
    }

    @Override
    public void onPullUpToRefresh(RefreshLayout refreshlayout) {
        owner.autoLoad = false;
        (new LoadQuestionsTask(owner)).execute(new Void[0]);
    }
}
