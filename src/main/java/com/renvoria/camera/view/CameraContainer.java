package com.renvoria.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The camera preview (a SurfaceView showing the back camera) and, in its static paths, the image
 * and thumbnail handed to the crop screen (AlbumItemAty).
 */
public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {

	/**
	 * Static, so the paths outlive this view and are shared by every instance. They must be set
	 * before the crop screen reads them.
	 */
	private static String imagePath;
	private static String thumbnailPath;

	private final SurfaceView surfaceView;
	private Camera camera;
	private boolean surfaceReady;
	private boolean previewing;
	private Camera.AutoFocusCallback focusCallback;

	public CameraContainer(Context context) {
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The preview follows the surface lifecycle through these callbacks.
		surfaceView.getHolder().addCallback(this);
	}

	public static void setImagePath(String path) {
		imagePath = path;
	}

	public static String getImagePath() {
		return imagePath;
	}

	public static void setThumbnailPath(String path) {
		thumbnailPath = path;
	}

	public static String getThumbnailPath() {
		return thumbnailPath;
	}

	/**
	 * Opens the back camera; the preview starts as soon as the surface exists. Returns false when
	 * no camera can be had.
	 */
	public boolean openCamera() {
		if (camera == null) {
			try {
				// Camera.open returns null when there is no back camera and throws when the camera
				// is busy or unavailable. Both leave camera null.
				camera = Camera.open();
			} catch (RuntimeException e) {
				camera = null;
			}
		}
		// Whichever of openCamera and surfaceCreated comes second starts the preview.
		if (camera != null && surfaceReady && !previewing) {
			startPreview();
		}
		return camera != null;
	}

	public void releaseCamera() {
		if (camera != null) {
			// The preview is stopped before release. Camera is set to null, so a later openCamera
			// opens it again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	/**
	 * Starts (again) the preview on the surface, then the pending autofocus.
	 */
	public void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			// The display must be set before startPreview. Either step failing leaves previewing
			// false.
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			previewing = false;
		} catch (RuntimeException e) {
			previewing = false;
		}
		// A focus requested while the preview was down is replayed now.
		if (previewing && focusCallback != null) {
			autoFocus(focusCallback);
		}
	}

	/**
	 * Focuses now if the preview runs, otherwise as soon as it starts.
	 */
	public void autoFocus(Camera.AutoFocusCallback callback) {
		// The callback is kept and reused on every later startPreview.
		focusCallback = callback;
		if (previewing) {
			try {
				camera.autoFocus(callback);
			} catch (RuntimeException e) {
				// A failed autofocus call is reported to the callback as not focused.
				callback.onAutoFocus(false, camera);
			}
		}
	}

	/**
	 * Takes a JPEG while the preview runs. The preview then stays stopped until startPreview.
	 */
	public boolean takePicture(Camera.PictureCallback jpegCallback) {
		if (!previewing) {
			return false;
		}
		// Cleared first because taking a picture stops the preview. If the call throws, the
		// preview is restarted.
		previewing = false;
		try {
			camera.takePicture(null, null, jpegCallback);
			return true;
		} catch (RuntimeException e) {
			startPreview();
			return false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceReady = true;
		// Skipped while running, so a size change does not restart the preview.
		if (!previewing) {
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			// The camera stays open. surfaceCreated starts the preview again.
			camera.stopPreview();
		}
		previewing = false;
	}
}
