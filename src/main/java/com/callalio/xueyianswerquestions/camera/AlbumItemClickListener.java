/*
 * Outside edit mode, a tapped album cell opens AlbumItemAty with the cell's view tag as the "path"
 * extra, started for result with request code 103. In edit mode a tap does nothing here.
 */
package com.callalio.xueyianswerquestions.camera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener
{
	final AlbumAty albumAty;

	AlbumItemClickListener(AlbumAty a)
	{
		albumAty = a;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (albumAty.albumAdapter.getEditable() == false)
		{
			Intent in = new Intent(albumAty, AlbumItemAty.class);
			in.putExtra("path", view.getTag().toString());
			albumAty.startActivityForResult(in, 103);
		}
	}
}
