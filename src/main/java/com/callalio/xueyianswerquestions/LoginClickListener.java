/*
 * Checks the typed credentials when the login button is pressed; if they pass, it saves the
 * auto-login flags and the account to preferences, disables the button and starts the login.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed; the password is kept exactly as typed.
        activity.savedUsername = activity.usernameEdit.getText().toString().trim();
        activity.savedPassword = activity.passwordEdit.getText().toString();
        if (activity.savedUsername.equals("") || activity.savedUsername == null) {
            activity.showToast("请输入账号");
        } else if (activity.savedPassword.equals("") || activity.savedPassword == null) {
            activity.showToast("请输入密码");
        } else if (activity.validateInput()) {
            activity.prefs.edit().putBoolean("is_auto_login", true).commit();
            activity.prefs.edit().putBoolean("is_save_user_name", true).commit();
            // The stored Password is the static LoginActivity.password rather than the typed text;
            // only the typed text's length is saved alongside it.
            activity.prefs.edit().putString("Username", activity.savedUsername)
                    .putString("Password", LoginActivity.password)
                    .putInt("PasswordLength", activity.savedPassword.length())
                    .commit();
            // Stays disabled until LoginResultHandler re-enables it after a failed attempt, so the
            // request cannot be sent twice meanwhile.
            activity.loginButton.setEnabled(false);
            activity.startLogin();
        }else {
            activity.showToast("密码格式有误！");
        }
    }
}
