/*
 * Fetches one page of the user's questions on a background thread and reports progress to
 * questionHandler through "index" codes. The first run sends 3 so the adapter is set up, and later
 * runs send 1. It then checks the network, posts the stored user id, a fixed state and bank of "0"
 * and the current pageIndex, and hands the response stream to parseQuestions.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Bundle;
import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class PageLoadThread extends Thread {
	final QuestionListFragment2 owner;

	PageLoadThread(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void run() {
		InputStream in;

		// initialLoad is cleared here so that code 3, which adds the footer and creates the
		// adapter, is sent only once.
		if(owner.initialLoad)
		{
			owner.initialLoad=false;
			Message msg=new Message();
			msg.getData().putInt("index", 3);
			owner.questionHandler.sendMessage(msg);
		}else{
			Message msg=new Message();
			msg.getData().putInt("index", 1);
			owner.questionHandler.sendMessage(msg);
		}
		
		if (!NetworkUtils.isNetworkAvailable(owner.getActivity())) {
			owner.postMessage(2, "");
			owner.firstPageLoaded = false;
			owner.loading = false;
		} else {
			owner.firstPageLoaded = true;

			Map<String, String> params = new HashMap<String, String>();
			params.put("quserid",
					String.valueOf(owner.preferences.getString("UserID", "0")));
			params.put("state", "0");
			params.put("bankid", "0");
			params.put("page", String.valueOf(owner.pageIndex));

			HttpRequestHelper httpRequest = new HttpRequestHelper(
					owner.getActivity());
			in = httpRequest.fetchStream(owner.questionListUrl, params);

			// Only the failure paths clear loading here; after a successful parse, loading is left
			// set by this thread.
			if (in != null) {
				if (!owner.parseQuestions(in)) {
					Message msg = new Message();
					Bundle data = msg.getData();
					data.putInt("index", 2);
					owner.questionHandler.sendMessage(msg);
					owner.loading = false;
				}
			} else {
				Message msg = new Message();
				Bundle data = msg.getData();
				data.putInt("index", 2);
				owner.questionHandler.sendMessage(msg);
				owner.loading = false;
			}
		}
	}
}
