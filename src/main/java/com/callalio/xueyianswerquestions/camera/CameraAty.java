/*
 * Runs the question camera screen. onResume opens the camera, re-registers the orientation and
 * accelerometer listener, and restarts focus through CameraModeSwitcher; onPause undoes the first
 * two in reverse order. A shutter press goes through PictureTakenListener into savePicture, which
 * writes the photo and thumbnail, records both paths in CameraContainer's static fields, and opens
 * AlbumItemAty. The album button opens AlbumAty with the same request code, so either screen's
 * RESULT_OK ends this activity through onActivityResult.
 */
package com.callalio.xueyianswerquestions.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.model2.StoragePaths;
import com.renvoria.FileOperateUtil;
import com.renvoria.camera.view.CameraContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo of a question. The shot is saved in PHOTO_DIR with a thumbnail and handed to
 * AlbumItemAty to crop; the cropped file comes back as RESULT_OK with the extra "file_path".
 * Leaving without a photo returns no data.
 */
public class CameraAty extends Activity implements View.OnClickListener
{
	/** The folder of the photos taken here, shown by AlbumAty. */
	static final String PHOTO_DIR = StoragePaths.storageDir + "/XueYiDY/camera";
	/**
	 * Target thumbnail width used to pick the decode sample size; e.g. a 3264-pixel-wide shot
	 * gives 3264 / 200 = 16, so the thumbnail is about 204 pixels wide.
	 */
	private static final int THUMB_WIDTH = 200;

	CameraContainer cameraContainer;
	FocusFrameView focusFrame;
	CameraModeSwitcher modeSwitcher;
	View hintLayout;
	View cameraFrame;
	TextView hintText;
	/**
	 * Package-private so CameraModeSwitcher and the listeners given this activity can read and set
	 * it; switchModeInit clears it before each new focus.
	 */
	boolean motionCheckEnabled;
	/**
	 * Reset to true each onResume, before the sensor listener is registered again.
	 */
	boolean sensorWarmup;
	/**
	 * Cleared each onResume, so the base readings below count as unset after every return to the
	 * screen.
	 */
	boolean baselineSet;
	float baseX;
	float baseY;
	float baseZ;
	/**
	 * Registered in onResume and unregistered in onPause, so sensor events arrive only while the
	 * screen is in front.
	 */
	private SensorManager sensorManager;
	private CameraSensorListener sensorListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera_aty);
		cameraContainer = (CameraContainer) findViewById(R.id.camera_container);
		cameraFrame = findViewById(R.id.camera_frame);
		focusFrame = (FocusFrameView) findViewById(R.id.camera_focus);
		hintLayout = findViewById(R.id.camera_hint_layout);
		hintText = (TextView) findViewById(R.id.camera_hint_text);
		findViewById(R.id.camera_btn_shutter).setOnClickListener(this);
		findViewById(R.id.camera_btn_album).setOnClickListener(this);
		findViewById(R.id.camera_btn_back).setOnClickListener(this);
		modeSwitcher = new CameraModeSwitcher(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorListener = new CameraSensorListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!cameraContainer.openCamera())
		{
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
		// Set before registering, so the first events after a resume see fresh state rather than
		// values from the last visit.
		sensorWarmup = true;
		baselineSet = false;
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		// Each resume starts a new focus pass, which turns the frame white and disables the motion
		// check until focusing is done.
		modeSwitcher.switchModeInit(0);
	}

	@Override
	protected void onPause()
	{
		// Unregisters the sensors before the camera is released, so no sensor event runs against a
		// closed camera.
		sensorManager.unregisterListener(sensorListener);
		cameraContainer.releaseCamera();
		super.onPause();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.camera_btn_shutter:
			// A new listener per shot, holding this activity so the JPEG bytes come back to
			// savePicture.
			cameraContainer.takePicture(new PictureTakenListener(this));
			break;
		case R.id.camera_btn_album:
			// Request code 103 is shared with the crop screen, so a file path from the album is
			// forwarded the same way as a cropped shot.
			startActivityForResult(new Intent(this, AlbumAty.class), 103);
			break;
		case R.id.camera_btn_back:
			finish();
			break;
		}
	}

	/**
	 * Saves the JPEG and its thumbnail, then opens the crop screen; a picture that is no image
	 * goes back to the preview.
	 */
	void savePicture(byte[] data)
	{
		// Bounds-only decode reads the width and height without allocating pixels, to check that
		// the bytes form an image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (data != null)
		{
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		if (data == null || options.outWidth <= 0 || options.outHeight <= 0)
		{
			Toast.makeText(this, "拍照失败，请重新拍摄", Toast.LENGTH_SHORT).show();
			// The preview is restarted so the user can shoot again.
			cameraContainer.startPreview();
			return;
		}
		File dir = new File(PHOTO_DIR);
		dir.mkdirs();
		// The current time in milliseconds names the file, so each shot gets a new name.
		File photo = new File(dir, System.currentTimeMillis() + ".jpg");
		String thumbPath = FileOperateUtil.getThumbPath(photo.getAbsolutePath());
		try
		{
			FileOutputStream out = new FileOutputStream(photo);
			out.write(data);
			out.close();
			// The same options are reused: outWidth still holds the size read above, now with a
			// full decode.
			options.inJustDecodeBounds = false;
			// Math.max keeps the sample size at least 1 for shots narrower than 200 pixels, where
			// the integer division gives 0.
			options.inSampleSize = Math.max(1, options.outWidth / THUMB_WIDTH);
			Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (thumb != null)
			{
				// The thumbnail may sit in a different folder from the photo, so its parent is
				// created first.
				new File(thumbPath).getParentFile().mkdirs();
				out = new FileOutputStream(thumbPath);
				thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				thumb.recycle();
			}
		}
		catch (IOException e)
		{
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			cameraContainer.startPreview();
			return;
		}
		// AlbumItemAty reads these static paths when it is started without a "path" extra.
		CameraContainer.setImagePath(photo.getAbsolutePath());
		CameraContainer.setThumbnailPath(thumbPath);
		startActivityForResult(new Intent(this, AlbumItemAty.class), 103);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The cropped photo is passed on to the caller; without one the camera stays open for
		// another shot.
		if (requestCode == 103 && resultCode == RESULT_OK && data != null)
		{
			// The returned Intent already carries "file_path" and is passed on unchanged.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
