/*
 * Handles the cancel button of the delete confirmation dialog. It reuses that same dialog as an
 * error-style notice that the deletion was withdrawn.
 */
package com.callalio.xueyianswerquestions.adapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

class CancelDeleteListener implements SweetAlertDialog.OnSweetClickListener {
    final DeleteClickListener clickListener;

    CancelDeleteListener(DeleteClickListener deleteClickListener) {
        this.clickListener = deleteClickListener;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Cancel is hidden and both click listeners are cleared, so the remaining button falls
        // back to the library's default handling. No request is sent.
        sweetAlertDialog.setTitleText("已取消!")
                .setContentText("已撤回删除操作")
                .setConfirmText(" 确定 ")
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(null)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }
}
