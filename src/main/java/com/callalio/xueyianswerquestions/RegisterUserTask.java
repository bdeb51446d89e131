/*
 * Sends the registration request on a worker thread and passes the reply body to the activity's
 * parseResponse. It sets requestType to 3 and reads the phone number from phoneEdit. It then sends
 * a GET with the verify code, the URL-encoded user name, an md5 of the password and applyId,
 * allowing 20 s to connect and 30 s per read. Each failure posts its own empty message to
 * responseHandler and stops. While requesting, a protocol error posts 3, a connect timeout 15,
 * other I/O 4 and anything else 5. While opening the body, the same kinds of trouble post 6, 7 and
 * 8.
 */
package com.callalio.xueyianswerquestions;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * activity 注册线程 网络请求
 */

class RegisterUserTask extends Thread {
	final RegisterActivity activity;
	
	RegisterUserTask(RegisterActivity activity) {
		this.activity = activity;
	}


	@Override
	public void run() {
		activity.requestType = 3;
		activity.phoneNumber = activity.phoneEdit.getText().toString();
		String url = ApiUrls.mobileClientReg;
		System.out.println("请求的url----->" + url);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("RegAction", "RegisterUser");
		params1.put("RegUserMobile", activity.phoneNumber);
		params1.put("RegApplySn", activity.verifyCode);
		// The one-argument URLEncoder.encode uses the platform's default charset.
		params1.put("UserName", URLEncoder.encode(activity.userName));
		params1.put("UserPassword", activity.md5(activity.password));
		params1.put("ApplyID", activity.applyId);
		HttpResponse httpResponse;
		try {
			HttpRequestHelper helper = new HttpRequestHelper(activity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					30000);
			httpResponse = httpClient.execute(helper.buildGetRequest(url, params1));
		} catch (ClientProtocolException e) {
			activity.responseHandler.sendEmptyMessage(3);
			System.out.println("注册:连接服务器出错！");
			e.printStackTrace();
			return;
		} catch (ConnectTimeoutException e) {
			activity.responseHandler.sendEmptyMessage(15);
			e.printStackTrace();
			return;	
		} catch (IOException e) {
			activity.responseHandler.sendEmptyMessage(4);
			System.out.println("注册:请求服务器读写出错！");
			e.printStackTrace();
			return;
		} catch (Exception e) {
			activity.responseHandler.sendEmptyMessage(5);
			System.out.println("注册:请求服务器时出错----------");
			e.printStackTrace();
			return;
		}
		InputStream is;
		try {
			System.out.println("注册http返回的内容------>");
			is = httpResponse.getEntity().getContent();
		} catch (IllegalStateException e) {
			activity.responseHandler.sendEmptyMessage(6);
			System.out.println("注册:非法状态！请重新注册！");
			e.printStackTrace();
			return;
		} catch (IOException e) {
			activity.responseHandler.sendEmptyMessage(7);
			System.out.println("注册:服务器返回结果时读写出错,请重新注册！");
			e.printStackTrace();
			return;
		} catch (Exception e) {
			activity.responseHandler.sendEmptyMessage(8);
			System.out.println("注册:服务器返回结果时出错----------");
			e.printStackTrace();
			return;
		}
		if (activity.parseResponse(is)) {
		}
	}
}
