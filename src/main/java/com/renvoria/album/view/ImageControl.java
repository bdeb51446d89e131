/*
 * Shows a picture fitted to the view's width and centred, dims everything outside a rectangular
 * selection frame, and draws FloatDrawable over the frame. A first touch picks a corner hot zone
 * or the frame's interior, and moves then resize that corner or slide the frame; a two-finger
 * pinch with both fingers inside the frame grows or shrinks it evenly on all sides. Lifting a
 * finger shifts the frame back inside the view. The layout is worked out on the first draw after
 * setDrawable, and getCropImage later cuts the framed area out of a rendering of the picture.
 */
package com.renvoria.album.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvoria.ScreenUtils;

public class ImageControl extends View {

	protected Drawable mDrawable;// 源图片
	protected FloatDrawable mFloatDrawable;// 浮动图片(顶部透明图片)
	protected Context mContext;

	private float mX_1 = 0;
	private float mY_1 = 0;
	private float mX_2 = 0;
	private float mY_2 = 0;
	/**
	 * Distance between the two pinch pointers at the previous zoom step; zero means no distance
	 * has been taken yet.
	 */
	private float lastValue = 0;

	private final int STATUS_SINGLE = 1;
	private final int STATUS_MULTI_START = 2;
	private final int STATUS_MULTI_TOUCHING = 3;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private int mStatus = STATUS_SINGLE;

	private final int EDGE_LT = 1, EDGE_RT = 2, EDGE_LB = 3, EDGE_RB = 4, EDGE_MOVE_IN = 5, EDGE_MOVE_OUT = 6, EDGE_NONE = 7;
	public int currentEdge = EDGE_NONE;

	private int cropWidth, cropHeight; // 裁剪宽高
	protected float oriRationWH = 0;
	protected final float maxZoomOut = 5.0f;
	protected final float minZoomIn = 0.333333f;

	protected Rect mDrawableSrc = new Rect(); // 原图片 大小 位置
	protected Rect mDrawableDst = new Rect(); // 缩放 移动后的 原图片 大小位置
	protected Rect mDrawableFloat = new Rect(); // 浮动图片 大小位置 和 透明部分 大小位置

	/**
	 * While true, the next configureBounds recomputes the picture layout and resets the selection
	 * frame.
	 */
	protected boolean isFrist = true;
	private boolean isTouchInSquare = true;// 滑动的时候是否在中间小方块内


