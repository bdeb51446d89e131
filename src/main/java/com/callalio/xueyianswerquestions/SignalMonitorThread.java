/*
 * Polls the recorder's volume every 200 ms while running is true and posts a level to uiHandler:
 * below 30 gives 0, 30 to 34 gives 1, 35 to 40 gives 2, above 40 gives 3, so a volume of 37 posts
 * 2.
 */
package com.callalio.xueyianswerquestions;

class SignalMonitorThread extends Thread {
    final IWantQuestionActivity activity;
    public volatile boolean running=true;

    SignalMonitorThread(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int volume = activity.recorder.getVolume();
            if (volume < 30) {
                activity.uiHandler.sendEmptyMessage(0);
                continue;
            }
            if (volume < 35) {
                activity.uiHandler.sendEmptyMessage(1);
                continue;
            }
            if (volume <= 40) {
                activity.uiHandler.sendEmptyMessage(2);
                continue;
            }
            activity.uiHandler.sendEmptyMessage(3);
        }
    }
}
