package com.callalio.xueyianswerquestions.util;

import android.media.MediaPlayer;
import android.widget.TextView;

/**
 * Plays one voice from its URL and shows the state in the given TextView: "正在加载..." while the
 * stream is prepared, "正在播放..." while it plays, and the view's own text again when it ends,
 * fails or is released. Only one voice plays at a time: starting one releases the previous one.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * The instance currently allowed to play, shared by all instances.
	 */
	private static AudioPlayer current;

	private final TextView stateView;
	private CharSequence label;
	private MediaPlayer mediaPlayer;

	public AudioPlayer(TextView stateView) {
		this.stateView = stateView;
	}

	public void play(String url) {
		if (current != null && current != this)
			current.release();
		// Releasing first restores this view's original text, so the label saved below is never
		// "正在加载..." on a repeated play.
		release();
		current = this;
		label = stateView.getText();
		stateView.setText("正在加载...");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// Returns at once. onPrepared starts playback later.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad URL or player state releases immediately and restores the label.
			release();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			try {
				// Calling stop in some player states throws IllegalStateException. The catch lets
				// release still run.
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (label != null) {
			stateView.setText(label);
			label = null;
		}
		if (current == this)
			current = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignores callbacks from a player that has since been replaced or released.
		if (mp != mediaPlayer)
			return;
		mp.start();
		stateView.setText("正在播放...");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp == mediaPlayer)
			release();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mediaPlayer)
			release();
		// Returning true marks the error as handled, so onCompletion is not called as well.
		return true;
	}
}
