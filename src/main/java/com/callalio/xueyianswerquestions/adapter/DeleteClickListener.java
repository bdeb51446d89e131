/*
 * Attached to a row's delete area. Each tap opens a warning dialog whose cancel and confirm
 * buttons hand the dialog to CancelDeleteListener or ConfirmDeleteListener. Both hold this
 * listener to reach the adapter.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final QuestionListAdapter adapter;
    private final int position;

    DeleteClickListener(QuestionListAdapter questionListAdapter, int position) {
        this.adapter = questionListAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        // Only the confirm handler receives the row position; the cancel handler does not need it.
        new SweetAlertDialog(this.adapter.context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定删除?")
                .setContentText("删除后该问题将消失!")
                .showCancelButton(true)
                .setConfirmText("是的，删除!")
                .setCancelText("取消，点错了")
                .setCancelClickListener(new CancelDeleteListener(this))
                .setConfirmClickListener(new ConfirmDeleteListener(this, this.position)).show();
    }
}
