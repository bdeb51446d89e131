/*
 * Applies upload and recording outcomes to the question detail screen, keyed by the "type" int in
 * each message's data. Types -1 and 2 close the progress dialog, -2 and -4 end a recording with a
 * toast, 4 shows an error alert, and 6 shows a failure toast. Types 0, 1, 3 and unknown types do
 * nothing. Type 5 is the success path: it shows any reward, resets the answer box, broadcasts to
 * other screens by hint and origin, refreshes the answers and sets resultState.
 */
package com.callalio.xueyianswerquestions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class SubmitResultHandler extends Handler
{
    final QuestionDetailActivity activity;

    SubmitResultHandler(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        String s;
        switch(message.getData().getInt("type"))
        {
        case 0:
        case 1:
        case 3:
        default:
            return;

        case -1: 
            activity.progressDialog.dismiss();
            return;

        // RecordTimerTask: -2 the recording limit is reached, -4 the record file is missing or empty.
        case -2:
            activity.stopRecording();
            activity.showToast("录音时间不能超出69s");
            return;

        case -4:
            activity.cancelRecording();
            activity.showToast("录音出错！");
            return;

        case 2:
            activity.progressDialog.dismiss();
            return;

        case 4:
            activity.progressDialog.dismiss();
            // An error that arrives while pendingFlag is set only closes the dialog, without the
            // alert.
            if(!activity.pendingFlag)
            {
                s = message.getData().getString("error");
                (new AlertDialog.Builder(activity)).setTitle("\u63d0\u4ea4\u51fa\u9519").setMessage(s).setPositiveButton("\u786e\u5b9a", new NoOpDialogClickListener(this)).show();
            }
            return;

        case 5:
            break;

        case 6:
            activity.showToast("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5!");
            activity.progressDialog.dismiss();
            return;
        }
        String reward = message.getData().getString("isReward");
        Intent intent_delques;
        Intent intent_updquesanswercount;
        // A non-empty isReward must parse as an int, or parseInt throws NumberFormatException;
        // only positive values get the reward toast.
        if(reward != null && !"".equals(reward))
        {
            s = (new StringBuilder("\u606d\u559c\uff01\u83b7\u5f97")).append(reward).append("\u70b9\u6570\u5956\u52b1\uff01").toString();
            if(Integer.parseInt(reward) > 0)
                activity.showToast(s);
        }
        activity.showToast("\u63d0\u4ea4\u6210\u529f!");
        activity.progressDialog.dismiss();
        activity.noAnswerText.setVisibility(View.GONE);
        activity.answerEditText.setText("");
        activity.editLayout.setVisibility(View.GONE);
        // The hint is still set after the text is cleared, so it decides who is told. The first
        // hint case broadcasts main.broadcast.reload and does not refresh the answers here. The
        // second notifies the originating fragment and then refreshes. Any other hint only
        // refreshes.
        if(activity.answerEditText.getHint().equals("\u8f93\u5165\u8865\u5145\u5185\u5bb9"))
        {
            intent_updquesanswercount = new Intent("main.broadcast.reload");
            intent_updquesanswercount.putExtra("questionid", activity.questionId);
            activity.sendBroadcast(intent_updquesanswercount);
        }
        else
        if(activity.answerEditText.getHint().equals("\u88ab\u91c7\u7eb3\u53ef\u53e6\u83b720\u70b9\u6570"))
        {
            // A null fromActivity skips both broadcasts but still refreshes. RaceAnswerFragment
            // gets delques.broadcast.reload and DekaronFragment gets
            // Updquesanswercount.broadcast.reload, each carrying questionid.
            if(activity.fromActivity != null)
            {
                if(activity.fromActivity.equals("RaceAnswerFragment"))
                {
                    intent_delques = new Intent("delques.broadcast.reload");
                    intent_delques.putExtra("questionid", activity.questionId);
                    activity.sendBroadcast(intent_delques);
                }
                if(activity.fromActivity.equals("DekaronFragment"))
                {
                    intent_updquesanswercount = new Intent("Updquesanswercount.broadcast.reload");
                    intent_updquesanswercount.putExtra("questionid", activity.questionId);
                    activity.sendBroadcast(intent_updquesanswercount);
                }
            }
            activity.refreshAnswers();
        } else
        {
            activity.refreshAnswers();
        }
        // Set only on this type 5 success path.
        activity.resultState = 1;
    }
}
