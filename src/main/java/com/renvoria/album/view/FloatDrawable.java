/*
 * Draws a crop frame over whatever bounds are set on it: a white, anti-aliased outline 2dp wide
 * and four filled blue squares inside the corners, each handleSize pixels on a side.
 * getBorderWidth and getBorderHeight report that same handleSize, so the drawn handles and the
 * corner zone that the getters describe are always the same size.
 */
package com.renvoria.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop frame of ImageControl: a white outline of its bounds with a square handle inside each
 * corner. A handle is getBorderWidth() by getBorderHeight(), the zone ImageControl resizes from.
 */
public class FloatDrawable extends Drawable {

	private final int handleSize;
	private final Paint linePaint = new Paint();
	private final Paint handlePaint = new Paint();

	public FloatDrawable(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 20dp converted to pixels and rounded to the nearest whole pixel. At density 1.5 this is
		// 30 + 0.5 = 30.5, which the cast cuts to 30.
		handleSize = (int) (20 * density + 0.5f);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(Color.WHITE);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setColor(Color.parseColor("#ff33b5e5"));
	}

	public int getBorderWidth() {
		return handleSize;
	}

	public int getBorderHeight() {
		return handleSize;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		canvas.drawRect(r, linePaint);
		// The handles are drawn after the outline, so they cover it at the corners. Each square
		// lies fully inside the bounds, with no part outside.
		canvas.drawRect(r.left, r.top, r.left + handleSize, r.top + handleSize, handlePaint);
		canvas.drawRect(r.right - handleSize, r.top, r.right, r.top + handleSize, handlePaint);
		canvas.drawRect(r.left, r.bottom - handleSize, r.left + handleSize, r.bottom, handlePaint);
		canvas.drawRect(r.right - handleSize, r.bottom - handleSize, r.right, r.bottom, handlePaint);
	}

	@Override
	public void setAlpha(int alpha) {
		linePaint.setAlpha(alpha);
		handlePaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		linePaint.setColorFilter(cf);
		handlePaint.setColorFilter(cf);
		invalidateSelf();
	}

	/**
	 * Reported as translucent because only the outline and the handles are painted, and the rest
	 * of the bounds stays see-through.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
