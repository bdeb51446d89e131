/*
 * Button listener for SubmitResultHandler's error alert; pressing the button does nothing beyond
 * the AlertDialog's own dismissal.
 */
package com.callalio.xueyianswerquestions;

import android.content.DialogInterface;

class NoOpDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SubmitResultHandler handler;

    NoOpDialogClickListener(SubmitResultHandler resulthandler)
    {
        handler = resulthandler;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
