/*
 * Receives the JSON body of a delete request and turns the waiting dialog into a success or
 * failure notice. Success needs a "success_response" object whose "success" value reads "true".
 * Any other value ends in the same failure dialog, as does a missing key, which makes the org.json
 * getters throw. On success it also broadcasts the deleted row's position.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteResponseListener implements Response.Listener {
    final QuestionListAdapter adapter;
    private final SweetAlertDialog dialog;
    private final int position;

    DeleteResponseListener(QuestionListAdapter questionListAdapter, SweetAlertDialog sweetAlertDialog, int position) {
        this.adapter = questionListAdapter;
        this.dialog = sweetAlertDialog;
        this.position = position;
    }

    public void onResponse(Object obj) {
        // The listener is raw, so the response arrives as Object and is cast to the JSONObject
        // that JsonObjectRequest produces.
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject response) {
        try {
            JSONObject successResponse = response.getJSONObject("success_response");
            if (successResponse == null || !"true".equals(successResponse.getString("success"))) {
                this.dialog.setTitleText("删除失败!")
                        .setContentText("抱歉，删除操作失败！")
                        .setConfirmText(" 确定 ")
                        .showCancelButton(false)
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            } else {
                this.dialog.setTitleText("删除成功!")
                        .setContentText("删除成功")
                        .setConfirmText(" 确定 ")
                        .showCancelButton(false)
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // The adapter's list is not changed here. Any receiver registered for this action
                // gets "or" set to "1" and the row position to act on.
                Intent intent = new Intent("shuaxin.broadcast.action");
                intent.putExtra("or", "1");
                intent.putExtra("position", this.position);
                adapter.context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.dialog.setTitleText("删除失败!")
                    .setContentText("抱歉，删除操作失败！")
                    .setConfirmText(" 确定 ")
                    .showCancelButton(false)
                    .setConfirmClickListener(null)
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }
}
