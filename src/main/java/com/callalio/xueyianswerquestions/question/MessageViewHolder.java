/*
 * Caches one row's content and title TextViews, stored in the row view's tag.
 */
package com.callalio.xueyianswerquestions.question;

import android.widget.TextView;

public final class MessageViewHolder {
	final MessageListAdapter adapter;

	public MessageViewHolder(MessageListAdapter a)
	{
		adapter = a;
	}

	public TextView contentView;
    public TextView titleView;
}
