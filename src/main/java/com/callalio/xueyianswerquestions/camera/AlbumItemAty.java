package com.callalio.xueyianswerquestions.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.model2.StoragePaths;
import com.callalio.xueyianswerquestions.util.BitmapLoader;
import com.renvoria.album.view.ImageControl;
import com.renvoria.camera.view.CameraContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one photo in the crop view: the extra "path" (from the album), else CameraContainer's
 * image path, else its thumbnail path. "确定" saves the framed part as a JPEG in CROP_DIR and
 * returns RESULT_OK with its "file_path"; "删除" deletes the photo.
 */
public class AlbumItemAty extends Activity implements View.OnClickListener
{
	/**
	 * CROP_DIR sits next to CameraAty.PHOTO_DIR, so cropped files never appear in the album grid.
	 */
	static final String CROP_DIR = StoragePaths.storageDir + "/XueYiDY/crop";

	ImageControl previewView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.album_item_aty);
		previewView = (ImageControl) findViewById(R.id.album_item_preview);
		findViewById(R.id.album_item_btn_back).setOnClickListener(this);
		findViewById(R.id.album_item_btn_delete).setOnClickListener(this);
		findViewById(R.id.album_item_btn_ok).setOnClickListener(this);

		String path = getIntent().getStringExtra("path");
		if (path != null)
		{
			// The album's photo becomes the current one, so that the delete removes it.
			CameraContainer.setImagePath(path);
			// The thumbnail path is cleared so it cannot still point at an earlier shot's
			// thumbnail.
			CameraContainer.setThumbnailPath(null);
		}
		else if (CameraContainer.getImagePath() != null)
		{
			path = CameraContainer.getImagePath();
		}
		else
		{
			path = CameraContainer.getThumbnailPath();
		}
		Bitmap bitmap = null;
		// A missing path, a missing file or a decode error all end in the toast and finish below,
		// before any drawable is set.
		if (path != null && new File(path).exists())
		{
			try
			{
				bitmap = BitmapLoader.decodeSampledBitmap(path);
			}
			catch (IOException e)
			{
				bitmap = null;
			}
		}
		if (bitmap == null)
		{
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		previewView.setDrawable(new BitmapDrawable(getResources(), bitmap), 400, 150);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.album_item_btn_back:
			finish();
			break;
		case R.id.album_item_btn_delete:
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("确定删除这张照片吗？")
					.setPositiveButton("确定", new ImageDeleteConfirmListener(this))
					.setNegativeButton("取消", new AlbumItemDialogListener(this))
					.show();
			break;
		case R.id.album_item_btn_ok:
			saveCropImage();
			break;
		}
	}

	private void saveCropImage()
	{
		Bitmap crop = previewView.getCropImage();
		File dir = new File(CROP_DIR);
		dir.mkdirs();
		// The name is the current time in milliseconds, so each save gets a new file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch (IOException e)
		{
			// The screen stays open after a failed save, so OK can be pressed again.
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The crop is recycled only after compress has written it out.
		crop.recycle();
		Intent data = new Intent();
		data.putExtra("file_path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// The handed-over paths are used up, so the next caller's path is not mixed with these.
		if (isFinishing())
		{
			// A destroy for a configuration change keeps the paths, so the recreated screen can
			// load the same photo.
			CameraContainer.setImagePath(null);
			CameraContainer.setThumbnailPath(null);
		}
		super.onDestroy();
	}
}
