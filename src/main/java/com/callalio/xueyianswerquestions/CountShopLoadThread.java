/*
 * Loads the item list on a worker thread and reports progress through the activity's handler,
 * using the "index" value in each message's data. The first run posts 3 and clears firstLoad, and
 * later runs post 1. Without a network it calls postResult(2) and clears canReload and isLoading.
 * With a network it fetches itemListUrl and hands the stream to parseGoodsXml, posting 2 and
 * clearing isLoading when the fetch returns null or parsing fails.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 加载列表数据的线程
 */

class CountShopLoadThread extends Thread {
	final CountShopActivity activity;

	CountShopLoadThread(CountShopActivity countshopactivity) {
		activity = countshopactivity;
	}

	@Override
	public void run() {
		if (activity.firstLoad) {
			activity.firstLoad = false;
			Message msg = new Message();
			msg.getData().putInt("index", 3);
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.getData().putInt("index", 1);
			activity.handler.sendMessage(msg);
		}
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			activity.postResult(2, "");
			activity.canReload = false;
			activity.isLoading = false;
		} else {
			activity.canReload = true;
			HashMap<String, String> params = new HashMap<String, String>();
			HttpRequestHelper helper = new HttpRequestHelper(
					activity.context);
			InputStream is = helper.fetchStream(activity.itemListUrl, params);
			if (is == null) {
				Message msg = new Message();
				msg.getData().putInt("index", 2);
				activity.handler.sendMessage(msg);
				activity.isLoading = false;
			} else if (!activity.parseGoodsXml(is)) {
				// 解析失败
				Message msg = new Message();
				msg.getData().putInt("index", 2);
				activity.handler.sendMessage(msg);
				activity.isLoading = false;
			}
		}
	}
}
