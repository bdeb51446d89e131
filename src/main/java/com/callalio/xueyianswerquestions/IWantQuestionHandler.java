/*
 * Dispatches IWantQuestionActivity's recording and submission events by the "type" int in the
 * message data. Types -2 and -4 end a recording: -2 marks the time limit and -4 a missing or empty
 * recording file, and IWantQuestionTimerTask posts both. Types 4 and 6 report a failed submission,
 * and -1 only closes the submit dialog. Type 5 advances the upload chain by one step: first the
 * voice file while recordState is 2, then each image in BitmapLoader.loadedBitmaps in
 * uploadImageIndex order, and finally the return to MainActivity.
 */
package com.callalio.xueyianswerquestions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.BitmapLoader;

import java.io.File;

class IWantQuestionHandler extends Handler {
    final IWantQuestionActivity activity;

    IWantQuestionHandler(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without "type" reads as 0, which no case handles, so it is ignored.
        switch (msg.getData().getInt("type")) {
            case -1:
                activity.dismissSubmitDialog();
                break;
            case -2:
                // 录音时间达到上限
                activity.stopRecording();
                // IWantQuestionTimerTask sends -2 once recordSeconds has reached 59, and repeats
                // it on every tick until the timer stops running.
                activity.showToastWithDuration("录音时间不能超出59s", Toast.LENGTH_LONG);
                break;
            case -4:
                // 录音文件不存在或为空时取消录音
                activity.cancelRecording();
                activity.showToastWithDuration("录音出错！", Toast.LENGTH_SHORT);
                break;
            case 4:
                // Showing a dialog on a destroyed activity throws, so once isDestroyed is set the
                // error dialog is skipped and the submit dialog is not dismissed here either.
                if (!activity.isDestroyed) {
                    String errorMessage = msg.getData().getString("error");
                    activity.dismissSubmitDialog();
                    new AlertDialog.Builder(activity)
                            .setTitle("提交出错")
                            .setMessage(errorMessage)
                            .setPositiveButton("确定", new AlertOkListener(this))
                            .show();
                }
                break;
            case 5:
                // 依次上传语音和图片，全部完成后跳转主页
                System.out.println("AddImageInde----"
                        + BitmapLoader.loadedBitmaps.size() + "?"
                        + activity.uploadImageIndex);

                // Voice goes first: the images are reached only after recordState is no longer 2.
                if (activity.recordState == 2) {
                    if (new File(activity.voiceFilePath).exists()) {
                        new QuestionUploadThread(activity, "lyfile",
                                activity.voiceFilePath, 1, false, 0).start();
                    } else {
                        // Marking the voice as lost and re-posting type 5 moves the chain straight
                        // on to the images instead of stalling it.
                        activity.recordState = -1;
                        activity.showToast("语音文件丢失！");

                        Message msg1 = new Message();
                        msg1.getData().putInt("type", 5);
                        activity.responseHandler.sendMessage(msg1);
                    }
                } else {
                    // uploadImageIndex is the index of the next image to upload, so this stops after
                    // the last one.
                    if (BitmapLoader.loadedBitmaps.size() > activity.uploadImageIndex) {
                        String imagePath = (BitmapLoader.loadedBitmaps.get(activity.uploadImageIndex))
                                .getPath();
                        // 检查图片删除的情况
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            System.out.println(">>>"
                                    + (BitmapLoader.loadedBitmaps.get(activity.uploadImageIndex))
                                    .getPath());
                            new QuestionUploadThread(activity, "imagename",
                                    (BitmapLoader.loadedBitmaps.get(activity.uploadImageIndex))
                                            .getPath(), 2, false, activity.uploadImageIndex)
                                    .start();
                            // The thread has already received the current index as its last
                            // argument, so raising it now makes the next type-5 message pick the
                            // following image.
                            activity.uploadImageIndex++;
                        } else {
                            activity.showToast("第" + (activity.uploadImageIndex + 1)
                                    + "张图片文件丢失！");
                            Message msg1 = new Message();
                            msg1.getData().putInt("type", 5);
                            activity.responseHandler.sendMessage(msg1);

                            // A missing image counts as done and is not retried: with three images
                            // and the second deleted, threads start for indexes 0 and 2 and the
                            // chain still completes.
                            activity.uploadImageIndex++;
                        }

                    } else {
                        // 图片已经全部上传完成
                        activity.dismissSubmitDialog();
                        activity.showToast("提交成功");
                        // 通知主页刷新并跳转到主页
                        Intent reload = new Intent("main.broadcast.reload");
                        reload.putExtra("questionid", 0);
                        activity.sendBroadcast(reload);
                        // The broadcast's extras, holding questionid 0, are reused as the bundle
                        // for the MainActivity launch, with indexp set to "1".
                        Bundle b = reload.getExtras();
                        Intent intent = new Intent(activity, MainActivity.class);
                        b.putString("indexp", "1");
                        intent.putExtras(b);
                        activity.startActivity(intent);
                        // 上传完成后清空图片缓存
                        if (BitmapLoader.loadedBitmaps != null) {
                            // loadedBitmaps and shownCount are static on BitmapLoader, so without
                            // this reset the next use would still hold these images.
                            BitmapLoader.loadedBitmaps.clear();
                            BitmapLoader.shownCount = 0;
                        }
                        activity.finish();

                    }
                }
                break;
            case 6:
                // The dismissal runs even after destruction; only the toast is guarded by
                // isDestroyed.
                activity.dismissSubmitDialog();
                if (!activity.isDestroyed) {
                    activity.showToast("提交出错请重新提交！-_-");
                }
        }
    }
}
