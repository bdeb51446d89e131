/*
 * Passes volume levels 0 to 3, sent as message.what by VolumeMonitorThread, to updateRecordAnim on
 * the handler's thread; any other what value is ignored.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler
{
    final QuestionDetailActivity activity;

    StatusHandler(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        if(message.what != -1 && (message.what == 0 || message.what == 1 || message.what == 2 || message.what == 3))
            activity.updateRecordAnim(message.what);
    }
}
