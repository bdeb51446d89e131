/*
 * Fades a loaded image in the first time its URI is displayed; later loads of the same URI appear
 * at once.
 */
package com.callalio.xueyianswerquestions.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Universal Image Loader listener passed with displayImage: an image fades in the first time it
 * is shown.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	/**
	 * Static, so all instances share the record of URIs already shown; the list is synchronized.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView) {
			// Checked by URI, so one image shown in two views fades only in the first.
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
