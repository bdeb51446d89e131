/*
 * Passes an autofocus result to the focus frame as success or failure, and in both cases turns the
 * motion check back on for CameraSensorListener.
 */
package com.callalio.xueyianswerquestions.camera;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback
{
	final CameraAty cameraAty;

	AutoFocusListener(CameraAty a)
	{
		cameraAty = a;
	}

	public void onAutoFocus(boolean success, Camera camera)
	{
		if (success)
		{
			cameraAty.focusFrame.onFocusSuccess();
			cameraAty.motionCheckEnabled = true;
		}
		else
		{
			cameraAty.focusFrame.onFocusFailed();
			cameraAty.motionCheckEnabled = true;
		}
	}
}
