/*
 * Drives press-to-talk voice recording on the question detail screen from touch events. A press
 * starts recording when the rate limits allow it, then shows the record dialog and vibrates. A
 * move outside the view cancels the recording. A release stops recording and, if the recording was
 * kept, uploads the file through a thread chosen by the answer box's hint text. State is shared
 * through the activity's pressState, recordState, isLoading and timing fields.
 */
package com.callalio.xueyianswerquestions;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

class DetailRecordTouchListener
    implements android.view.View.OnTouchListener
{
    final QuestionDetailActivity activity;

    DetailRecordTouchListener(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            // pressState 1 marks a press in progress, so a repeated down event is ignored until
            // release.
            if(activity.pressState != 1)
            {
                activity.pressState = 1;
                // Within 5000 ms of tooFastToastTime recording is refused; outside that window a
                // new start also needs more than 500 ms since the last one. For example, a press
                // 300 ms after the previous start records nothing but still shows the dialog and
                // vibrates below.
                if(System.currentTimeMillis() - activity.tooFastToastTime >= 5000L)
                {
                    if(System.currentTimeMillis() - activity.lastRecordStartTime > 500L)
                    {
                        activity.lastRecordStartTime = System.currentTimeMillis();
                        activity.startRecording();
                    }
                } else
                {
                    // The refusal toast shows only while tapCount is -1; raising it to 0 keeps the
                    // toast from repeating on later refused presses.
                    if(activity.tapCount == -1)
                    {
                        activity.tapCount = activity.tapCount + 1;
                        activity.showToast("您太顽皮了！惩罚您4秒内不许录音！");
                    }
                }
                activity.touchDownY = motionevent.getY();
                activity.deleteRecordFile();
                
                activity.showRecordDialog(0);
                // Pattern {0, 100} means no delay, then 100 ms of vibration; the repeat index -1
                // plays it once.
                activity.vibrator = (Vibrator)activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                activity.vibrator.vibrate(new long[] {
                    0L, 100L
                }, -1);
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a release that follows an accepted press does anything. pressState is reset
            // first, so a second up or cancel event is ignored.
            if(activity.pressState == 1)
            {
                activity.pressState = 0;
                activity.stopRecording();
                if(activity.recordDialog.isShowing())
                    activity.recordDialog.dismiss();
                // Skipped while isLoading is set (the flag is cleared below either way), and when
                // stopRecording (too short, with its tip) or a cancel has discarded the recording.
                if(!activity.isLoading && activity.recordState == 2)
                    {
                        System.out.println(activity.getRecordFilePath());
                        // If the file is absent, only a toast is shown and nothing is uploaded.
                        File file = new File(activity.getRecordFilePath());
                        if(file.exists())
                        {
                            activity.recordState = 2;
                            System.out.println(activity.answerEditText.getHint());
                            // The hint picks the upload. The follow-up answer hint uses
                            // AnswerUploadThread with type "2", the follow-up question hint uses
                            // type "1", the supplement hint uses SupplementUploadThread, and any
                            // other hint posts a new answer.
                            if(activity.answerEditText.getHint().equals("输入追答内容"))
                            {
                                // Each branch replaces progressDialog with a fresh transparent
                                // dialog, so a later dismiss by the result handler acts on this
                                // one.
                                activity.progressDialog = new Dialog(activity, R.style.progress_dialog);
                                activity.progressDialog.setContentView(R.layout.dialog);
                                activity.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ((TextView)activity.progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("\u6b63\u5728\u8ffd\u7b54\u8bed\u97f3\u3002\u3002\u3002");
                                activity.progressDialog.show();
                                (new AnswerUploadThread(activity, file.getName(), activity.getRecordFilePath(), 1, false, "", "2")).start();
                            }else
                            if(activity.answerEditText.getHint().equals("输入追问内容"))
                            {
                                activity.progressDialog = new Dialog(activity, R.style.progress_dialog);
                                activity.progressDialog.setContentView(R.layout.dialog);
                                activity.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ((TextView)activity.progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("提交语音中...");
                                activity.progressDialog.show();
                                (new AnswerUploadThread(activity, file.getName(), activity.getRecordFilePath(), 1, false, "", "1")).start();
                            }else
                            if(activity.answerEditText.getHint().equals("输入补充内容"))
                            {
                                activity.progressDialog = new Dialog(activity, R.style.progress_dialog);
                                activity.progressDialog.setContentView(R.layout.dialog);
                                activity.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ((TextView)activity.progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("补充语音中...");
                                activity.progressDialog.show();
                                (new SupplementUploadThread(activity, file.getName(), activity.getRecordFilePath(), 1, false, "", "")).start();
                            }else
                            {
                                // annexType 1 makes NewAnswerUploadThread send the file with
                                // annextypeid "2"; with showProgress false, its success ends with
                                // a type 5 message alone.
                                activity.progressDialog = new Dialog(activity, R.style.progress_dialog);
                                activity.progressDialog.setContentView(R.layout.dialog);
                                activity.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ((TextView)activity.progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("正在提交...");
                                activity.progressDialog.show();
                                (new NewAnswerUploadThread(activity, file.getName(), activity.getRecordFilePath(), 1, false, "")).start();
                            }
                        } else
                        {
                            activity.showToast("录音文件丢失！");
                        }
                    }
                // Cleared on every accepted release, whether or not an upload started.
                activity.isLoading = false;
                break;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // Runs on each move event outside the view's bounds, not only the first one.
            if(!activity.isTouchInside(view, motionevent))
            {
                activity.cancelRecording();
                break;
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}
