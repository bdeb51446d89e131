/*
 * Closes the SweetAlertDialog whose button was pressed by cancelling it, with no other effect on
 * the question detail screen.
 */
package com.callalio.xueyianswerquestions;

import cn.pedant.SweetAlert.SweetAlertDialog;

class CancelClickListener
    implements SweetAlertDialog.OnSweetClickListener
{
    final QuestionDetailActivity activity;

    CancelClickListener(QuestionDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(SweetAlertDialog sweetalertdialog)
    {
        sweetalertdialog.cancel();
    }
}
