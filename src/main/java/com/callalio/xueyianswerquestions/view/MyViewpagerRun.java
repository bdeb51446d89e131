/*
 * A ViewPager that tells taps apart from horizontal drags and reports taps to an
 * OnSingleTouchListener, while still paging as usual. It takes every touch itself, records where
 * the finger went down and marks the gesture as moved once horizontal travel reaches the system
 * touch slop. On release it fires the listener only if no such move happened. During down and move
 * it asks its parent not to intercept, so enclosing scrolling containers cannot take the gesture.
 */
package com.callalio.xueyianswerquestions.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.callalio.xueyianswerquestions.util.AppLog;

public class MyViewpagerRun extends ViewPager {
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();
	/**
	 * True once the current gesture has travelled at least the touch slop horizontally; cleared on
	 * each release.
	 */
	boolean moved = false;
	OnSingleTouchListener listener;
	
	public MyViewpagerRun(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public MyViewpagerRun(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends every event, including the first down, to this pager's onTouchEvent
		// instead of to child pages.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		currentPoint.x = e.getX();
		currentPoint.y = e.getY();
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			downPoint.x = e.getX();
			downPoint.y = e.getY();
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		if(e.getAction() == MotionEvent.ACTION_MOVE){
			this.getParent().requestDisallowInterceptTouchEvent(true);
			// Only horizontal distance counts: with a slop of 16 px and a down at x=100, a move to
			// x=110 stays a tap, while x=84 marks it moved.
			if(Math.abs(downPoint.x-currentPoint.x)>=ViewConfiguration.get(getContext()).getScaledTouchSlop()){
				moved = true;
			}
			AppLog.info("ACTION_MOVE", "MOVE"+downPoint.x+">>>"+currentPoint.x+">>>>>"+ViewConfiguration.get(getContext()).getScaledTouchSlop());
		}
		// Both branches reset moved, so the next gesture starts out as a tap.
		if(e.getAction() == MotionEvent.ACTION_UP){
            if (moved != true){
            	AppLog.info("ACTION_UP", "MOVE"+moved);
                performSingleTouch();
                moved = false;
                return super.onTouchEvent(e);
            }
            moved = false;
        }
		return super.onTouchEvent(e);
	}
	 public void performSingleTouch() {
	        if (listener != null) {
	            listener.onSingleTouch();
	        }
	    }
	 public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {//这里设置监听
	        listener = onSingleTouchListener;
	    }
}
