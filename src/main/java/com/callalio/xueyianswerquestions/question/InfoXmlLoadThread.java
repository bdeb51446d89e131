/*
 * Fetches the banner event list from the server and hands the response stream to parseXmlResponse.
 * Every exit clears imagesLoading. No connection, no stream or a failed parse also sends type 2,
 * which PagerUiHandler uses to hide the progress and banner layouts.
 */
package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 加载运营信息的线程
 */
class InfoXmlLoadThread extends Thread {
    final AnswerQuestionFragment owner;

    InfoXmlLoadThread(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isConnected(owner.activity)) {
            owner.sendMessageType(2);
            owner.imagesLoading = false;
            return;
        }

        // The requested size follows the screen width: a width of 1080 with an imageRatio of 0.5
        // sends picwidth "1080" and picheight "540", and the cast drops any fraction.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("changeflag", owner.changeFlag);
        params.put("platformtype", "1");
        params.put("picwidth", owner.displayMetrics.widthPixels + "");
        params.put("picheight", (int) (owner.displayMetrics.widthPixels * owner.imageRatio) + "");
        HttpRequestHelper helper = new HttpRequestHelper(owner.activity);
        InputStream inputStream = helper.fetchStream(ApiUrls.recEventList, params);
        if (inputStream == null) {
            owner.sendMessageType(2);
            owner.imagesLoading = false;
            return;
        }

        AppLog.info("加载信息线程", ">>>>>>>>>>>>>>>>解析xml");
        // 有网络且成功获取到xml文件流
        boolean res = owner.parseXmlResponse(inputStream);
        if (!res) {
            owner.sendMessageType(2);
            owner.imagesLoading = false;
        } else {
            // On success this thread sends nothing more.
            owner.imagesLoading = false;
        }

    }
}
