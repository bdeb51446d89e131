package com.callalio.xueyianswerquestions;

import android.os.Message;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

/**
 * Uploads a follow-up to one answer (classId "1" 追问, "2" 追答) as a voice or image file, or as
 * text, to urlAnswer, and reports the result through submitResultHandler types like
 * NewAnswerUploadThread. The answer is the one whose id ReplyClickListener put in the edit
 * text's tag.
 */
public class AnswerUploadThread extends Thread
{
    final QuestionDetailActivity activity;

    String filePath;
    int annexType;
    boolean showProgress;
    String extraText;
    String classId;

    public AnswerUploadThread(QuestionDetailActivity activity, String fileName, String filePath, int annexType,
            boolean showProgress, String extraText, String classId)
    {
        this.activity = activity;
        this.filePath = filePath;
        this.annexType = annexType;
        this.showProgress = showProgress;
        this.extraText = extraText;
        this.classId = classId;
    }

    public void run()
    {
        // pendingFlag allows one upload at a time.
        if (activity.pendingFlag)
            return;
        // Every return below clears pendingFlag before reporting, so a later upload can start.
        activity.pendingFlag = true;
        // Type 1 tells the handler the upload has begun.
        report(1, null);
        Map map = params();
        try {
            HttpRequestHelper helper = new HttpRequestHelper(activity);
            InputStream stream;
            // annexType 1 (voice) sends annextypeid "2", 2 (image) sends "1", text sends "".
            if (annexType == 1) {
                map.put("annextypeid", "2");
                stream = send(helper, map, filePath, "");
            } else if (annexType == 2) {
                map.put("annextypeid", "1");
                stream = send(helper, map, filePath, "");
            } else {
                map.put("annextypeid", "");
                stream = send(helper, map, "", extraText);
            }
            if (stream == null) {
                // A failed request reports type 6 without an error text.
                activity.pendingFlag = false;
                report(6, null);
                return;
            }
            if (!activity.parseUploadResult(stream, showProgress)) {
                activity.pendingFlag = false;
                // A parse failure reports -1 with showProgress and 6 without it.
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
        // Success is type 5 with isRewarded. Reward is only read after a successful parse.
        report(5, activity.isRewarded);
    }

    /** The query of a follow-up; SupplementUploadThread sends a supplement's instead. */
    Map params()
    {
        Map map = new HashMap();
        map.put("auserid", activity.settingsPrefs.getString("UserID", "0"));
        // The name is URL-encoded. A missing name falls back to the guest default, and a missing
        // id to "0".
        map.put("ausername", URLEncoder.encode(activity.settingsPrefs.getString("Username", "游客")));
        map.put("questionid", activity.questionId);
        // String.valueOf turns a missing tag into the text "null".
        map.put("answerid", String.valueOf(activity.answerEditText.getTag()));
        map.put("classid", classId);
        return map;
    }

    InputStream send(HttpRequestHelper helper, Map map, String file, String text)
    {
        // All three follow-up kinds post to urlAnswer.
        return helper.uploadAnswer(activity.urlAnswer, map, file, text);
    }

    private void report(int type, String isReward)
    {
        // A fresh Message is built for each report, because one that has been sent cannot be sent
        // again.
        Message message = new Message();
        message.getData().putInt("type", type);
        if (isReward != null)
            message.getData().putString("isReward", isReward);
        activity.submitResultHandler.sendMessage(message);
    }
}
