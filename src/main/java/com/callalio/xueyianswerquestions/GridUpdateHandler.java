/*
 * Handler for the photo grid: a message with what 1 makes the activity's imageAdapter redraw its
 * cells, and other codes are ignored.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

class GridUpdateHandler extends Handler {
    final PhotoGridAdapter adapter;

    GridUpdateHandler(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                adapter.activity.imageAdapter.notifyDataSetChanged();
                break;
        }
        super.handleMessage(msg);
    }
}
