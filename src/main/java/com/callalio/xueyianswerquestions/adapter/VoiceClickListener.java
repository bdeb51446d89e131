/*
 * Replaces the adapter's shared recordPlayer with a new AudioPlayer bound to the follow-up's
 * label, then plays that follow-up's voice URL. The answer and the follow-up are looked up by
 * position and index when the view is tapped.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.view.View;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.util.AudioPlayer;

/**
 * Plays the voice of follow-up i of the answer at position on that follow-up's label.
 */
class VoiceClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;
	private final int index;
	private final TextView label;

	VoiceClickListener(AnswerListAdapter adapter, int position, int i, TextView textView) {
		this.adapter = adapter;
		this.position = position;
		this.index = i;
		this.label = textView;
	}

	@Override
	public void onClick(View v) {
		adapter.recordPlayer = new AudioPlayer(label);
		adapter.recordPlayer.play(adapter.items.get(position).getChasingAnswers().get(index).getVoiceUrl());
	}
}
