/*
 * Runs a pull-to-refresh load for QuestionListFragment through AsyncTask. The background step only
 * sleeps zero milliseconds and returns null. The actual load starts on the UI thread in
 * applyResult. That method then completes both refresh indicators, marks the view as having more
 * data and updates the last-updated label.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.AsyncTask;

class LoadQuestionsTask extends AsyncTask {
    final QuestionListFragment owner;

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchQuestions((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
          applyResult((String[]) result);
       }

    LoadQuestionsTask(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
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

    /**
     * The pullDown flag set by PullListener decides whether to load newer questions or the next page.
     */
    protected void applyResult(String result[])
    {
        if(owner.pullDown){
            owner.loadNewQuestions();
        }else{
            owner.loadData();
        }

        // Both indicators are completed, whichever pull direction started the task.
        owner.pullToRefreshListView.onPullDownRefreshComplete();
        owner.pullToRefreshListView.onPullUpRefreshComplete();
        owner.pullToRefreshListView.setHasMoreData(true);
        owner.updateLastUpdatedLabel();
        super.onPostExecute(result);
    }
}
