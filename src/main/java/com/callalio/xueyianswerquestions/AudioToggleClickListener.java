/*
 * Toggles playback on the activity's shared playbackPlayer: a tap while it plays stops it, and any
 * other tap plays the file from getRecordFilePath from the start.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

/**
 * Plays the kept recording, or stops it when it is already playing.
 */
class AudioToggleClickListener implements View.OnClickListener {
    final IWantQuestionActivity activity;

    AudioToggleClickListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playbackPlayer.isPlaying()) {
            activity.playbackPlayer.stop();
            return;
        }
        try {
            // The player is reset first so a new data source can be set after a stop or an earlier
            // play. A missing file or a failed prepare only shows a toast.
            activity.playbackPlayer.reset();
            activity.playbackPlayer.setDataSource(activity.getRecordFilePath());
            activity.playbackPlayer.prepare();
            activity.playbackPlayer.start();
        } catch (Exception e) {
            activity.showToast("播放录音出错！");
        }
    }
}
