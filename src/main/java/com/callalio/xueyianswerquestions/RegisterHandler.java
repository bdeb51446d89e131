/*
 * Turns each message code from the code request and the registration into UI changes on
 * RegisterActivity. Code-request codes drive the get-code button: 9 disables it and starts
 * countdownRunnable from 60, and failures call stopCountdown to give the button back. Registration
 * codes go through dismissDialog, which closes the waiting dialog opened by RegisterSubmitListener
 * and enables the register button again. Case 15 uses requestType to tell which of the two
 * requests timed out.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

/**
 * Shows what the code request (SendMobileCodeTask) and the registration (RegisterUserTask) report,
 * by Message.what: 9 code request started, 14 code sent, 0 code request failed (1 and 2 are always
 * followed by 0), 11 the server's error text, 10 registered, 3 to 8 registration request failed,
 * 15 timeout of either.
 */
class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are told apart by what alone, and codes without a case, such as 1 and 2, are
        // ignored.
        switch (msg.what) {
            case 9:
                activity.getCodeButton.setEnabled(false);
                activity.countdownSeconds = 60;
                // The runnable is posted at once, so the button shows 60 right away and
                // CountdownRunnable then reposts itself each second until the count reaches 0.
                activity.handler.post(activity.countdownRunnable);
                break;
            case 14:
                activity.showToast("验证码已发送，请注意查收！");
                break;
            case 0:
                stopCountdown();
                activity.showToast("获取验证码失败,请重新获取");
                break;
            case 11:
                dismissDialog();
                activity.showToast(activity.errorMessage);
                break;
            case 10:
                dismissDialog();
                activity.showToast("注册成功！");
                activity.finish();
                break;
            case 3:
                dismissDialog();
                activity.showToast("注册:连接服务器出错！");
                break;
            case 4:
                dismissDialog();
                activity.showToast("注册:请求服务器读写出错！");
                break;
            case 5:
                dismissDialog();
                activity.showToast("注册:请求服务器时出错！");
                break;
            case 6:
                dismissDialog();
                activity.showToast("注册:非法状态！请重新注册！");
                break;
            case 7:
                dismissDialog();
                activity.showToast("注册:服务器返回结果时读写出错,请重新注册！");
                break;
            case 8:
                dismissDialog();
                activity.showToast("注册:服务器返回结果时出错！");
                break;
            case 15:
                // requestType 3 is treated as the registration, whose dialog must close. Any other
                // value is treated as the code request, whose countdown must stop.
                if (activity.requestType == 3) {
                    dismissDialog();
                } else {
                    stopCountdown();
                }
                activity.showToast("网络连接超时，请稍后再试！");
                break;
            default:
                break;
        }
    }

    private void stopCountdown() {
        // Pending ticks are removed so the button is reset now rather than on the next tick, and
        // the count is zeroed so a later post of the runnable starts no old count.
        activity.handler.removeCallbacks(activity.countdownRunnable);
        activity.countdownSeconds = 0;
        activity.getCodeButton.setText("获取验证码");
        activity.getCodeButton.setEnabled(true);
    }

    private void dismissDialog() {
        // The dialog is null when no registration was started, so it is checked first. The
        // register button is enabled either way.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        activity.registerButton.setEnabled(true);
    }
}
