/*
 * Uploads an answer from a background thread and reports each stage to the activity's
 * submitResultHandler by a "type" int in the message data. A run started while pendingFlag is set
 * does nothing. Otherwise it sets the flag, sends type 1, posts the user id, the URL-encoded user
 * name and the question id to urlTopic, and clears the flag again on every exit path. Failures end
 * with type 6, and a parsed success ends with type 5 carrying the activity's isRewarded value.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

/**
 * Uploads one answer as a voice or image file, or as text, then reports the result through
 * submitResultHandler types.
 */
public class NewAnswerUploadThread extends Thread
{
    final QuestionDetailActivity activity;

    boolean showProgress;
    String extraText;
    String fileName;
    String filePath;
    int annexType;

    public NewAnswerUploadThread(QuestionDetailActivity activity, String fileName, String filePath, int annexType,
            boolean showProgress, String extraText)
    {
        this.extraText = "";
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
        this.annexType = annexType;
        this.showProgress = showProgress;
        this.extraText = extraText;
    }

    public void run()
    {
        if(!activity.pendingFlag)
        {
            activity.pendingFlag = true;
            Message message = new Message();
            message.getData().putInt("type", 1);
            activity.submitResultHandler.sendMessage(message);
            Map map = new HashMap();
            // The user id falls back to "0" when the setting is absent.
            map.put("auserid", activity.settingsPrefs.getString("UserID", "0"));
            map.put("ausername", URLEncoder.encode(activity.settingsPrefs.getString("Username", "\u6e38\u5ba2")));
            map.put("questionid", activity.questionId);

        try {
            HttpRequestHelper helper = new HttpRequestHelper(activity);
        InputStream stream;
            // annexType picks the attachment: 1 sends the file at filePath with annextypeid "2", 2
            // sends it with "1", and any other value sends extraText as the content with no file.
            if (annexType == 1) {
                map.put("annextypeid", "2");
                stream = helper.uploadAnswer(activity.urlTopic, map, filePath, "");
            }
            else {
                if (annexType == 2){
                    map.put("annextypeid", "1");
                    stream = helper.uploadAnswer(activity.urlTopic, map, filePath, "");
                }
                else {
                    // annextypeid is added, as an empty string, only when extraText is non-empty;
                    // with null or empty text the key is left out.
                    if ((extraText != null) && (!extraText.equals("")))
                        map.put("annextypeid", "");
                    stream = helper.uploadAnswer(activity.urlTopic, map, "", extraText);
                }

            }

            // A null stream means the request failed. helper.errorCode picks the message: 1 is a
            // connection failure, 2 and 3 share the timeout text, 4 is a server error, and any
            // other code gets the generic text.
            if (stream == null) {
                message = new Message();
                message.getData().putInt("type", 6);
                if (helper.errorCode == 1) {
                    message.getData().putString("error", "服务器连接失败，文件上传失败！");
                }
                else if (helper.errorCode == 3) {
                    message.getData().putString("error", "服务器连接超时，文件上传失败！");
                }
                else if (helper.errorCode == 2) {
                    message.getData().putString("error", "服务器连接超时，文件上传失败！");
                }
                else if (helper.errorCode == 4) {
                    message.getData().putString("error", "服务器返回错误，文件上传失败！");
                }
                else {
                    message.getData().putString("error", "提交出错，文件上传失败！");
                }
                activity.pendingFlag = false;
                activity.submitResultHandler.sendMessage(message);
                return;
            }
            // A failed parse sends type 6 (failure) when showProgress is false.
            if (!activity.parseUploadResult(stream, showProgress)) {
                activity.pendingFlag = false;
                // With showProgress, a failed parse is reported only as type -1, which just
                // dismisses the progress dialog and shows no failure toast.
                if (showProgress) {
                    message = new Message();
                    message.getData().putInt("type", -1);
                    activity.pendingFlag = false;
                    activity.submitResultHandler.sendMessage(message);
                    return;
                }
                message = new Message();
                message.getData().putInt("type", 6);
                activity.pendingFlag = false;
                activity.submitResultHandler.sendMessage(message);
                return;
            }
            // On success with showProgress, type -1 is sent here and type 5 still follows after
            // the try block.
            if (showProgress) {
                message = new Message();
                message.getData().putInt("type", -1);
                activity.pendingFlag = false;
                activity.submitResultHandler.sendMessage(message);
            }
            activity.pendingFlag = false;
        }catch (Exception e){
            e.printStackTrace();
            activity.pendingFlag = false;
            message = new Message();
            message.getData().putInt("type", 6);
            activity.submitResultHandler.sendMessage(message);
            return;
        }
            // Reached only after a successful parse; SubmitResultHandler reads isReward from this
            // message to show the reward toast, then refreshes the answers.
            message = new Message();
            message.getData().putInt("type", 5);
            message.getData().putString("isReward", activity.isRewarded);
            activity.submitResultHandler.sendMessage(message);
            activity.pendingFlag = false;
            super.run();
        }
    }
}
