/*
 * Click handler on the main screen that broadcasts the main reload action, but only when
 * MainActivity.checkNetwork returns true.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.checkNetwork()) {
            Intent intent = new Intent("main.broadcast.reload");
            this.activity.sendBroadcast(intent);
        }
    }
}