	public ImageControl(Context context) {
		super(context);
		init(context);
	}

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		mContext = context;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The call sits in a try so a failure is printed and construction still goes on to
				// create the FloatDrawable.
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mFloatDrawable = new FloatDrawable(context);
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		isFrist = true;
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits so that second-finger down and up events match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				mX_1 = event.getX();
				mY_1 = event.getY();
				// The hot zone is judged from FloatDrawable's bounds, which configureBounds copies
				// from mDrawableFloat on each draw, so they match the frame as last drawn.
				currentEdge = getTouch((int) mX_1, (int) mY_1);
				isTouchInSquare = mDrawableFloat.contains((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				lastValue = (float) Math.sqrt(x * x + y * y);
				mode = ZOOM;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				// With mode NONE, moves from the finger still down are ignored until a new first
				// touch.
				mode = NONE;
				currentEdge = EDGE_NONE;
				checkBounds();
				break;
			case MotionEvent.ACTION_UP:
				mode = NONE;
				checkBounds();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Deltas are taken from the previous move event, not from the first touch,
					// because mX_1 and mY_1 are updated right after.
					int disX = (int) (event.getX() - mX_1);
					int disY = (int) (event.getY() - mY_1);
					mX_1 = event.getX();
					mY_1 = event.getY();
					if (disX == 0 && disY == 0)
						return true;
					switch (currentEdge) {
						case EDGE_LT:
							// Only the dragged corner's two edges move, e.g. frame
							// (100,200,500,800) dragged by (10,-5) becomes (110,195,500,800).
							mDrawableFloat.set(mDrawableFloat.left + disX, mDrawableFloat.top + disY, mDrawableFloat.right, mDrawableFloat.bottom);
							break;
						case EDGE_RT:
							mDrawableFloat.set(mDrawableFloat.left, mDrawableFloat.top + disY, mDrawableFloat.right + disX, mDrawableFloat.bottom);
							break;
						case EDGE_LB:
							mDrawableFloat.set(mDrawableFloat.left + disX, mDrawableFloat.top, mDrawableFloat.right, mDrawableFloat.bottom + disY);
							break;
						case EDGE_RB:
							mDrawableFloat.set(mDrawableFloat.left, mDrawableFloat.top, mDrawableFloat.right + disX, mDrawableFloat.bottom + disY);
							break;
						case EDGE_MOVE_IN:
							if(isTouchInSquare)	mDrawableFloat.offset(disX, disY);
							break;
						default:
							break;
					}
					// If a corner is dragged past the opposite edge, sort swaps the edges, e.g.
					// left 520 and right 500 become left 500 and right 520, so width and height
					// stay non-negative.
					mDrawableFloat.sort();
					invalidate();
				} else if (mode == ZOOM) {
					mX_1 = event.getX(0);
					mY_1 = event.getY(0);
					mX_2 = event.getX(1);
					mY_2 = event.getY(1);
					// If either finger is outside the frame, the step is skipped and lastValue
					// keeps the older distance.
					if(!(mFloatDrawable.getBounds().contains((int)mX_1, (int)mY_1) && mFloatDrawable.getBounds().contains((int)mX_2, (int)mY_2))){
						return true;
					}
					System.out.println("两点在内部");
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					float value = (float) Math.sqrt(x * x + y * y); // 斜边
					if (lastValue == 0)
						lastValue = value;
					if (value > lastValue) {
						// The cast binds before the division, so a growth of 21.6 px becomes 21,
						// then 10; each side moves out 10 and width and height each grow by 20.
						int disX = (int) (value - lastValue) / 2;
						System.out.println("放大" + disX);
						mDrawableFloat.set(mDrawableFloat.left - disX, mDrawableFloat.top - disX, mDrawableFloat.right + disX, mDrawableFloat.bottom + disX);
					} else {
						int disX = (int) (lastValue - value) / 2;
						System.out.println("缩小" + disX);
						mDrawableFloat.set(mDrawableFloat.left + disX, mDrawableFloat.top + disX, mDrawableFloat.right - disX, mDrawableFloat.bottom - disX);
					}
					lastValue = value;
					mDrawableFloat.sort();
					invalidate();
				}
				break;
		}
		return true;
	}

	public int getTouch(int x, int y) {
		// Each corner zone is border width by border height inside the frame, with half-open
		// ranges; corners are tested in the order LT, RT, LB, RB, and the rest of the frame counts
		// as a move.
		if (mFloatDrawable.getBounds().left <= x && x < mFloatDrawable.getBounds().left + mFloatDrawable.getBorderWidth() && mFloatDrawable.getBounds().top <= y && y < mFloatDrawable.getBounds().top + mFloatDrawable.getBorderHeight())
			return EDGE_LT;
		if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= x && x < mFloatDrawable.getBounds().right && mFloatDrawable.getBounds().top <= y && y < mFloatDrawable.getBounds().top + mFloatDrawable.getBorderHeight())
			return EDGE_RT;
		if (mFloatDrawable.getBounds().left <= x && x < mFloatDrawable.getBounds().left + mFloatDrawable.getBorderWidth() && mFloatDrawable.getBounds().bottom - mFloatDrawable.getBorderHeight() <= y && y < mFloatDrawable.getBounds().bottom)
			return EDGE_LB;
		if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= x && x < mFloatDrawable.getBounds().right && mFloatDrawable.getBounds().bottom - mFloatDrawable.getBorderHeight() <= y && y < mFloatDrawable.getBounds().bottom)
			return EDGE_RB;
		if (mFloatDrawable.getBounds().contains(x, y))
			return EDGE_MOVE_IN;
		else
			return EDGE_MOVE_OUT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This check also keeps configureBounds from dividing by a zero height.
		if (mDrawable == null || mDrawable.getIntrinsicWidth() == 0 || mDrawable.getIntrinsicHeight() == 0)
			return;		 //	 如果没有图片直接返回
		configureBounds(); // 设置图片 及 浮动图片大小位置
		mDrawable.draw(canvas); // 画源图片
		canvas.save();
		// DIFFERENCE leaves only the area outside the frame drawable, so the translucent black
		// darkens just that area; save and restore drop the clip before the overlay is drawn.
		canvas.clipRect(mDrawableFloat, Region.Op.DIFFERENCE); // 画浮动图 透明部分
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();
		mFloatDrawable.draw(canvas); // 画浮动图片
	}

	/**
	 * 设置源图片 并缩放居中 及 浮动图片(透明部分)
	 */
	protected void configureBounds() {
		if (isFrist) {
			oriRationWH = (float) mDrawable.getIntrinsicWidth() / (float) mDrawable.getIntrinsicHeight();
			float density = mContext.getResources().getDisplayMetrics().density;

			// Example: a 400x300 picture at density 2 in a 720x1280 view gives width min(720, 800)
			// = 720, height 720 / 1.333 = 540, left 0, top (1280 - 540) / 2 = 370.
			int iWidth = (int) (0.5f + density * mDrawable.getIntrinsicWidth());
			iWidth = Math.min(getWidth(), iWidth);
			int iHeight = (int) (iWidth / oriRationWH);
			int left = (getWidth() - iWidth) / 2;
			int top = (getHeight() - iHeight) / 2;

			mDrawableSrc.set(left, top, left + iWidth, top + iHeight);
			mDrawableDst.set(mDrawableSrc);
			// --------------------------------------------------------------
			int w = ScreenUtils.getScreenWidth(mContext);
			int h = ScreenUtils.getScreenHeight(mContext);
			// The frame comes from screen size, not view size: a 1080x1920 screen gives (108, 480,
			// 972, 1440).
			mDrawableFloat.set(w/10, h/4, w-w/10, h-h/4);
			// --------------------------------------------------------------
			isFrist = false;
		}
		mDrawable.setBounds(mDrawableDst);
		mFloatDrawable.setBounds(mDrawableFloat);
	}

	/**
	 * 边检测
	 */
	protected void checkBounds() {
		// The frame keeps its size and is only moved; later checks win, so a frame wider than the
		// view gets left = width minus frame width, which is negative.
		int left = mDrawableFloat.left, top = mDrawableFloat.top;
		boolean isInBounds = true;
		// The frame is in this view's own coordinates, so it is kept inside 0..getWidth() and
		// 0..getHeight().
		if (mDrawableFloat.left < 0) {
			left = 0;
			isInBounds = false;
		}
		if (mDrawableFloat.top < 0) {
			top = 0;
			isInBounds = false;
		}
		if (mDrawableFloat.right > getWidth()) {
			// Example: view width 720 and frame (400,100,760,500) give left 360, so the frame
			// becomes (360,100,720,500).
			left = getWidth() - mDrawableFloat.width();
			isInBounds = false;
		}
		if (mDrawableFloat.bottom > getHeight()) {
			top = getHeight() - mDrawableFloat.height();
			isInBounds = false;
		}
		mDrawableFloat.offsetTo(left, top);

		// A redraw is asked for only when the frame was moved.
		if (!isInBounds) {
			invalidate();
		}
	}

	/**
	 *  获取原图被选区圈住的部分图片
	 */
	public Bitmap getCropImage() {
		// The view must be laid out and hold a drawable; the picture is drawn at its current
		// bounds with no dimming or overlay, into a bitmap without alpha.
		Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(output);
		mDrawable.draw(canvas);
		
		Matrix m = new Matrix();
		float sWH = mDrawableSrc.width();      // 第一次绘制后原图大小
		float dWH = mDrawableDst.width();      // 缩放移动 后原图大小
		// The ratio maps the current picture width back to its first-layout width; with equal
		// rects it is 1 and the crop keeps view pixels.
		float s = sWH / dWH;
		m.postScale(s, s); 					   // 原图缩放s

		// The frame is clamped to the bitmap: its origin to 0 and its right and bottom edges to the
		// bitmap's size, so only the part of the frame inside the view is cut out.
		int left = mDrawableFloat.left < 0 ? 0 : mDrawableFloat.left;
		int top = mDrawableFloat.top < 0 ? 0 : mDrawableFloat.top;
		// The frame must overlap the bitmap, otherwise the computed width or height is zero or
		// less and createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(output, left, top, (mDrawableFloat.right > output.getWidth() ? output
						.getWidth() : mDrawableFloat.right) - left, (mDrawableFloat.bottom > output.getHeight() ? output
				.getHeight() : mDrawableFloat.bottom) - top, m, true);
		output.recycle();
		return bitmap;
	}


	public int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5 + 0.5 = 28
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

}
