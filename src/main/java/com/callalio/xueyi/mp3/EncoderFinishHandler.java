/*
 * On message 1, drains the EncoderSession until processData returns 0 or less, drops queued
 * messages, then flushes and releases it and quits this handler's looper. The session is held only
 * through a weak reference.
 */
package com.callalio.xueyi.mp3;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EncoderFinishHandler extends Handler {
	WeakReference sessionRef;

	public EncoderFinishHandler(EncoderSession session) {
		sessionRef = new WeakReference(session);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			EncoderSession encoder = (EncoderSession) sessionRef.get();
			// drain all pending data before flushing
			while (encoder.processData() > 0) {
			}
			// Pending messages are dropped before the flush so no queued work runs against the
			// released session.
			removeCallbacksAndMessages(null);
			encoder.flushAndRelease();
			getLooper().quit();
		}
		super.handleMessage(msg);
	}
}
