package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Fetches the page at pageIndex, also passing latestQuestionTime as requesttime, and reports
 * through dataHandler.
 */
class LoadMoreQuestionsThread extends Thread {
    final QuestionListFragment owner;

    LoadMoreQuestionsThread(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }


    public void run()
    {
        // needReload works as in LoadQuestionsByStartThread: code 3 once, then code 1.
        if(owner.needReload)
        {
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
        // When offline, isLoading is cleared so a later pull can start again.
        if(!NetworkUtils.isNetworkAvailable(owner.getActivity()))
        {
            owner.sendStatusMessage(2, "");
            owner.canLoadMore = false;
            owner.isLoading = false;
            return;
        }
        owner.canLoadMore = true;
        HashMap hashmap = new HashMap();
        hashmap.put("quserid", "0");
        hashmap.put("state", "2");
        hashmap.put("bankid", owner.categoryId);
        hashmap.put("removeuserid", (new StringBuilder(String.valueOf(owner.settings.getString("UserID", "0")))).toString());
        hashmap.put("page", (new StringBuilder(String.valueOf(owner.pageIndex))).toString());
        HashMap hashmap1 = new HashMap();
        hashmap1.put("requesttime", (new StringBuilder(String.valueOf(owner.latestQuestionTime))).toString());
        hashmap1.put("bankids", owner.keyword);
        InputStream inputstream = (new HttpRequestHelper(owner.getActivity())).postForm(owner.serverUrl, hashmap, hashmap1);
        // Failure handling matches the other loaders; the success result is handled inside
        // parseQuestionListAgo.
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
