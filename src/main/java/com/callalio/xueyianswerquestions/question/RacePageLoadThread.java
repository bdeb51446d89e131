/*
 * Loads one page of questions for QuestionListFragment3 on a background thread. It sends index 3
 * through messageHandler on the first run while isInitial is set, and 1 afterwards. If offline, it
 * sends status 2 and clears canRefresh and isRequesting. Otherwise it posts typeId, pageIndex,
 * requestTime and keyword to baseUrl and parses the response with parseQuestionsXmlAlt. A null
 * stream or a failed parse sends index 2 and clears isRequesting.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class RacePageLoadThread extends Thread {
    final QuestionListFragment3 owner;

    RacePageLoadThread(QuestionListFragment3 questionListfragment3) {
        owner = questionListfragment3;
    }

    public void run()
    {
        Message message2;
        if(owner.isInitial)
        {
            // isInitial is cleared by the first run, so later runs send index 1.
            owner.isInitial = false;
            Message message = new Message();
            message.getData().putInt("index", 3);
            owner.messageHandler.sendMessage(message);
        } else
        {
            message2 = new Message();
            message2.getData().putInt("index", 1);
            owner.messageHandler.sendMessage(message2);
        }
        if(!NetworkUtils.isNetworkAvailable(owner.getActivity()))
        {
            owner.postMessage(2, "");
            owner.canRefresh = false;
            owner.isRequesting = false;
            return;
        }
        owner.canRefresh = true;
        HashMap params = new HashMap();
        params.put("quserid", "0");
        // state is "1" here, while the QuestionListFragment loaders send "2".
        params.put("state", "1");
        params.put("bankid", owner.typeId);
        params.put("removeuserid", String.valueOf(owner.preferences.getString("UserID", "0")));

        params.put("page", String.valueOf(owner.pageIndex));

        HashMap postParams = new HashMap();
        postParams.put("requesttime", String.valueOf(owner.requestTime));
        postParams.put("bankids", owner.keyword);
        InputStream inputstream = (new HttpRequestHelper(owner.getActivity())).postForm(owner.baseUrl, params, postParams);
        if(inputstream == null)
        {
            message2 = new Message();
            message2.getData().putInt("index", 2);
            owner.messageHandler.sendMessage(message2);
            owner.isRequesting = false;
        } else
        if(!owner.parseQuestionsXmlAlt(inputstream))
        {
            message2 = new Message();
            message2.getData().putInt("index", 2);
            owner.messageHandler.sendMessage(message2);
            owner.isRequesting = false;
            return;
        }
    }
}
