/*
 * Handler that reads the int stored under "ok" in a message's data bundle. Only the value 0 is
 * matched, and no action follows for it.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.os.Handler;
import android.os.Message;

class OkHandler extends Handler {
    final QuestionListAdapter adapter;

    OkHandler(QuestionListAdapter questionListAdapter) {
        this.adapter = questionListAdapter;
    }

    public void handleMessage(Message message) {
        switch (message.getData().getInt("ok")) {
            case 0:
                break;
        }
    }
}
