/*
 * Handler that reads the int stored under "index" in a message's data bundle. Only the value 0 is
 * matched, and no action follows for it.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.os.Handler;
import android.os.Message;

class IndexHandler extends Handler {
    final QuestionListAdapter adapter;

    IndexHandler(QuestionListAdapter questionListAdapter) {
        this.adapter = questionListAdapter;
    }

    public void handleMessage(Message message) {
        switch (message.getData().getInt("index")) {
            case 0:
                break;
        }
    }
}
