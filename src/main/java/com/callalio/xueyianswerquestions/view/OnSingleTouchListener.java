package com.callalio.xueyianswerquestions.view;

/**
 * Callback for a tap that did not become a swipe.
 */
public interface OnSingleTouchListener {
    /**
     * Called when the view is touched.
     */
    void onSingleTouch();

}
