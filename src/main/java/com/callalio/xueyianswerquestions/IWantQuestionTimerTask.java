/*
 * Recording tick for IWantQuestionActivity. While timerRunning is true, each run either reports
 * the 59-second limit, or adds one to recordSeconds and checks the recording file, and it posts
 * the matching type codes to responseHandler.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import java.io.File;
import java.util.TimerTask;

class IWantQuestionTimerTask extends TimerTask {
    final IWantQuestionActivity activity;

    IWantQuestionTimerTask(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.timerRunning) {
            // Once recordSeconds reaches 59 the counter stops growing, and each further run posts
            // another -2 until timerRunning is cleared.
            if (activity.recordSeconds >= 59) {
                Message m = new Message();
                m.getData().putInt("type", -2);
                activity.responseHandler.sendMessage(m);

            } else {
                activity.recordSeconds += 1f;
                // 录音计时加一秒
                Message m = new Message();
                m.getData().putInt("type", 0);
                activity.responseHandler.sendMessage(m);
                // 检查录音文件是否存在且不为空
                File f = new File(IWantQuestionActivity.voiceRecordDir
                        + activity.recordFileName);

                // The path is built by plain string concatenation, so voiceRecordDir must end with
                // a separator; a missing or zero-length file on any tick posts -4.
                if (!f.exists() || f.length() == 0) {
                    Message m1 = new Message();
                    m1.getData().putInt("type", -4);
                    activity.responseHandler.sendMessage(m1);
                }
            }

        }
    }
}
