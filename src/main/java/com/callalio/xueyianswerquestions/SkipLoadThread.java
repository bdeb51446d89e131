/*
 * Loads one question by id on a worker thread and reports through the activity's handler with
 * "index" codes: 1 when starting, 2 for no network, no stream or a failed parse. Without a network
 * it clears fetching and loadingQuestion. Otherwise it sets fetching, fetches baseUrl with
 * questionid and passes the stream to parseResponse.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 跳转 题型 线程 网络请求
 */

class SkipLoadThread extends Thread {
	final SkipActivity activity;

	SkipLoadThread(SkipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.getData().putInt("index", 1);
		activity.handler.sendMessage(msg);

		if (!NetworkUtils.isNetworkAvailable(activity)) {
			// A fresh Message is needed because one already sent belongs to the queue and cannot
			// be sent again.
			msg = new Message();
			msg.getData().putInt("index", 2);
			activity.handler.sendMessage(msg);
			activity.fetching = false;
			activity.loadingQuestion = false;
		} else {
			activity.fetching = true;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("questionid", activity.quesId);
			HttpRequestHelper helper = new HttpRequestHelper(
					activity);
			InputStream is = helper.fetchStream(activity.baseUrl, params);
			// A null stream and a failed parse both post index 2. The success path is handled by
			// parseResponse.
			if (is == null) {
				msg = new Message();
				msg.getData().putInt("index", 2);
				activity.handler.sendMessage(msg);
				activity.loadingQuestion = false;
			} else if (!activity.parseResponse(is)) {
				msg = new Message();
				msg.getData().putInt("index", 2);
				activity.handler.sendMessage(msg);
				activity.loadingQuestion = false;
			}
		}
	}
}
