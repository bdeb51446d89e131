package com.callalio.xueyianswerquestions;

import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

/**
 * Uploads a supplement to the asker's own question as a voice or image file, or as text, to
 * urlQuestion (multipart parts "content" and "imgpath"), and reports the result through
 * submitResultHandler types like AudioUploadThread. The file name and the last argument
 * ("" from every caller) are not sent.
 */
public class QuestionUploadThread2 extends Thread
{
    final QuestionDetailActivity activity;

    String filePath;
    int annexType;
    boolean showProgress;
    String extraText;

    public QuestionUploadThread2(QuestionDetailActivity activity, String fileName, String filePath, int annexType,
            boolean showProgress, String extraText, String classId)
    {
        this.activity = activity;
        this.filePath = filePath;
        this.annexType = annexType;
        this.showProgress = showProgress;
        this.extraText = extraText;
    }

    public void run()
    {
        // pendingFlag allows one upload at a time.
        if (activity.pendingFlag)
            return;
        activity.pendingFlag = true;
        report(1, null);
        Map map = new HashMap();
        map.put("quserid", activity.settingsPrefs.getString("UserID", "0"));
        map.put("questionid", activity.questionId);
        try {
            HttpRequestHelper helper = new HttpRequestHelper(activity);
            InputStream stream;
            // annexType 1 (voice) sends annextypeid "2", 2 (image) sends "1", text sends "".
            if (annexType == 1) {
                map.put("annextypeid", "2");
                stream = helper.uploadContent(activity.urlQuestion, map, filePath, "");
            } else if (annexType == 2) {
                map.put("annextypeid", "1");
                stream = helper.uploadContent(activity.urlQuestion, map, filePath, "");
            } else {
                map.put("annextypeid", "");
                stream = helper.uploadContent(activity.urlQuestion, map, "", extraText);
            }
            if (stream == null) {
                activity.pendingFlag = false;
                report(6, null);
                return;
            }
            if (!activity.parseUploadResult(stream, showProgress)) {
                activity.pendingFlag = false;
                report(showProgress ? -1 : 6, null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.pendingFlag = false;
            report(6, null);
            return;
        }
        activity.pendingFlag = false;
        report(5, activity.isRewarded);
    }

    private void report(int type, String isReward)
    {
        Message message = new Message();
        message.getData().putInt("type", type);
        if (isReward != null)
            message.getData().putString("isReward", isReward);
        activity.submitResultHandler.sendMessage(message);
    }
}
