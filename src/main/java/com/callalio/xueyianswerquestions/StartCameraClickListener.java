/*
 * Opens the camera screen when the dialog's button is tapped: the answer text box is cleared,
 * CameraAty starts for a result with request code 104, and the dialog is cancelled.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.callalio.xueyianswerquestions.camera.CameraAty;

class StartCameraClickListener implements SweetAlertDialog.OnSweetClickListener {
    final QuestionDetailActivity activity;

    StartCameraClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(SweetAlertDialog sweetalertdialog)
    {
        activity.answerEditText.setText("");
        Intent intent = new Intent(activity, CameraAty.class);
        activity.startActivityForResult(intent, 104);
        sweetalertdialog.cancel();
    }
}
