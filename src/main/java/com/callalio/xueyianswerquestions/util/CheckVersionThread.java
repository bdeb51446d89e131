/*
 * Performs the version check off the UI thread. It sends the product code and current version to
 * ApiUrls.checkVersion, parses the reply with parseVersionXml and turns the result into a handler
 * message.
 */
package com.callalio.xueyianswerquestions.util;

import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class CheckVersionThread extends Thread {
	final AppUpdater updater;

	CheckVersionThread(AppUpdater updater) {
		this.updater = updater;
	}

	public void run() {
		if (!updater.updating) {// 正在更新App 返回
			Map<String, String> params = new HashMap<String, String>();
			params.put("ProductCode", updater.productCode);
			params.put("VersionCode", updater.currentVersion.toString());
			HttpRequestHelper httpHelper = new HttpRequestHelper(
					updater.context);
			InputStream response = null;
			try {
				response = httpHelper.fetchStream(
						ApiUrls.checkVersion, params);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// A null stream becomes type 11. Parse results map 1 to type 6, 2 to type 7 and 0 to
			// type 8.
			if (response == null) {
				Message msg = new Message();
				msg.getData().putInt("type", 11);
				updater.handler.sendMessage(msg);
			} else {
				int res = updater.parseVersionXml(response);
				if (res == 1) {
					Message ms = new Message();
					ms.getData().putInt("type", 6);
					updater.handler.sendMessage(ms);
				} else if (res == 2) {
					Message ms1 = new Message();
					ms1.getData().putInt("type", 7);
					updater.handler.sendMessage(ms1);
				} else if (res == 0) {
					Message ms1 = new Message();
					ms1.getData().putInt("type", 8);
					updater.handler.sendMessage(ms1);
				}
			}
		}
	}

}
