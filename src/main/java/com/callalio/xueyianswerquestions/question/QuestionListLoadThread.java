/*
 * Background load of the newest questions for the owner's list. It first sends code 3 to
 * resultHandler on the first run, or code 1 after that. It then checks the network, posts the form
 * to baseUrl and hands the response to parseQuestionsXml. Each failure sends code 2 and clears
 * isRequesting; on success this thread leaves isRequesting set.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class QuestionListLoadThread extends Thread {
    final QuestionListFragment3 owner;

    QuestionListLoadThread(QuestionListFragment3 fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Message message;
        // isInitial is cleared before sending, so only the first run builds the footer and adapter
        // through code 3.
        if (owner.isInitial) {
            owner.isInitial = false;
            // 第一次进入
            message = new Message();
            message.getData().putInt("index", 3);
            owner.resultHandler.sendMessage(message);
        } else {
            message = new Message();
            message.getData().putInt("index", 1);
            owner.resultHandler.sendMessage(message); // 正在加载
        }

        if (!NetworkUtils.isConnected(owner.getActivity())) {
            // Offline goes through postMessage rather than resultHandler and also clears
            // canRefresh, which is set again once a later run finds a connection.
            owner.postMessage(2, "");
            owner.canRefresh = false;
            owner.isRequesting = false;
            return;
        }
        owner.canRefresh = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("quserid", "0");
        params.put("state", "1");
        params.put("bankid", owner.typeId);
        params.put("startquseid", owner.maxQuestionId + "");
        // The user id comes from preferences and falls back to "0" when none is stored.
        params.put("removeuserid", owner.preferences.getString("UserID", "0") + "");
        params.put("page", "1");
        HashMap<String, String> fileParams = new HashMap<>();
        // The bankids keyword set by BankIdsReceiver goes in the second map passed to postForm.
        fileParams.put("bankids", owner.keyword);
        HttpRequestHelper helper = new HttpRequestHelper(owner.getActivity());
        InputStream resultStream = helper.postForm(owner.baseUrl, params, fileParams);
        if (resultStream == null) {
            message = new Message();
            message.getData().putInt("index", 2);
            owner.resultHandler.sendMessage(message);
            owner.isRequesting = false;
            return;
        }

        boolean res = owner.parseQuestionsXml(resultStream);
        if (!res) {
            message = new Message();
            message.getData().putInt("index", 2);
            owner.resultHandler.sendMessage(message);
            owner.isRequesting = false;
        }
        // Parse success do nothing
    }
}
