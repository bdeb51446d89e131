package com.callalio.xueyianswerquestions.adapter;

import android.view.View;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.util.AudioPlayer;

/**
 * Each click creates a new player on the tapped row's tv_yy label; AudioPlayer stops the player
 * of an earlier click.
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
		adapter.recordPlayer = new AudioPlayer((TextView) v.findViewById(R.id.tv_yy));
		adapter.recordPlayer.play(adapter.items.get(position).getVoiceUrl());
	}
}
