/*
 * Requests an SMS verification code on a worker thread. requestStep 1 sends the action and mobile
 * number, and step 2 also sends applyId; the GET gets 20 s to connect and 30 s per read. When
 * parseResponse accepts the reply body, loading is set to true. Failures post empty messages to
 * responseHandler: 15 for a connect timeout and 0 for protocol and I/O errors. Other errors post 1
 * (request) or 2 (reply), followed by 0.
 */
package com.callalio.xueyianswerquestions;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 注册页面获取验证码的请求
 */

class SendMobileCodeTask extends Thread {
	final RegisterActivity activity;

	SendMobileCodeTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any other requestStep leaves url and params empty, and the request is still attempted.
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		if (activity.requestStep == 1) {
			url = ApiUrls.mobileClientReg;
			params.put("RegAction", "SendMobileCode");
			params.put("RegUserMobile", activity.phoneNumber);

		} else if (activity.requestStep == 2) {
			url = ApiUrls.mobileClientReg;
			params.put("RegAction", "SendMobileCode");
			params.put("RegUserMobile", activity.phoneNumber);
			params.put("ApplyID", activity.applyId);
		}
		HttpRequestHelper helper = new HttpRequestHelper(activity);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				30000);
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(helper.buildGetRequest(url, params));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			activity.responseHandler.sendEmptyMessage(0);
			return;
		} catch (ConnectTimeoutException e) {
			activity.responseHandler.sendEmptyMessage(15);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			activity.responseHandler.sendEmptyMessage(0);
			return;
		} catch (Exception e) {
			// The handler receives 1 and then 0, in that order.
			activity.responseHandler.sendEmptyMessage(1);
			System.out.println("获取验证码失败,请重新获取");
			e.printStackTrace();
			activity.responseHandler.sendEmptyMessage(0);
			return;
		}
		try {
			if (activity.parseResponse(httpResponse.getEntity().getContent())) {
				activity.loading = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			activity.responseHandler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			activity.responseHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			activity.responseHandler.sendEmptyMessage(2);
			System.out.println("获取验证码时返回文件解析出错！");
			e.printStackTrace();
			activity.responseHandler.sendEmptyMessage(0);
		}
	}
}
