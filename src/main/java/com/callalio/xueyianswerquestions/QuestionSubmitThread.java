/*
 * Posts a new question to activity.questionAddUrl, coordinating with the activity through
 * waitingResponse and typed messages to responseHandler. It posts type 1 before any work, then
 * reports a missing stored user as type 4, a failed request as type 6, or hands the reply to
 * parseSubmitResponse. Every exit after claiming the flag clears waitingResponse again so later
 * submits and uploads can run.
 */
package com.callalio.xueyianswerquestions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the new question (its bank, bounty and content) for the stored user, reporting through
 * responseHandler; it returns at once while another submit is waiting for its reply.
 */
public class QuestionSubmitThread extends Thread {
    final IWantQuestionActivity activity;

    public QuestionSubmitThread(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is shared with QuestionUploadThread, so a pending upload also makes this submit
        // return without sending.
        if (activity.waitingResponse) {
            return;
        } else {
            activity.waitingResponse = true;
        }
        Message msg = new Message();
        msg.getData().putInt("type", 1);
        activity.responseHandler.sendMessage(msg);

        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences sp_user_info = activity.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
        // A blank or whitespace-only UserID is treated as not logged in.
        if (sp_user_info.getString("UserID", "") == null
                || sp_user_info.getString("UserID", "").trim().length() <= 0) {
            activity.waitingResponse=false;
            reportNoUser();
            return;
        } else {

            params.put("quserid", sp_user_info.getString("UserID", "") + "");

        }
        if (sp_user_info.getString("Username", "") == null
                || sp_user_info.getString("Username", "").trim().length() <= 0) {
            activity.waitingResponse = false;
            reportNoUser();
            return;
        } else {
            // The account name is URL-encoded; the user id is sent as stored.
            params.put("qusername", URLEncoder.encode(sp_user_info.getString("Username", "")));
        }

        params.put("bankid", activity.gradeId + "");
        // money is the bounty field's text as typed, and bankid is the index SubjectSelectListener
        // stored in gradeId.
        params.put("money", activity.moneyEdit.getText() + "");

        try {
            HttpRequestHelper requestHelper = new HttpRequestHelper(activity);
            InputStream inputStream = requestHelper.uploadQuestion(activity.questionAddUrl, params, null, null, "",
                    activity.content);
            System.out.println("==-->str subjectID:=" + activity.gradeId
                    + " money:=" + this.activity.contentLength + "urlStrContent:="
                    + activity.questionAddUrl);
            // A null stream is reported as type 6 with an empty error string; the flag is then
            // cleared at the end of run.
            if (inputStream == null) {
                msg = new Message();
                msg.getData().putInt("type", 6);
                msg.getData().putString("error", "");
                activity.responseHandler.sendMessage(msg);
            } else if (!activity.parseSubmitResponse(inputStream)) {
                // On a false parse no further message is posted here.
                activity.waitingResponse = false;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.waitingResponse = false;
            msg = new Message();
            msg.getData().putInt("type", 6);
            activity.responseHandler.sendMessage(msg);
            return;
        }
        activity.waitingResponse = false;
        // Thread.run does nothing here because this thread was created without a Runnable target.
        super.run();
    }

    // Without a stored user nothing is sent: reported like a failed submit, closing the dialog.
    private void reportNoUser() {
        Message msg = new Message();
        msg.getData().putInt("type", 4);
        msg.getData().putString("error", "您还未登陆，请先登陆。");
        activity.responseHandler.sendMessage(msg);
    }
}
