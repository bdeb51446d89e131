package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Full-screen ImageView that zooms out of the on-screen bounds of the thumbnail it was opened
 * from (enter) and back into them (exit). The transform listener gets 1 when the enter animation
 * ends and 2 when the exit animation ends.
 */
public class ZoomImageView extends ImageView {
	private static final long DURATION = 300;

	private int sourceWidth;
	private int sourceHeight;
	private int sourceX;
	private int sourceY;
	private boolean enterPending;
	private ImageActionListener transformListener;

	public ZoomImageView(Context context) {
		super(context);
		// With the pivot at the top-left, scale and translation together map the view's top-left
		// corner onto the thumbnail's.
		setPivotX(0);
		setPivotY(0);
	}

	/** Size and screen position of the thumbnail. */
	public void setSourceBounds(int width, int height, int x, int y) {
		sourceWidth = width;
		sourceHeight = height;
		sourceX = x;
		sourceY = y;
	}

	public void setOnTransformListener(ImageActionListener listener) {
		transformListener = listener;
	}

	/** Starts once the view is laid out. */
	public void playEnterAnimation() {
		if (getWidth() == 0 || getHeight() == 0) {
			// Before layout the size is unknown. onSizeChanged starts the animation later.
			enterPending = true;
			return;
		}
		enterPending = false;
		animate().cancel();
		// Example: a 200×150 thumbnail at (40, 300) in a 1080×1920 view starts at scale 0.185 ×
		// 0.078. It is shifted by (40, 300) minus the view's own screen position.
		setScaleX((float) sourceWidth / getWidth());
		setScaleY((float) sourceHeight / getHeight());
		setTranslationX(sourceX - screenX());
		setTranslationY(sourceY - screenY());
		animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(DURATION)
				.withEndAction(() -> notifyTransformEnd(1));
	}

	public void playExitAnimation() {
		// Clears any deferred enter, so it cannot start after the exit.
		enterPending = false;
		if (getWidth() == 0 || getHeight() == 0) {
			// When not laid out there is nothing to animate. The listener is told at once, so the
			// screen still closes.
			notifyTransformEnd(2);
			return;
		}
		animate().cancel();
		animate().scaleX((float) sourceWidth / getWidth()).scaleY((float) sourceHeight / getHeight())
				.translationX(sourceX - screenX()).translationY(sourceY - screenY()).setDuration(DURATION)
				.withEndAction(() -> notifyTransformEnd(2));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (enterPending) {
			playEnterAnimation();
		}
	}

	/** Screen position of the untransformed view. */
	private float screenX() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		// getLocationOnScreen includes the current translation, so it is subtracted. With the
		// pivot at 0, scaling does not move this corner.
		return location[0] - getTranslationX();
	}

	private float screenY() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		return location[1] - getTranslationY();
	}

	private void notifyTransformEnd(int mode) {
		if (transformListener != null) {
			transformListener.onTransformEnd(mode);
		}
	}
}
