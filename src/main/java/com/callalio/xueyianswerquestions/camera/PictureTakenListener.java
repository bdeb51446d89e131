package com.callalio.xueyianswerquestions.camera;

import android.hardware.Camera;

/**
 * Receives the JPEG of a shot and hands it to the camera screen to save.
 */
class PictureTakenListener implements Camera.PictureCallback
{
	final CameraAty cameraAty;

	PictureTakenListener(CameraAty a)
	{
		cameraAty = a;
	}

	public void onPictureTaken(byte[] data, Camera camera)
	{
		// savePicture checks the data itself, including null.
		cameraAty.savePicture(data);
	}
}
