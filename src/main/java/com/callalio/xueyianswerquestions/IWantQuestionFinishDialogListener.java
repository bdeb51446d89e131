/*
 * SweetAlertDialog button handler that finishes IWantQuestionActivity and then cancels the clicked
 * dialog, so confirming leaves the question screen.
 */
package com.callalio.xueyianswerquestions;

import cn.pedant.SweetAlert.SweetAlertDialog;

class IWantQuestionFinishDialogListener implements SweetAlertDialog.OnSweetClickListener {
    final IWantQuestionActivity activity;

    IWantQuestionFinishDialogListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        activity.finish();
        sweetAlertDialog.cancel();
    }
}
