/*
 * Fetches the first page of the user's goods on a background thread and reports progress to
 * MyGoodsActivity's handler. The first run posts code 3 so the adapter exists before any data
 * arrives, and later runs post code 1. It then checks the network, requests the list and hands the
 * stream to parseGoods. Failures post code 2 and clear isLoading, while a successful parse leaves
 * isLoading set for the handler's code 0 to clear.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class MyGoodsLoadThread extends Thread {
	final MyGoodsActivity activity;

	MyGoodsLoadThread(MyGoodsActivity paramActivity) {
		this.activity = paramActivity;
	}

	public void run() {
		if (this.activity.firstLoad) {
			this.activity.firstLoad = false;
			Message localMessage = new Message();
			localMessage.getData().putInt("index", 3);
			this.activity.handler.sendMessage(localMessage);
		} else {
			Message localMessage = new Message();
			localMessage.getData().putInt("index", 1);
			this.activity.handler.sendMessage(localMessage);
		}
		if (!NetworkUtils.isNetworkAvailable(this.activity)) {
			this.activity.sendResult(2, "");
			this.activity.refreshEnabled = false;
			this.activity.isLoading = false;
		} else {
			this.activity.refreshEnabled = true;
			HashMap localHashMap = new HashMap();
			// The user id comes from prefs under "UserID", defaulting to "0", and the request
			// always asks for page 1 with 10 items.
			localHashMap.put("userid", new StringBuilder(String.valueOf(this.activity.prefs.getString("UserID", "0"))).toString());
			localHashMap.put("curpage", "1");
			localHashMap.put("pagesize", "10");
			InputStream localInputStream = new HttpRequestHelper(this.activity.context)
					.fetchStream(this.activity.baseUrl, localHashMap);
			if (localInputStream == null) {
				Message localMessage = new Message();
				localMessage.getData().putInt("index", 2);
				this.activity.handler.sendMessage(localMessage);
				this.activity.isLoading = false;
			} else {
				if (!this.activity.parseGoods(localInputStream)) {
					Message localMessage = new Message();
					localMessage.getData().putInt("index", 2);
					this.activity.handler.sendMessage(localMessage);
					this.activity.isLoading = false;
				}
			}
		}
	}
}
