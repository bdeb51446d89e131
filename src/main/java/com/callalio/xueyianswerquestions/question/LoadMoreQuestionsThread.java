/*
 * Fetches one page of questions for QuestionListFragment on a background thread. It first signals
 * the owner's dataHandler: index 3 on the first run after needReload was set, and 1 otherwise. If
 * no network is available it sends status 2, clears canLoadMore and isLoading, and stops.
 * Otherwise it posts the category, page index, latest question time and keyword to serverUrl and
 * hands the response to parseQuestionListAgo. A null stream or a failed parse sends index 2, and
 * isLoading is cleared here only on these failure paths.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class LoadMoreQuestionsThread extends Thread {
    final QuestionListFragment owner;

    LoadMoreQuestionsThread(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }


    public void run()
    {
        if(owner.needReload)
        {
            // needReload is consumed here, so only one run sends index 3 and later runs send 1.
            owner.needReload = false;
            Message message3 = new Message();
            message3.getData().putInt("index", 3);
            owner.dataHandler.sendMessage(message3);
        } else
        {
            Message message = new Message();
            message.getData().putInt("index", 1);
            owner.dataHandler.sendMessage(message);
        }
        if(!NetworkUtils.isNetworkAvailable(owner.getActivity()))
        {
            owner.sendStatusMessage(2, "");
            owner.canLoadMore = false;
            owner.isLoading = false;
            return;
        }
        owner.canLoadMore = true;
        HashMap params = new HashMap();
        params.put("quserid", "0");
        params.put("state", "2");
        params.put("bankid", owner.categoryId);
        // The saved user id is sent as removeuserid, or "0" when none is stored.
        params.put("removeuserid", String.valueOf(owner.settings.getString("UserID", "0")));
        params.put("page", String.valueOf(owner.pageIndex));
        HashMap postParams = new HashMap();
        postParams.put("requesttime", String.valueOf(owner.latestQuestionTime));
        postParams.put("bankids", owner.keyword);
        InputStream inputstream = (new HttpRequestHelper(owner.getActivity())).postForm(owner.serverUrl, params, postParams);
        if(inputstream == null)
        {
            Message message4 = new Message();
            message4.getData().putInt("index", 2);
            owner.dataHandler.sendMessage(message4);
            owner.isLoading = false;
        } else
        if(!owner.parseQuestionListAgo(inputstream))
        {
            Message message5 = new Message();
            message5.getData().putInt("index", 2);
            owner.dataHandler.sendMessage(message5);
            owner.isLoading = false;
            return;
        }
    }
}
