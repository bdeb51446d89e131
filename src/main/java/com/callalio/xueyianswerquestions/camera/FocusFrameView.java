package com.callalio.xueyianswerquestions.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame the question is shot in. Its outline tells the focus state: white while focusing,
 * green once focused, red when focusing failed.
 */
public class FocusFrameView extends View
{
	private final Paint paint = new Paint();

	public FocusFrameView(Context context)
	{
		this(context, null);
	}

	public FocusFrameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// 3 dp in pixels, e.g. 9 px at density 3.
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.WHITE);
	}

	void startFocus()
	{
		setFrameColor(Color.WHITE);
	}

	void onFocusSuccess()
	{
		setFrameColor(Color.GREEN);
	}

	void onFocusFailed()
	{
		setFrameColor(Color.RED);
	}

	private void setFrameColor(int color)
	{
		paint.setColor(color);
		// invalidate makes onDraw repaint with the new color.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The stroke is centered on the rectangle's edges, so insetting by half a stroke keeps it
		// inside the view.
		float half = paint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
	}
}
