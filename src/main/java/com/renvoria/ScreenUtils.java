package com.renvoria;

import android.content.Context;

/**
 * Screen size in pixels, as the display metrics of the context's resources give it.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		// Taken from the context's current configuration, so width and height follow the
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
