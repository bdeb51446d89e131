/*
 * Runs the pull-to-refresh step for AnswerListFragment. The background part only sleeps for zero
 * milliseconds and returns null, so the actual loading starts on the UI thread in onPostExecute.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, String[]>
{
	final AnswerListFragment fragment;
	
    RefreshTask(AnswerListFragment f)
    {
    	fragment = f;
	}

	protected String[] doInBackground(Void... params) {
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
        }
        return null;
    }

    protected void onPostExecute(String[] result) {
    	// The pullDown flag set by MessagePullListener chooses between new messages and the next page.
    	if (fragment.pullDown)
    	{
    		fragment.loadNewMessages();
    	}
    	else
    	{
        	fragment.loadPage();
    	}
    	
        // Both the pull-down and pull-up indicators are completed whichever load ran, and more
        // data is always reported as available.
        fragment.refreshListView.onPullDownRefreshComplete();
        fragment.refreshListView.onPullUpRefreshComplete();
        // 设置是否还有更多数据
        fragment.refreshListView.setHasMoreData(true);
        fragment.updateRefreshTime();

        super.onPostExecute(result);
    }

};
