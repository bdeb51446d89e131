/*
 * Runs the capture loop for a RecordController. It creates the AudioRecord if there is none and
 * starts recording. While isRecording stays true, it reads PCM into the controller's shared
 * buffer, queues each read for MP3 encoding and reports a loudness value. A failure inside one
 * pass reports volume 0 and the loop goes on, while an IOException during setup clears
 * isRecording.
 */
package com.callalio.xueyi.mp3;

import android.media.AudioRecord;

import com.callalio.xueyianswerquestions.util.AppLog;

import java.io.IOException;

class RecordingThread extends Thread {

	final RecordController controller;

	RecordingThread(RecordController controller) {
		this.controller = controller;
	}

	public void run() {
		try {
			if (controller.audioRecord == null) {
				controller.initAudioRecorder();
			}
			controller.audioRecord.startRecording();
			while (controller.isRecording) {
				try {
					if (controller.audioRecord == null
							|| controller.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
						controller.updateVolume(0);
					} else {
						int read = controller.audioRecord.read(controller.pcmBuffer, 0,
								controller.bufferSize);
						if (read > 0) {
							int i;
							// 编码mp3
							controller.encodeThread.addTask(controller.pcmBuffer, read);
							long v = 0;
							// Only the samples of this read are summed, in a long, since squares of
							// loud samples overflow an int within a few samples.
							for (i = 0; i < read; i++) {
								v += controller.pcmBuffer[i] * controller.pcmBuffer[i];
							}
							// The mean square is divided by 10 and shifted right by 3. For
							// example, v=80000 over read=100 gives 800, then 80 after the
							// division, then 80>>3=10.
							int db = Math.abs((int) (v / ((float) read) / 10) >> 3);
							AppLog.error("音量", db + "》》" + v + ">>" + read
									+ "?>>>" + controller.bufferSize);
							controller.updateVolume(db);
						}
					}
				} catch (Exception e) {
					controller.updateVolume(0);
				}
			}
		} catch (IOException e2) {
			controller.isRecording = false;
			e2.printStackTrace();
		}
	}
}
