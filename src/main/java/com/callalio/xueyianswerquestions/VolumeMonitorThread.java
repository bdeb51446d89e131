/*
 * Polls the recorder's volume about every 200 ms until running is cleared, and sends a level from
 * 0 to 3 to statusHandler for the record animation.
 */
package com.callalio.xueyianswerquestions;

class VolumeMonitorThread extends Thread
{
    final QuestionDetailActivity activity;

    /**
     * Set false by the activity's thread to end the loop (volatile, so the loop sees it).
     */
    public volatile boolean running;

    VolumeMonitorThread(QuestionDetailActivity activity)
    {
        this.activity = activity;
        running = true;
    }

    public void run()
    {
        while(running) 
        {
            try
            {
                // An interrupt does not end the loop; only clearing running does.
                Thread.sleep(200L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            // Below 30 sends 0, 30 to 34 sends 1, 35 to 40 sends 2, and above 40 sends 3. For
            // example, a volume of 35 sends 2.
            int volume = activity.voiceRecorder.getVolume();
            if(volume < 30)
            {
                activity.statusHandler.sendEmptyMessage(0);
            } else
            if(volume < 35)
                activity.statusHandler.sendEmptyMessage(1);
            else
            if(volume <= 40)
                activity.statusHandler.sendEmptyMessage(2);
            else
                activity.statusHandler.sendEmptyMessage(3);
        }
    }
}
