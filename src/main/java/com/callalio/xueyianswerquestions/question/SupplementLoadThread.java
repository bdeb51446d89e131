/*
 * Fetches the supplements of the question whose id is in supplementQuestionId on a background
 * thread and hands the response stream to parseSupplements. With no network, it posts code 2
 * through postMessage and clears firstPageLoaded and loading. A null stream or a failed parse
 * sends code 2 to supplementHandler and clears loading.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Bundle;
import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class SupplementLoadThread extends Thread {
	final QuestionListFragment2 owner;

	SupplementLoadThread(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void run() {
		InputStream in;
		
		if (!NetworkUtils.isNetworkAvailable(owner.getActivity())) {
			owner.postMessage(2, "");
			owner.firstPageLoaded = false;
			owner.loading = false;
		} else {
			owner.firstPageLoaded = true;
			
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("questionid", String.valueOf(owner.supplementQuestionId));
			
			HttpRequestHelper httpRequest = new HttpRequestHelper(
					owner.getActivity());
			in = httpRequest.fetchStream(owner.supplementListUrl, params);
			
			// After a successful parse, loading is left set by this thread.
			if (in != null) {

				if (!owner.parseSupplements(in)) 
				{	Message msg = new Message();
				Bundle data = msg.getData();
				data.putInt("index", 2);
				owner.supplementHandler.sendMessage(msg);
				owner.loading = false;
				
				}
			} else {
				Message msg = new Message();
				Bundle data = msg.getData();
				data.putInt("index", 2);
				owner.supplementHandler.sendMessage(msg);
				owner.loading = false;
			}
		}
	
	}
	
}
