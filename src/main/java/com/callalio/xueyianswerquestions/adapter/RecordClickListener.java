package com.callalio.xueyianswerquestions.adapter;

import android.view.View;

import com.callalio.xueyianswerquestions.util.AudioPlayer;

/**
 * Each click creates a new player on the shared holder's yyText. That is the last bound row's
 * label, and a player from an earlier click is not stopped here.
 */
class RecordClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final int position;

	RecordClickListener(AnswerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.recordPlayer = new AudioPlayer(adapter.holder.yyText);
		adapter.recordPlayer.play(adapter.items.get(position).getVoiceUrl());
	}
}
