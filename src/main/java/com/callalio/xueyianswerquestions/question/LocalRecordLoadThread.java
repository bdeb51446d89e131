/*
 * Reads the banner record cached at runningDir plus topXmlFileName and parses it with
 * parseXmlResponse. With no cached file it clears firstRun, sends type -1 and loads the banners
 * online.
 */
package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class LocalRecordLoadThread extends Thread {
    final AnswerQuestionFragment owner;

    LocalRecordLoadThread(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        File file = new File(owner.runningDir + owner.topXmlFileName);
        if (!file.exists()) {
            // Cleared here so that a later type 1 in PagerUiHandler does not start a second online
            // load.
            owner.firstRun = false;
            owner.sendMessageType(-1);
            // 加载线上的Banner图片
            owner.loadBannerImages();
            return;
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AppLog.info("解析本地记录", ">>>>>>>>>>>>>>>>");
        owner.parseXmlResponse(is);
    }
}
