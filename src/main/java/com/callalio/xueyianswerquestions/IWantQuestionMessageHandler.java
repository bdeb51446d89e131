/*
 * Handler that passes recording volume levels, carried in msg.what, on to
 * IWantQuestionActivity.updateRecordVolume.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

class IWantQuestionMessageHandler extends Handler {

    final IWantQuestionActivity activity;

    IWantQuestionMessageHandler(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != -1) {

            // Only levels 0 to 3 are forwarded; -1 and any other value are dropped.
            if (msg.what == 0 || msg.what == 1 || msg.what == 2 || msg.what == 3) {
                activity.updateRecordVolume(msg.what);
            }
        }
    }
}
