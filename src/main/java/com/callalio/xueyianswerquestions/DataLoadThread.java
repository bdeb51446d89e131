/*
 * Fetches a question's follow-up data on a background thread and reports to the activity's
 * responseHandler with "index" messages. With no network it reports through sendMessage(2, "") and
 * clears both isNeedRefresh and isChasingLoading. Otherwise it sets isNeedRefresh and posts the
 * question, parent question and bank ids to urlChasing, then hands the response to
 * parseQuestionInfo.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

class DataLoadThread extends Thread
{
    final QuestionDetailActivity activity;

    //构造方法
    DataLoadThread(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Index 3 is sent before the network check, so responseHandler gets it on every run,
        // including failed ones.
        Message mes = new Message();
        mes.getData().putInt("index", 3);
        activity.responseHandler.sendMessage(mes);
        if(!NetworkUtils.isNetworkAvailable(activity)){
            activity.sendMessage(2, "");
            activity.isNeedRefresh = false;
            activity.isChasingLoading = false;
        }
        else {
            activity.isNeedRefresh = true;

            Map params = new HashMap();
            params.put("questionid", (new StringBuilder(String.valueOf(activity.questionId))).toString());
            params.put("quesid", (new StringBuilder(String.valueOf(activity.parentQuestionId))).toString());
            params.put("bankid", (new StringBuilder(String.valueOf(activity.bankId))).toString());
            HttpRequestHelper helper = new HttpRequestHelper(activity);
            InputStream in = helper.fetchStream(activity.urlChasing, params);
            // A null stream and a failed parse are reported the same way, with index 2. On success
            // this thread leaves isChasingLoading unchanged.
            if (in == null) {
                mes = new Message();
                mes.getData().putInt("index", 2);
                activity.responseHandler.sendMessage(mes);
                activity.isChasingLoading = false;
            }
        else {
                if (!activity.parseQuestionInfo(in)) {
                    mes = new Message();
                    mes.getData().putInt("index", 2);
                    activity.responseHandler.sendMessage(mes);
                    activity.isChasingLoading = false;
                }
            }
        }
    }

}
