/*
 * Updates the login screen from the "index" value posted by the login worker, dismissing the
 * loading dialog in every handled case and re-enabling the login button after each failure.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class LoginResultHandler extends Handler {
    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.getData().getInt("index")) {
            case 2:
                activity.showToast("您网络不给力哦！");
                activity.loginMsg
                        .setText("登录失败，请重新登录！");
                activity.loadingDialog.dismiss();
                activity.loginButton.setEnabled(true);
                break;
            case 11:
                // Case 11 also reads errorMsg and code strings from the bundle, not just the
                // index.
                activity.loginMsg.setText(msg.getData().getString("errorMsg"));
                activity.showToast("登录错误！\n错误信息:"
                        + msg.getData().getString("errorMsg") + "\n错误代码:"
                        + msg.getData().getString("code"));
                activity.loadingDialog.dismiss();
                activity.loginButton.setEnabled(true);
                break;
            case 3:
                activity.showToast("登录成功。（^_^）");
                activity.loadingDialog.dismiss();
                // The button stays disabled; 500 ms later LoginSuccessTask broadcasts the login
                // and closes the screen.
                new Timer().schedule(new LoginSuccessTask(this), 500);
                break;
            case 1:
                activity.loadingDialog.dismiss();
                activity.loginButton.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
