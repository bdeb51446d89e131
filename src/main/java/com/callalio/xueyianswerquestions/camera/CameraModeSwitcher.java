package com.callalio.xueyianswerquestions.camera;

/**
 * Puts the camera back at the start of a mode. Mode 0, shooting, is the only one: the focus frame
 * turns white and autofocus runs again; AutoFocusListener then arms the motion check.
 */
class CameraModeSwitcher
{
	final CameraAty cameraAty;

	CameraModeSwitcher(CameraAty a)
	{
		cameraAty = a;
	}

	/**
	 * mode is not read; every call does the same.
	 */
	void switchModeInit(int mode)
	{
		// Disabled first so no motion reading acts while focus runs again.
		cameraAty.motionCheckEnabled = false;
		cameraAty.focusFrame.startFocus();
		cameraAty.cameraContainer.autoFocus(new AutoFocusListener(cameraAty));
	}
}
