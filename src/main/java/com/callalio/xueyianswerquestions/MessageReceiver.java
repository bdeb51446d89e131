/*
 * Receiver for MainActivity: a broadcast with a msg extra is shown as a short toast, and one
 * without it triggers the activity's wdClick(null).
 */
package com.callalio.xueyianswerquestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class MessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MessageReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getExtras().getString("msg") != null) {
            // Toast failures are only logged, so the receiver returns normally.
            try {
                Toast.makeText(context, intent.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.activity.wdClick(null);
        }
    }
}
