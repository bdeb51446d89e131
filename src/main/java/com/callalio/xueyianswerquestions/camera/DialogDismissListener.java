/*
 * A dialog button callback that dismisses its dialog and leaves the AlbumAty state unchanged.
 */
package com.callalio.xueyianswerquestions.camera;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
	final AlbumAty albumAty;

	DialogDismissListener(AlbumAty a)
	{
		albumAty = a;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}
}
