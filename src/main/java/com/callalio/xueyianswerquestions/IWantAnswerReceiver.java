/*
 * Broadcast receiver that relabels IWantAnswerActivity's sxButton with the intent's "bank" extra,
 * the same extra that XkNjConfirmListener puts into its broadcasts.
 */
package com.callalio.xueyianswerquestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IWantAnswerReceiver extends BroadcastReceiver {
    final IWantAnswerActivity activity;

    IWantAnswerReceiver(IWantAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.sxButton.setText(intent.getStringExtra("bank"));

    }
}
