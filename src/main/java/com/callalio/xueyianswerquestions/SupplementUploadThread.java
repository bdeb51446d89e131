package com.callalio.xueyianswerquestions;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

/**
 * Uploads a supplement to the asker's own question as a voice or image file, or as text, to
 * urlQuestion (multipart parts "content" and "imgpath"), the same way and with the same
 * submitResultHandler types as AnswerUploadThread. The file name and the last argument ("" from
 * every caller) are not sent.
 */
public class SupplementUploadThread extends AnswerUploadThread
{
    public SupplementUploadThread(QuestionDetailActivity activity, String fileName, String filePath, int annexType,
            boolean showProgress, String extraText, String classId)
    {
        super(activity, fileName, filePath, annexType, showProgress, extraText, classId);
    }

    @Override
    Map params()
    {
        Map map = new HashMap();
        // When no UserID is stored, "0" is sent as the asker's id.
        map.put("quserid", activity.settingsPrefs.getString("UserID", "0"));
        // The question id comes from the detail screen, so the supplement is attached to that
        // question.
        map.put("questionid", activity.questionId);
        return map;
    }

    @Override
    InputStream send(HttpRequestHelper helper, Map map, String file, String text)
    {
        // The params() fields, the file path and the text are sent together to the activity's
        // urlQuestion.
        return helper.uploadContent(activity.urlQuestion, map, file, text);
    }
}
