/*
 * Adapter that runs AppUpdater.downloadApk on whichever thread executes it, here a new Thread.
 */
package com.callalio.xueyianswerquestions.util;

class DownloadRunnable implements Runnable {

	String label;
	final AppUpdater updater;

	public DownloadRunnable(AppUpdater updater) {
		this.updater = updater;
		label = "";
	}

	public void run() {
		updater.downloadApk();
	}
}
