package com.callalio.xueyianswerquestions;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps LoginActivity.password, the value sent as userPassword, as the MD5 of the typed password.
 */
class PasswordWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hashed on every edit, so the stored value follows the current text. An empty field is
        // hashed too. The field is static, so it is shared by every LoginActivity.
        LoginActivity.password = activity.md5(s.toString());
    }
}
