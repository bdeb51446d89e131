/*
 * Keeps a row's title and content TextViews so that a recycled row is refilled without
 * findViewById.
 */
package com.callalio.xueyianswerquestions;

import android.widget.TextView;

public final class CompositionViewHolder {
	public TextView title, content;

	final CompositionAdapter adapter;

	public CompositionViewHolder(CompositionAdapter articleadapter) {
		adapter = articleadapter;
	}
}
