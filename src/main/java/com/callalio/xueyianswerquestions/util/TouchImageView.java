package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the full-size picture: the image is fitted to the view, two fingers zoom it (up
 * to 4 times the fitted size) and one finger drags it; it never leaves the view's bounds.
 */
public class TouchImageView extends ImageView {
	/**
	 * Relative to the fitted size: 1 is fitted and 4 is four times that.
	 */
	private static final float MAX_ZOOM = 4f;

	private final Matrix imageMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	/**
	 * Reset to 1 by every fitImage.
	 */
	private float zoom = 1f;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The new zoom is clamped to 1..4. For example, zoom 3.5 with a gesture
						// factor of 1.5 gives 4.
						float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
						// The matrix already holds the current zoom, so only the ratio is applied:
						// 4 / 3.5 ≈ 1.14.
						float factor = newZoom / zoom;
						zoom = newZoom;
						// Scaling around the focus keeps the point between the fingers still,
						// before keepInBounds may shift it.
						imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInBounds();
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image is refitted, and any zoom and pan are lost.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Centres the whole image in the view at the largest scale that fits. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// Also true while ImageView's constructor runs, before the fields are set.
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// Example: a 1000×500 image in a 400×800 view gives scale min(0.4, 1.6) = 0.4, so 400×200,
		// shifted down by (800 − 200) / 2 = 300.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		imageMatrix.setScale(scale, scale);
		imageMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		zoom = 1f;
		setImageMatrix(imageMatrix);
	}

	/** Centres an image smaller than the view, and keeps a larger one covering it. */
	private void keepInBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// Mapping the image rectangle gives where the image currently lies on screen.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		imageMatrix.mapRect(rect);
		imageMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
				correction(rect.top, rect.bottom, getHeight()));
		setImageMatrix(imageMatrix);
	}

	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view: the image is centred. Size 400, image 50..250 gives (400 −
			// 200) / 2 − 50 = 50, moving it to 100..300.
			return (size - (end - start)) / 2 - start;
		}
		// Larger than the view: a gap at either edge is closed, so the image always covers the
		// view.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first, so isInProgress is current for the move below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a one-finger move drags, never a pinch.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInBounds();
			}
			// The last point is updated even when not dragging, so lifting from a pinch to one
			// finger does not make the image jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continue the drag from the finger that stays down.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		// Consumes every event, so this view keeps getting the whole gesture.
		return true;
	}
}
