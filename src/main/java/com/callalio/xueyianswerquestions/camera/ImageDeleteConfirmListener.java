/*
 * On confirm, clears the preview drawable, then deletes the image path and the thumbnail path that
 * CameraContainer currently reports. Either path is skipped when it is null. Finally it closes
 * AlbumItemAty.
 */
package com.callalio.xueyianswerquestions.camera;

import android.content.DialogInterface;

import com.renvoria.FileOperateUtil;
import com.renvoria.camera.view.CameraContainer;

class ImageDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final AlbumItemAty albumItemAty;

	ImageDeleteConfirmListener(AlbumItemAty a)
	{
		albumItemAty = a;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		albumItemAty.previewView.setDrawable(null, 400, 150);
		if (CameraContainer.getImagePath() != null)
		{
			FileOperateUtil.deleteThumbFile(
					CameraContainer.getImagePath(), albumItemAty);
		}
		if (CameraContainer.getThumbnailPath() != null)
		{
			FileOperateUtil.deleteThumbFile(
					CameraContainer.getThumbnailPath(), albumItemAty);
		}
		albumItemAty.finish();
	}
}
