/*
 * Runs when the user confirms a deletion. It switches the dialog into a waiting state with no
 * buttons, then asks the adapter to delete the question at the row position captured when the row
 * was bound.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.callalio.xueyianswerquestions.bean.Question;

class ConfirmDeleteListener implements SweetAlertDialog.OnSweetClickListener {
    final DeleteClickListener clickListener;
    private final int position;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener, int position) {
        this.clickListener = deleteClickListener;
        this.position = position;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.setTitleText("正在删除!")
                .setContentText("…………")
                .setConfirmText(" 请稍等…… ")
                .showCancelButton(false)
                .setConfirmClickListener(null)
                .changeAlertType(SweetAlertDialog.WARNING_TYPE);
        // SweetAlert 1.3 has no showConfirmButton; changeAlertType shows the button again, so it
        // is hidden after it.
        sweetAlertDialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).setVisibility(View.GONE);
        // The id is read from the adapter's list when the click happens, using the stored
        // position. The same dialog and position are passed on so the response listeners can
        // update the dialog and report which row was deleted.
        clickListener.adapter.deleteQuestion(((Question) clickListener.adapter.items.get(position)).getId(), sweetAlertDialog, position);
    }
}
