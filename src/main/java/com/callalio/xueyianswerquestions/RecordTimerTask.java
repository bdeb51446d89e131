/*
 * Timer tick for voice recording that does nothing while isTimerRunning is false. Each tick below
 * 69 adds one to recordSeconds and sends type 0, then sends type -4 if the record file is missing
 * or empty. At 69 or more it sends type -2, so SubmitResultHandler stops the recording.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import java.io.File;
import java.util.TimerTask;

class RecordTimerTask extends TimerTask
{
    final QuestionDetailActivity activity;

    RecordTimerTask(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        if(activity.isTimerRunning)
        {
            // For example, at 68 a tick raises the count to 69, and the following tick sends -2
            // instead of counting.
            if(activity.recordSeconds >= 69F)
            {
                Message message = new Message();
                message.getData().putInt("type", -2);
                activity.submitResultHandler.sendMessage(message);
            } else
            {
                activity.recordSeconds = activity.recordSeconds + 1.0F;
                Message message1 = new Message();
                message1.getData().putInt("type", 0);
                activity.submitResultHandler.sendMessage(message1);
                // The file is checked after type 0 is sent, so a failing tick sends both 0 and -4.
                File file = new File(QuestionDetailActivity.voiceRecordDir + activity.voiceFileName);
                if(!file.exists() || file.length() == 0L)
                {
                    Message message2 = new Message();
                    message2.getData().putInt("type", -4);
                    activity.submitResultHandler.sendMessage(message2);
                    return;
                }
            }
        }
    }
}
