/*
 * Press-and-hold recording control. A press starts recording, subject to a penalty window and a
 * 500 ms gap, shows the record dialog and vibrates; sliding outside the view cancels; releasing
 * stops recording and, unless hasImage is set, keeps the file as the voice clip or resets.
 * pressState 1 marks a press in progress.
 */
package com.callalio.xueyianswerquestions;

import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class RecordTouchListener implements View.OnTouchListener {
    final IWantQuestionActivity activity;

    RecordTouchListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second down event while already pressed is ignored.
                if (activity.pressState == 1) {
                    return false;
                }
                activity.pressState = 1;

                // Within 5 s of warnTime no recording starts; the toast shows once, moving
                // clickCount from -1 to 0.
                if (System.currentTimeMillis() - activity.warnTime < 5000) {
                    if (activity.clickCount == -1) {
                        activity.clickCount++;
                        activity.showToastWithDuration("您太顽皮了！惩罚您4秒内不许录音！", Toast.LENGTH_SHORT);
                    }
                } else if (System.currentTimeMillis() - activity.lastRecordStartTime > 500) {
                    // Reached only if more than 500 ms passed since the last start.
                    activity.lastRecordStartTime = System.currentTimeMillis();
                    activity.startRecording();
                }
                activity.touchDownY = event.getY();
                activity.deleteRecordFile();

                activity.showRecordDialog(0);
                activity.vibrator = (Vibrator) activity.getApplication().getSystemService(activity.VIBRATOR_SERVICE);
                // Pattern {0, 100} with repeat -1 vibrates once for 100 ms with no delay.
                activity.vibrator.vibrate(new long[]{0, 100}, -1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!activity.isTouchInside(v, event)) {
                    activity.cancelRecording();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release that follows an accepted press is handled.
                if (activity.pressState != 1) {
                    return false;
                }
                activity.pressState = 0;

                activity.stopRecording();

                if (activity.recordDialog.isShowing()) {
                    activity.recordDialog.dismiss();
                }

                // hasImage stops this release from keeping the recording and is cleared below
                // either way.
                if (!activity.hasImage) {
                    // recordings shorter than one second are discarded
                    if (activity.recordSeconds < 1.0f) {
                        activity.resetRecording();
                    } else {
                        System.out.println(activity.getRecordFilePath());
                        File recordFile = new File(activity.getRecordFilePath());
                        if (recordFile.exists()) {
                            // recordState 2 marks a kept clip; the record button gives way to the
                            // playback layout.
                            activity.recordState = 2;
                            activity.recordButton.setVisibility(View.GONE);
                            activity.playLayout.setVisibility(View.VISIBLE);
                            activity.voiceFilePath = activity.getRecordFilePath();
                        } else {
                            activity.resetRecording();
                        }
                    }
                }

                activity.hasImage = false;

                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
