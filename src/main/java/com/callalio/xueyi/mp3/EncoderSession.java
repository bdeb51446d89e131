package com.callalio.xueyi.mp3;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Encodes PCM chunks into the MP3 file, which is opened when the first MP3 bytes are ready. It is
 * a Looper thread: message 1 (sendStopMessage) drains the queue, flushes the encoder, closes the
 * file and ends the thread (EncoderFinishHandler).
 */
class EncoderSession extends Thread {
	private final File file;
	private final byte[] mp3Buffer;
	private final List<short[]> tasks = Collections.synchronizedList(new ArrayList<short[]>());
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;
	private FileOutputStream os;

	EncoderSession(File file, int bufferSize) {
		super("EncoderSession");
		this.file = file;
		// Sized for the worst case of one full chunk: 1.25 bytes per sample, doubled, plus 7200
		// bytes. For example, bufferSize 3840 gives 7200 + 9600 = 16800 bytes.
		mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new EncoderFinishHandler(this);
		// Counted down only after handler is set, so a caller waiting in getHandler sees the new
		// handler.
		handlerReady.countDown();
		Looper.loop();
	}

	Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			// Keeps the interrupt status and returns without waiting further.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	void sendStopMessage() {
		getHandler().sendEmptyMessage(1);
	}

	/**
	 * Queues a copy of the samples read (the buffer is reused) and encodes it at once on the
	 * calling RecordingThread, so the file grows while recording and reading never runs ahead of
	 * encoding.
	 */
	void addTask(short[] rawData, int readSize) {
		// Copies and trims to readSize, because the caller reuses rawData for the next read.
		tasks.add(Arrays.copyOf(rawData, readSize));
		processData();
	}

	/** Encodes one queued chunk; returns the samples consumed, 0 when the queue is empty. */
	int processData() {
		if (tasks.isEmpty()) {
			return 0;
		}
		short[] pcm = tasks.remove(0);
		write(SimpleLame.encode(pcm, pcm, pcm.length, mp3Buffer));
		return pcm.length;
	}

	void flushAndRelease() {
		// Flushed bytes also go through write, so the file opens here if the encoder produced
		// nothing earlier.
		write(SimpleLame.flush(mp3Buffer));
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			os = null;
		}
	}

	private void write(int length) {
		// Zero or negative lengths are skipped, so no file is created until bytes exist.
		if (length <= 0) {
			return;
		}
		try {
			if (os == null) {
				file.getParentFile().mkdirs();
				os = new FileOutputStream(file);
			}
			os.write(mp3Buffer, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
