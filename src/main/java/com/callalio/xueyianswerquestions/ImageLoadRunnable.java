/*
 * Background task that raises BitmapLoader.shownCount to the loaded-bitmap count and asks the
 * adapter's handler for a grid refresh at each step.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.BitmapLoader;

class ImageLoadRunnable implements Runnable {
    final PhotoGridAdapter adapter;

    ImageLoadRunnable(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        while (BitmapLoader.shownCount != BitmapLoader.loadedBitmaps.size()) {
            BitmapLoader.shownCount++;
            Message message = new Message();
            message.what = 1;
            adapter.handler.sendMessage(message);
        }
        // Always sent, so a run with nothing new still refreshes once; with shownCount 2 and 5
        // bitmaps, four messages go out in all.
        Message message = new Message();
        message.what = 1;
        adapter.handler.sendMessage(message);
    }
}
