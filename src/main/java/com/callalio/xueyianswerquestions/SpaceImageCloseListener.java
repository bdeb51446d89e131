/*
 * Closes the image detail screen when a transform ends with index 2; other index values are
 * ignored.
 */
package com.callalio.xueyianswerquestions;

import com.callalio.xueyianswerquestions.util.ImageActionListener;

/**
 * 空间图片详情的关闭回调
 *
 */

class SpaceImageCloseListener implements ImageActionListener {
	final SpaceImageDetailActivity activity;

	SpaceImageCloseListener(SpaceImageDetailActivity spaceimagedetailactivity) {
		activity = spaceimagedetailactivity;
	}
	@Override
	public void onTransformEnd(int index) {
		switch (index) {
		case 2:
			activity.finish();
			break;
		}
	}

}
