/*
 * Uploads one attachment, the recording when sourceType is 1 or else the photo at itemIndex in
 * BitmapLoader.loadedBitmaps, to activity.attachmentAddUrl for questionId. It shares the
 * waitingResponse gate with QuestionSubmitThread, posts type 1 when it starts, and records the
 * outcome on the activity: recordState 0 or -1 for the recording, the ImageItem's enabled flag for
 * a photo. Failing to get a reply ends with type 6.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.BitmapLoader;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.ImageItem;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class QuestionUploadThread extends Thread {
    final IWantQuestionActivity activity;
    /**
     * 1 selects the recording path; any other value treats filePath as the photo at itemIndex.
     */
    int sourceType;
    String filePath;
    String name;
    /**
     * When true, a finished upload, successful or not, also posts type -1.
     */
    boolean notify;
    int itemIndex;

    public QuestionUploadThread(IWantQuestionActivity activity, String name, String filePath, int sourceType, boolean notify, int itemIndex) {
        this.activity = activity;
        this.filePath = filePath;
        this.name = name;
        this.sourceType = sourceType;
        this.notify = notify;
        this.itemIndex = itemIndex;
    }

    @Override
    public void run() {
        if (activity.waitingResponse) {
            return;
        } else {
            activity.waitingResponse = true;
        }
        Message msg = new Message();
        msg.getData().putInt("type", 1);
        activity.responseHandler.sendMessage(msg);

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "question");
        params.put("targetId", activity.questionId);
        // Only the last path segment is sent, e.g. /sdcard/pic/a.jpg gives a.jpg.
        params.put("fileName", new File(filePath).getName());
        try {
            HttpRequestHelper requestHelper = new HttpRequestHelper(activity);
            InputStream inputStream = null;
            // The path goes in the fourth argument for a recording and the third for a photo.
            if (this.sourceType == 1) {
                inputStream = requestHelper.uploadQuestion(this.activity.attachmentAddUrl, params, null,
                        filePath, "", this.activity.content);
            } else {
                inputStream = requestHelper.uploadQuestion(this.activity.attachmentAddUrl, params, filePath,
                        null, "", this.activity.content);
            }
            if (inputStream == null) {
                msg = new Message();
                msg.getData().putInt("type", 6);
                msg.getData().putString("error", "");
                activity.waitingResponse = false;
                activity.responseHandler.sendMessage(msg);
                return;
            }
            // parseUploadResponse also receives notify; a false result marks this attachment as
            // failed and posts either -1 or 5, not both.
            if (!activity.parseUploadResponse(inputStream, this.notify)) {
                if (this.sourceType == 1) {
                    // -1 marks the recording upload as failed; success sets 0 below.
                    activity.recordState = -1;
                } else {
                    ((ImageItem) BitmapLoader.loadedBitmaps.get(this.itemIndex)).setEnabled(false);
                }
                activity.waitingResponse = false;
                if (this.notify) {
                    msg = new Message();
                    msg.getData().putInt("type", -1);
                    activity.waitingResponse = false;
                    activity.responseHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.getData().putInt("type", 5);
                    activity.waitingResponse = false;
                    activity.responseHandler.sendMessage(msg);
                }
                return;
            }

            if (sourceType == 1) {
                activity.recordState = 0;
            } else {
                ((ImageItem) BitmapLoader.loadedBitmaps.get(itemIndex)).setEnabled(true);
            }
            // On success with notify set, -1 goes out here and type 5 follows after the try, so
            // both arrive in that order.
            if (notify) {
                msg = new Message();
                msg.getData().putInt("type", -1);
                activity.waitingResponse = false;
                activity.responseHandler.sendMessage(msg);
            }
            activity.waitingResponse = false;

        } catch (Exception e) {
            e.printStackTrace();
            activity.waitingResponse = false;
            msg = new Message();
            msg.getData().putInt("type", 6);
            activity.responseHandler.sendMessage(msg);
            return;
        }
        // Reached only on success; without notify this type 5 is the sole completion message.
        msg = new Message();
        msg.getData().putInt("type", 5);
        activity.responseHandler.sendMessage(msg);
        activity.waitingResponse = false;
        super.run();
    }
}
