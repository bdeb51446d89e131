package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

class PullListener implements RefreshCallback {
    final QuestionListFragment owner;

    PullListener(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    /**
     * pullDown picks the branch in LoadQuestionsTask.applyResult: pull-down sets it true so
     * loadNewQuestions runs, and pull-up sets it false so loadData runs.
     */
    @Override
    public void onPullDownToRefresh(RefreshLayout refreshlayout) {
        owner.pullDown = true;
        (new LoadQuestionsTask(owner)).execute(new Void[0]);
    }

    @Override
    public void onPullUpToRefresh(RefreshLayout refreshlayout) {
        owner.pullDown = false;
        (new LoadQuestionsTask(owner)).execute(new Void[0]);
    }
}
