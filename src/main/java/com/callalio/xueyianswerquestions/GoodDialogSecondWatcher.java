/*
 * Text watcher that asks GoodDialogActivity to re-evaluate its exchange button on every change to
 * the watched field.
 */
package com.callalio.xueyianswerquestions;

import android.text.Editable;
import android.text.TextWatcher;

class GoodDialogSecondWatcher implements TextWatcher {
    final GoodDialogActivity activity;

    GoodDialogSecondWatcher(GoodDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs during each edit, before afterTextChanged, so the button state follows every keystroke,
     * paste or deletion.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateExchangeButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
