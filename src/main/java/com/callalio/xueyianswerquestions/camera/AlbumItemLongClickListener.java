/*
 * A long press on any album cell switches AlbumAty into edit mode if it is not already in it.
 */
package com.callalio.xueyianswerquestions.camera;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final AlbumAty albumAty;

	AlbumItemLongClickListener(AlbumAty a)
	{
		albumAty = a;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, final long id)
	{
		if (albumAty.albumAdapter.getEditable() == false)
		{
			albumAty.enterEditMode();
		}
		// Returning true consumes the long press, so a normal item click is not also dispatched
		// for it.
		return true;
	}
}
