/*
 * Forwards each non-null broadcast Intent to the activity's addSupplement; a null intent is
 * ignored.
 */
package com.callalio.xueyianswerquestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DetailBroadcastReceiver extends BroadcastReceiver
{
    final QuestionDetailActivity activity;

    DetailBroadcastReceiver(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
            activity.addSupplement(intent);
    }
}
