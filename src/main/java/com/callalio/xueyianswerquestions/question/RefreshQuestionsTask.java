/*
 * Runs a pull-to-refresh load for QuestionListFragment3. Its background step does no work and
 * returns null. On the UI thread it runs loadMoreQuestions when pullUp is true and
 * loadNewQuestions otherwise. It then completes both refresh indicators, marks more data as
 * available and refreshes the last-updated label.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.AsyncTask;

class RefreshQuestionsTask extends AsyncTask {
    final QuestionListFragment3 owner;

    @Override
    protected Object doInBackground(Object params[]) {
        return fetchQuestions((Void[]) params);
        }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((String[]) result);
    }

    RefreshQuestionsTask(QuestionListFragment3 questionListfragment3) {
        owner = questionListfragment3;
    }

    protected String[] fetchQuestions(Void params[])
    {
        try
        {
            Thread.sleep(0L);
        }
        catch(InterruptedException interruptedexception) { }
        return null;
    }

    protected void applyResult(String result[])
    {
        // pullUp selects between appending the next page and loading newer questions.
        if(owner.pullUp == true)
        {
            owner.loadMoreQuestions();
        }
        else
            owner.loadNewQuestions();
        // Both indicators are completed, whichever direction started the task.
        owner.refreshView.onPullDownRefreshComplete();
        owner.refreshView.onPullUpRefreshComplete();
        owner.refreshView.setHasMoreData(true);
        owner.refreshLastUpdatedLabel();
        super.onPostExecute(result);
    }
}
