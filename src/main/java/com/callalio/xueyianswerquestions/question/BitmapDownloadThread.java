/*
 * Retries every banner image not yet marked loaded, saving each under the running directory as
 * runningFolderName plus its index plus ".png". Each success is marked loaded and sent to the
 * owner's messageHandler as a type 4 message with its index, so that copy can be swapped into the
 * pager. At the end the all-success flag is written to the owner and to preferences, and
 * runDataLoading is cleared.
 */
package com.callalio.xueyianswerquestions.question;

import android.graphics.Bitmap;
import android.os.Message;

import com.callalio.xueyianswerquestions.entity.BannerItem;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.BitmapUtils;

/**
 * 下载运营图片的工作线程
 */
class BitmapDownloadThread extends Thread {
    final AnswerQuestionFragment owner;

    BitmapDownloadThread(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        boolean allSuccess = true;
        Bitmap bitmap;
        Message msg;
        for (int i = 0; i < owner.bannerItems.size(); i++) {
            if (!owner.bannerItems.get(i).isLoaded()) {
                bitmap = BitmapUtils.downloadBitmap(owner.bannerItems.get(i).getUrl(), owner.runningDir, owner.runningFolderName + i + ".png");
                AppLog.info(">>>>>下载未下载成功的图片", "??????????" + owner.bannerItems.get(i).getUrl());
                if (owner.bannerItems.size() > i) {
                    owner.bannerItems.get(i).setBitmap(bitmap);
                } else {
                    BannerItem item = new BannerItem();
                    item.setBitmap(bitmap);
                    owner.bannerItems.add(item);
                }

                // One null bitmap leaves allSuccess false for the whole pass, even when later
                // images succeed.
                if (bitmap == null) {
                    allSuccess = false;
                    owner.bannerItems.get(i).setLoaded(false);
                } else {
                    owner.bannerItems.get(i).setLoaded(true);
                    msg = new Message();
                    msg.getData().putInt("type", 4);
                    msg.getData().putInt("index", i);
                    owner.messageHandler.sendMessage(msg);
                }
            }

        }
        // runDataLoading is cleared only after the flag has been committed on this worker thread.
        owner.imageSaveEnabled = allSuccess;
        owner.preferences.edit().putBoolean(owner.saveImageKey, owner.imageSaveEnabled).commit();
        owner.runDataLoading = false;
    }
}
