/*
 * Worker started by PagerUiHandler that fills the owner's banner items from cached files, one for
 * each index below bannerCount, then sends type 1 so the pager is rebuilt. A missing file falls
 * back to the bundled drawable, so each slot gets a bitmap.
 */
package com.callalio.xueyianswerquestions.question;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.entity.BannerItem;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.BitmapUtils;

class BitmapLoadThread extends Thread {
    final PagerUiHandler handler;

    BitmapLoadThread(PagerUiHandler h) {
        handler = h;
    }

    @Override
    public void run() {
        for (int i = 0; i < handler.owner.bannerCount; i++) {
            // Reads the same name the download threads save to; with runningFolderName "f", index
            // 2 reads runningDir + "f2.png".
            Bitmap bmp = BitmapUtils.loadBitmap(handler.owner.runningDir + handler.owner.runningFolderName + i + ".png");
            if (bmp == null) {
                AppLog.info("init", handler.owner.bannerItems.size() + ">>>>>>>>>>>>>" + i);
                bmp = BitmapFactory.decodeResource(handler.owner.activity.getResources(), R.drawable.bg_main_xueyi_runing);
            }

            // Existing items only get the bitmap; an index past the end of the list appends a new
            // item.
            if (handler.owner.bannerItems.size() > i) {
                handler.owner.bannerItems.get(i).setBitmap(bmp);
            } else {
                BannerItem item = new BannerItem();
                item.setBitmap(bmp);
                handler.owner.bannerItems.add(item);
            }
            AppLog.info("msg>>>>1", "????");
        }
        handler.owner.sendMessageType(1);
    }
}
