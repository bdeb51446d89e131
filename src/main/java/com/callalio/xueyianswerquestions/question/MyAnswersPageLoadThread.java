package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Background thread that loads one page of the user's answers for QuestionListFragment4. It first
 * posts status 3 on the first run or 1 otherwise to owner.handler, then checks the network. When
 * online, it POSTs auserid and page to owner.listUrl and passes the stream to owner.parseResponse.
 * No network, a null stream or a failed parse each report failure and clear owner.loading.
 */
class MyAnswersPageLoadThread extends Thread {
	final QuestionListFragment4 owner;

	MyAnswersPageLoadThread(QuestionListFragment4 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message message2;
		if (owner.initialLoad) {
			// Cleared before posting, so only the first run after initialLoad is set posts code 3.
			owner.initialLoad = false;
			message2 = new Message();
			message2.getData().putInt("index", 3);
			owner.handler.sendMessage(message2);
		} else {
			message2 = new Message();
			message2.getData().putInt("index", 1);
			owner.handler.sendMessage(message2);
		}

		// 判断网络是否连接
		if (!NetworkUtils.isNetworkAvailable(owner.getActivity())) {
			// When offline, autoLoad is turned off as well, and it stays off until a later run
			// finds the network again.
			owner.sendMessage(2, "");
			owner.autoLoad = false;
			owner.loading = false;
		} else {
			owner.autoLoad = true;
			HashMap<String, String> postData = new HashMap<String, String>();
			// Falls back to "0" when no UserID is stored.
			postData.put("auserid", owner.sharedPrefs.getString("UserID", "0") + "");
			postData.put("page", owner.pageIndex + "");
			// 发送请求

			HttpRequestHelper httpHelper = new HttpRequestHelper(owner.getActivity());
			InputStream inputStream = httpHelper.fetchStream(owner.listUrl, postData);
			if (inputStream == null) {
				message2 = new Message();
				message2.getData().putInt("index", 2);
				owner.handler.sendMessage(message2);
				owner.loading = false;
			} else {

				// 处理结果
				if (!owner.parseResponse(inputStream)) {
					message2 = new Message();
					message2.getData().putInt("index", 2);
					owner.handler.sendMessage(message2);
					owner.loading = false;
				}
			}
		}
	}
}
