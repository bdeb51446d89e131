/*
 * Handles a failed delete request reported by Volley by rewriting the waiting dialog as an error
 * notice. The list and its rows stay unchanged.
 */
package com.callalio.xueyianswerquestions.adapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeleteErrorListener implements Response.ErrorListener {
    final QuestionListAdapter adapter;
    private final SweetAlertDialog dialog;

    DeleteErrorListener(QuestionListAdapter questionListAdapter, SweetAlertDialog sweetAlertDialog) {
        this.adapter = questionListAdapter;
        this.dialog = sweetAlertDialog;
    }

    public void onErrorResponse(VolleyError volleyError) {
        // Cancel is hidden and the confirm listener cleared, leaving a single button with the
        // library's default handling.
        this.dialog.setTitleText("删除失败!")
                .setContentText("抱歉，删除操作失败！")
                .setConfirmText(" 确定 ")
                .showCancelButton(false)
                .setConfirmClickListener(null)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }
}
