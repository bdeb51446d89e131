/*
 * Records microphone audio as AMR narrowband at 8000 Hz into <external
 * storage>/XueYiDY/voiceRecord/<topicId>.aac. The constructor fixes the path and creates the
 * MediaRecorder. startRecording checks storage and the folder, then configures and starts the
 * recorder. stopRecording stops and releases it.
 */
package com.callalio.xueyianswerquestions.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records microphone audio to a per-topic file; the recorder is released on stop, or when it fails
 * to start, so one instance records once.
 */
public class AudioRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private static int SAMPLE_RATE = 8000;

    public AudioRecorder(String topicId) {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // The path depends only on topicId, so two recorders with the same topicId write to the
        // same file.
        filePath = buildFilePath(topicId);
    }


    private String buildFilePath(String topicId) {
        return new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/XueYiDY/voiceRecord/").append(topicId).append(".aac").toString();
    }

    public void startRecording() throws IOException {
        // Recording needs mounted external storage; otherwise it fails with an IOException whose
        // message says the SD card was not found.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD卡没有找到");
        } else {
            File localFile = new File(filePath);
            File localFileParent = localFile.getParentFile();
            // The voiceRecord folder is created on first use; if it neither exists nor can be
            // made, the IOException at the else branch is thrown.
            if ((localFileParent.exists()) || (localFileParent.mkdirs())) {
                // MediaRecorder requires this order: source, then output format, then encoder and
                // settings, then prepare and start.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setAudioSamplingRate(SAMPLE_RATE);
                recorder.setOutputFile(filePath);
                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IOException | RuntimeException e) {
                    // A failed prepare or start releases the recorder before rethrowing, so this
                    // instance cannot be started again.
                    recorder.release();
                    throw e;
                }
            } else {
                throw new IOException("文件路径未能创建");
            }
        }
    }

    public void stopRecording() {
        // stop is called before release; afterwards the recorder cannot be reused.
        recorder.stop();
        recorder.release();
    }


    public double getAmplitude() {
        if (recorder != null)
            return (recorder.getMaxAmplitude());
        else
            return 0;
    }
}
