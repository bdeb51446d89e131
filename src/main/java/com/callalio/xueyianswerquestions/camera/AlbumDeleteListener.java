/*
 * Handles the album's delete confirmation by deleting each selected path with
 * FileOperateUtil.deleteThumbFile and logging any path whose delete returns false. It then reloads
 * the .jpg files of albumDir and leaves edit mode.
 */
package com.callalio.xueyianswerquestions.camera;

import android.content.DialogInterface;
import android.util.Log;

import com.renvoria.FileOperateUtil;

import java.util.Iterator;

class AlbumDeleteListener implements DialogInterface.OnClickListener
{
	final AlbumAty albumAty;

	AlbumDeleteListener(AlbumAty a)
	{
		albumAty = a;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		Iterator<String> it = albumAty.albumAdapter.getSelectedItems()
				.iterator();
		boolean deleted;
		while (it.hasNext())
		{
			String path = it.next();
			deleted = FileOperateUtil.deleteThumbFile(path, albumAty);
			// A failed delete is only logged, and the loop goes on with the remaining paths.
			if (deleted == false)
			{
				Log.i("AlbumAty", path);
			}
		}
		albumAty.albumAdapter.loadAlbum(albumAty.albumDir, ".jpg");
		albumAty.exitEditMode();
	}
}
