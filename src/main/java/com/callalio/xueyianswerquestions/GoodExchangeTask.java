/*
 * Submits a single-item order for a good to ApiUrls.addOrder and reports the result to
 * GoodDialogActivity.handler as an "ok" code in the message data. The run has three outcomes: 6
 * when fetchStream returns no stream, 7 when readExchangeResponse rejects the response, and 5 when
 * it accepts it. GoodDialogHandler turns these codes into a success or failure toast.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class GoodExchangeTask implements Runnable {
    final GoodDialogActivity activity;

    private final String userId;
    private final String goodId;
    private final String realName;
    private final String telephone;

    GoodExchangeTask(GoodDialogActivity activity, String userId, String goodId, String realName, String telephone) {
        this.activity = activity;
        this.userId = userId;
        this.goodId = goodId;
        this.realName = realName;
        this.telephone = telephone;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("goodid", goodId);
        // The quantity is fixed at one per exchange.
        map.put("ordernum", "1");
        // Only the real name is URL-encoded here, through the one-argument URLEncoder.encode,
        // which uses the platform default charset; the other values are passed as given.
        map.put("realname", URLEncoder.encode(realName));
        map.put("telephone", telephone);
        HttpRequestHelper helper = new HttpRequestHelper(activity);
        InputStream in = helper.fetchStream(ApiUrls.addOrder, map);
        Message msg;
        // A null stream counts as a request failure, kept apart from a response that arrives but
        // is judged unsuccessful.
        if (in == null) {
            msg = new Message();
            msg.getData().putInt("ok", 6);
            activity.handler.sendMessage(msg);
        } else {
            boolean res = GoodDialogActivity.readExchangeResponse(activity, in);
            if (!res) {
                msg = new Message();
                msg.getData().putInt("ok", 7);
                activity.handler.sendMessage(msg);
            } else {
                msg = new Message();
                msg.getData().putInt("ok", 5);
                activity.handler.sendMessage(msg);
            }
        }
    }
}
