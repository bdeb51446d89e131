/*
 * Performs the login request on a worker thread and reports to LoginActivity's handler through an
 * "index" bundle value: 3 when readLoginResponse accepts the reply, 1 when it does not, and 2 for
 * timeouts and read failures. Before sending, it compares the typed account with the last stored
 * Username and, if they differ, wipes the grade and subject preferences. The request is a GET to
 * ApiUrls.loginForQa built by HttpRequestHelper.
 */
package com.callalio.xueyianswerquestions;

import android.content.SharedPreferences;
import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

class LoginRequestRunnable implements Runnable {
    final LoginActivity activity;

    LoginRequestRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences setting = activity.getSharedPreferences("SETTINGInfos", 0);
        // Empty when no user was saved yet, which the check below treats as no previous user, so
        // nothing is reset.
        String lastLoginUser = setting.getString("Username", "");
        // a different user logs in: reset the stored grade and subject choices
        if (!activity.usernameEdit.getText().toString().equals(lastLoginUser)
                && !lastLoginUser.equals("")) {
            SharedPreferences gradePrefs = activity.getSharedPreferences("grade", 0);
            SharedPreferences subjectPrefs = activity.getSharedPreferences("SUBJECT", 0);
            SharedPreferences.Editor settingsEditor = activity.getSharedPreferences("SETTINGInfos", 0).edit();
            SharedPreferences.Editor gradeEditor = gradePrefs.edit();
            SharedPreferences.Editor subjectEditor = subjectPrefs.edit();
            // Only this key is reset in SETTINGInfos; the grade and subject files are cleared
            // entirely.
            settingsEditor.putInt("xuekeweizhi", 0);
            gradeEditor.clear();
            subjectEditor.clear();
            gradeEditor.commit();
            subjectEditor.commit();
            settingsEditor.commit();
        }

        Map<String, String> params = new HashMap<String, String>();
        // Uses the untrimmed field text, while LoginClickListener checked a trimmed copy.
        params.put("userName", URLEncoder.encode(activity.usernameEdit.getText().toString()));
        params.put("userPassword", LoginActivity.password);
        HttpRequestHelper requestHelper = new HttpRequestHelper(activity);
        HttpClient httpClient = new DefaultHttpClient();
        // 20 s to open the connection and 30 s of socket inactivity before a read fails.
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 30000);
        HttpResponse response = null;
        try {
            response = httpClient.execute(requestHelper.buildGetRequest(
                    ApiUrls.loginForQa, params));
        } catch (ClientProtocolException e1) {
            // Protocol and I/O failures only log here and leave response null, so getEntity below
            // throws and the generic catch reports index 2.
            e1.printStackTrace();
        } catch (ConnectTimeoutException e) {
            // Returns early so the null response is never read; the handler shows the
            // network-failure message.
            Message msg = new Message();
            msg.getData().putInt("index", 2);
            activity.handler.sendMessage(msg);
            e.printStackTrace();
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            // readLoginResponse parses the reply stream; true maps to index 3, which makes the
            // handler schedule LoginSuccessTask, and false to index 1, which only re-enables the
            // button.
            if (LoginActivity.readLoginResponse(activity, response.getEntity().getContent())) {
                Message msg = new Message();
                msg.getData().putInt("index", 3);
                activity.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.getData().putInt("index", 1);
                activity.handler.sendMessage(msg);
            }
        } catch (IllegalStateException e) {
            Message msg = new Message();
            msg.getData().putInt("index", 2);
            activity.handler.sendMessage(msg);
            e.printStackTrace();
        } catch (IOException e) {
            Message msg = new Message();
            msg.getData().putInt("index", 2);
            activity.handler.sendMessage(msg);
            e.printStackTrace();
        } catch (Exception e) {
            Message msg = new Message();
            msg.getData().putInt("index", 2);
            activity.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
