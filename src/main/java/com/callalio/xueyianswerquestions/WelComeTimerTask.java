/*
 * Timer task for the welcome screen: when it fires it starts MainActivity and finishes
 * WelComeActivity, so back does not return to the welcome screen.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;

import java.util.TimerTask;

class WelComeTimerTask extends TimerTask {
    final WelComeActivity activity;

    WelComeTimerTask(WelComeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        activity.finish();

    }
}
