/*
 * Plays the question's audio when tapped. Each click builds a new AudioPlayer tied to yyText,
 * stores it in activity.player and plays the path from the bundle's "audio" entry.
 */
package com.callalio.xueyianswerquestions;

import android.os.Bundle;
import android.view.View;

import com.callalio.xueyianswerquestions.util.AudioPlayer;

class QuestionAudioClickListener implements
		View.OnClickListener {

	final QuestionDetailActivity activity;
	private final Bundle bundle;

	QuestionAudioClickListener(
			QuestionDetailActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public void onClick(View v) {
		this.activity.player = new AudioPlayer(this.activity.yyText);
		System.out.println(this.bundle.getString("audio"));
		this.activity.player.play(this.bundle.getString("audio"));
	}
}
