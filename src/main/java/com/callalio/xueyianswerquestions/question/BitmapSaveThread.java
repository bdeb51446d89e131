/*
 * Downloads every banner image again after new banner data has arrived and stores each result on
 * its item. A failed download gets the bundled placeholder and clears imageSaveEnabled, which is
 * then saved under saveImageKey. Afterwards it sends type 1 to rebuild the pager and clears
 * dataLoading.
 */
package com.callalio.xueyianswerquestions.question;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.entity.BannerItem;
import com.callalio.xueyianswerquestions.util.BitmapUtils;

/**
 * 下载运营完成后保存图片文件的线程
 */
class BitmapSaveThread extends Thread {
    final AnswerQuestionFragment owner;

    BitmapSaveThread(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        boolean result;
        for (int i = 0; i < owner.bannerItems.size(); i++) {
            bitmap = BitmapUtils.downloadBitmap(owner.bannerItems.get(i).getUrl(), owner.runningDir, owner.runningFolderName + i + ".png");
            if (owner.bannerItems.size() > i) {
                owner.bannerItems.get(i).setBitmap(bitmap);
            } else {
                BannerItem item = new BannerItem();
                item.setBitmap(bitmap);
                owner.bannerItems.add(item);
            }

            // Only failures change imageSaveEnabled, so when every download succeeds the flag
            // keeps its earlier value.
            result = bitmap != null;
            if (!result) {
                owner.imageSaveEnabled = false;
                owner.bannerItems.get(i).setBitmap(BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.bg_main_xueyi_runing));
            }
            // A placeholder stays not loaded, so BitmapDownloadThread picks that index up on a
            // later pass.
            owner.bannerItems.get(i).setLoaded(result);
        }
        owner.preferences.edit().putBoolean(owner.saveImageKey, owner.imageSaveEnabled).commit();
        owner.sendMessageType(1);
        owner.dataLoading = false;
    }
}
