/*
 * Shows the photos in CameraAty.PHOTO_DIR in a grid backed by AlbumAdapter, and reloads the folder
 * in every onResume. The item listeners and the delete confirmation are separate classes that
 * receive this activity and use its package-visible albumAdapter, albumDir, enterEditMode and
 * exitEditMode. Back leaves edit mode first and closes the screen only when nothing is being
 * edited.
 */
package com.callalio.xueyianswerquestions.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.R;

/**
 * The grid of the photos taken with CameraAty. A tap opens a photo in AlbumItemAty; a long press
 * enters edit mode, where photos are checked and deleted together.
 */
public class AlbumAty extends Activity implements View.OnClickListener
{
	AlbumAdapter albumAdapter;
	String albumDir;
	private View editBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_aty);
		albumDir = CameraAty.PHOTO_DIR;
		albumAdapter = new AlbumAdapter(this);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		grid.setAdapter(albumAdapter);
		// With the empty view set, the grid shows album_empty instead whenever the adapter has no
		// paths.
		grid.setEmptyView(findViewById(R.id.album_empty));
		grid.setOnItemClickListener(new AlbumItemClickListener(this));
		grid.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
		editBar = findViewById(R.id.album_edit_bar);
		findViewById(R.id.album_btn_back).setOnClickListener(this);
		findViewById(R.id.album_btn_delete).setOnClickListener(this);
		findViewById(R.id.album_btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A photo deleted in AlbumItemAty disappears when the grid comes back.
		albumAdapter.loadAlbum(albumDir, ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The cropped photo is passed on to the camera screen.
		if (requestCode == 103 && resultCode == RESULT_OK && data != null)
		{
			// The returned intent goes back unchanged to whoever started this screen, and the
			// album closes. Other request codes and a cancelled result are ignored, so the album
			// stays open.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	void enterEditMode()
	{
		albumAdapter.setEditable(true);
		editBar.setVisibility(View.VISIBLE);
	}

	void exitEditMode()
	{
		// setEditable(false) clears the selection, so the next entry into edit mode starts with
		// nothing checked.
		albumAdapter.setEditable(false);
		editBar.setVisibility(View.GONE);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.album_btn_back:
			finish();
			break;
		case R.id.album_btn_delete:
			// The confirmation dialog appears only when something is selected; an empty selection
			// only shows a toast.
			if (albumAdapter.getSelectedItems().isEmpty())
			{
				Toast.makeText(this, "请选择要删除的照片", Toast.LENGTH_SHORT).show();
			}
			else
			{
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("确定删除选中的照片吗？")
						.setPositiveButton("确定", new AlbumDeleteListener(this))
						.setNegativeButton("取消", new DialogDismissListener(this))
						.show();
			}
			break;
		case R.id.album_btn_cancel:
			exitEditMode();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		if (albumAdapter.getEditable())
		{
			exitEditMode();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
