package com.callalio.xueyianswerquestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes every non-null broadcast intent to addSupplement.
 */
class DetailBroadcastReceiver extends BroadcastReceiver
{
    final QuestionDetailActivity activity;

    DetailBroadcastReceiver(QuestionDetailActivity quesetiondetailactivity)
    {
        activity = quesetiondetailactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
            activity.addSupplement(intent);
    }
}
