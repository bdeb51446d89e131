package com.callalio.xueyianswerquestions.util;

/**
 * Set on a ZoomImageView (setOnTransformListener): told when one of its transforms ends, with an
 * index naming it. SpaceImageCloseListener closes its screen on 2.
 */
public interface ImageActionListener {
	/**
	 * index is 1 when the enter transform ends and 2 when the exit transform ends.
	 */
	void onTransformEnd(int index);
}
