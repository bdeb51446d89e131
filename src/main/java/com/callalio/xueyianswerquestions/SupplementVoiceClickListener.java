package com.callalio.xueyianswerquestions;

import android.view.View;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.bean.SupplementInfo;
import com.callalio.xueyianswerquestions.util.AudioPlayer;

/**
 * Plays the voice of the supplement at index in qbcList; the given TextView shows the player state.
 */
class SupplementVoiceClickListener implements View.OnClickListener {

	final QuestionDetailActivity activity;
	private final int index;
	private final TextView stateText;

	SupplementVoiceClickListener(QuestionDetailActivity activity, int index, TextView stateText) {
		this.activity = activity;
		this.index = index;
		this.stateText = stateText;
	}

	public void onClick(View view) {
		// Each tap makes a new player bound to this row's state text and stores it in
		// activity.player, replacing any earlier one.
		this.activity.player = new AudioPlayer(this.stateText);
		this.activity.player.play(((SupplementInfo) this.activity.qbcList.get(this.index)).getAudioPath());
	}
}
