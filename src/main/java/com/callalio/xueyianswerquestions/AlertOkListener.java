/*
 * Click listener for an AlertDialog's positive button that takes no action of its own; the
 * dialog's default dismissal on a button click closes it.
 */
package com.callalio.xueyianswerquestions;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
    final IWantQuestionHandler handler;

    AlertOkListener(IWantQuestionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
