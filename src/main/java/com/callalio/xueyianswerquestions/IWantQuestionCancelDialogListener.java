/*
 * SweetAlertDialog button handler that only cancels the clicked dialog, leaving
 * IWantQuestionActivity open and its state unchanged.
 */
package com.callalio.xueyianswerquestions;

import cn.pedant.SweetAlert.SweetAlertDialog;

class IWantQuestionCancelDialogListener implements SweetAlertDialog.OnSweetClickListener {
    final IWantQuestionActivity activity;

    IWantQuestionCancelDialogListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }
}
