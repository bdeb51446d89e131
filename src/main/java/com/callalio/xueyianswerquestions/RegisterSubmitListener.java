/*
 * Checks the registration form in a fixed order and stops at the first field that fails, with a
 * toast and focus on that field. Only when every check passes are the values copied to
 * RegisterActivity, the waiting dialog shown and startRegistration called. The register button
 * stays disabled until RegisterHandler's dismissDialog enables it again.
 */
package com.callalio.xueyianswerquestions;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * The register button: checks the four fields (the same length rules as the login screen), keeps
 * them on the activity, shows the waiting dialog and starts the registration request.
 */
class RegisterSubmitListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString().trim();
        String code = activity.codeEdit.getText().toString().trim();
        String name = activity.nameEdit.getText().toString().trim();
        // The password is not trimmed, so its spaces count toward its length and are kept as
        // typed.
        String pwd = activity.passwordEdit.getText().toString();
        if (phone.equals("")) {
            activity.showToast("手机号不能为空！");
            activity.phoneEdit.requestFocus();
        } else if (phone.length() != 11 || !activity.isValidPhone(phone)) {
            activity.showToast("手机号格式不正确");
            activity.phoneEdit.requestFocus();
        } else if (code.equals("")) {
            activity.showToast("验证码不能为空！");
            activity.codeEdit.requestFocus();
        } else if (name.equals("")) {
            activity.showToast("用户名不能为空！");
            activity.nameEdit.requestFocus();
        } else if (name.length() < 3) {
            activity.showToast("用户名长度应为3-50位！");
            activity.nameEdit.requestFocus();
        } else if (pwd.equals("")) {
            activity.showToast("密码不能为空！");
            activity.passwordEdit.requestFocus();
        } else if (pwd.length() < 6) {
            activity.showToast("密码长度应为6-32位！");
            activity.passwordEdit.requestFocus();
        } else {
            activity.phoneNumber = phone;
            activity.verifyCode = code;
            activity.userName = name;
            activity.password = pwd;
            // A new Dialog is built on each valid submit and replaces the one in the field. The
            // handler dismisses whichever dialog the field holds.
            activity.dialog = new Dialog(activity, R.style.progress_dialog);
            activity.dialog.setContentView(R.layout.dialog);
            activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msgText = (TextView) activity.dialog.findViewById(R.id.id_tv_loadingmsg);
            msgText.setText("正在注册……");
            activity.dialog.show();
            // The button is disabled before startRegistration, so a second tap can't start another
            // request while this one runs.
            activity.registerButton.setEnabled(false);
            activity.startRegistration();
        }
    }
}
