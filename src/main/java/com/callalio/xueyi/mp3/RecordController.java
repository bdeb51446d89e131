package com.callalio.xueyi.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone on a RecordingThread and encodes the PCM through SimpleLame into an MP3
 * file while recording. The file is opened by the encoder only when its first MP3 bytes are ready,
 * so a file deleted right after start() does not swallow the new recording.
 */
public class RecordController {
	private static final int SAMPLE_RATE = 44100;
	private static final int MP3_BIT_RATE = 32;
	private static final PcmFormat PCM_FORMAT = PcmFormat.PCM_16BIT;
	// The buffer holds a whole number of 160-frame periods.
	private static final int FRAME_COUNT = 160;

	private final File recordFile;
	private RecordingThread recordingThread;
	private volatile int volume;

	volatile boolean isRecording = false;
	AudioRecord audioRecord = null;
	int bufferSize;
	short[] pcmBuffer;
	EncoderSession encodeThread;

	public RecordController(String fileName, String dirPath) {
		recordFile = new File(dirPath, fileName);
	}

	public void start() throws IOException {
		// A second start while recording is ignored.
		if (isRecording) {
			return;
		}
		isRecording = true;
		recordingThread = new RecordingThread(this);
		recordingThread.start();
	}

	/** Runs on the RecordingThread. */
	void initAudioRecorder() throws IOException {
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				PCM_FORMAT.getEncoderMode());
		// The buffer is rounded up to whole 160-frame periods. With 2-byte samples, a minimum of
		// 3528 bytes is 1764 frames, 1764 % 160 = 4, and adding 156 gives 1920 frames, or 3840
		// bytes.
		int frameSize = bufferSize / PCM_FORMAT.getSampleBytes();
		if (frameSize % FRAME_COUNT != 0) {
			frameSize += FRAME_COUNT - frameSize % FRAME_COUNT;
			bufferSize = frameSize * PCM_FORMAT.getSampleBytes();
		}
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, PCM_FORMAT.getEncoderMode(), bufferSize);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			// Released before throwing so the microphone is not held. The exception is thrown on
			// the RecordingThread.
			record.release();
			throw new IOException("AudioRecord not initialized");
		}
		pcmBuffer = new short[bufferSize];
		// The encoder is set up before the EncoderSession starts encoding into it.
		SimpleLame.initDefault(SAMPLE_RATE, 1, SAMPLE_RATE, MP3_BIT_RATE);
		encodeThread = new EncoderSession(recordFile, bufferSize);
		encodeThread.start();
		// Assigned last, so stop() only stops a recorder that initialized.
		audioRecord = record;
	}

	/** Returns once the MP3 file is complete. */
	public void stop() throws IOException {
		// The order matters. Ending the reader first means addTask is no longer called when the
		// recorder is released. The stop message then flushes and closes the file, and the join
		// waits for that.
		isRecording = false;
		if (recordingThread != null) {
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordingThread = null;
		}
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if (encodeThread != null) {
			encodeThread.sendStopMessage();
			try {
				encodeThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			encodeThread = null;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	void updateVolume(int volume) {
		this.volume = volume;
	}

	public int getVolume() {
		return volume;
	}
}
