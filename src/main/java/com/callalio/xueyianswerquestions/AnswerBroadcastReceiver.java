package com.callalio.xueyianswerquestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An "isanswer" extra of "true" sets answeredFlag to 1; an empty or absent extra redraws the
 * answer list instead.
 */
class AnswerBroadcastReceiver extends BroadcastReceiver
{
    final QuestionDetailActivity activity;

    AnswerBroadcastReceiver(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent.getStringExtra("isanswer") != null && !intent.getStringExtra("isanswer").equals(""))
        {
            if(intent.getStringExtra("isanswer").equals("true"))

                activity.answeredFlag = 1;
        }else
        {
            activity.answerAdapter.notifyDataSetChanged();
            activity.answerListView.invalidate();
        }
    }
}
