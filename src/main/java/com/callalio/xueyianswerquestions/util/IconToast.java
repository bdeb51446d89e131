/*
 * Wraps a Toast with the custom icon_toast view. create builds it with the text and duration,
 * setIcon and setText change it afterwards, and show and cancel pass through to the Toast.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.R;

/**
 * A toast showing an icon beside its text (layout icon_toast).
 */
public class IconToast {

	private final Toast toast;
	private final ImageView iconView;
	private final TextView textView;

	/**
	 * Private so instances come only from create.
	 */
	private IconToast(Context context, String text, int duration) {
		// Inflated without a parent, so the root's layout parameters are not applied; the Toast
		// holds the view.
		View view = LayoutInflater.from(context).inflate(R.layout.icon_toast, null);
		iconView = (ImageView) view.findViewById(R.id.icon_toast_icon);
		textView = (TextView) view.findViewById(R.id.icon_toast_text);
		textView.setText(text);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
	}

	public static IconToast create(Context context, String text, int duration) {
		return new IconToast(context, text, duration);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}

	/**
	 * No icon is set by the constructor, so the layout's own image shows until this is called.
	 */
	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
