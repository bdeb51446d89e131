/*
 * A dialog button callback tied to an AlbumItemAty whose onClick body is empty, so a click runs no
 * code of its own.
 */
package com.callalio.xueyianswerquestions.camera;

import android.content.DialogInterface;

class AlbumItemDialogListener implements DialogInterface.OnClickListener
{
	final AlbumItemAty albumItemAty;

	AlbumItemDialogListener(AlbumItemAty a)
	{
		albumItemAty = a;
	}

	public void onClick(DialogInterface dialog, int id)
	{
	}
}
