/*
 * Gives another input the same reaction as GoodDialogSecondWatcher: each text change makes
 * GoodDialogActivity recompute its exchange button.
 */
package com.callalio.xueyianswerquestions;

import android.text.Editable;
import android.text.TextWatcher;

class GoodDialogTextWatcher implements TextWatcher {
    final GoodDialogActivity activity;

    GoodDialogTextWatcher(GoodDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateExchangeButton();
    }

    /**
     * Only onTextChanged reacts; TextWatcher requires the other two callbacks, and they are left
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
