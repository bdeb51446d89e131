/*
 * Click listener whose body is empty; attaching it makes a view consume clicks without changing
 * any state.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class DialogNoopListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogNoopListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 空实现，拦截背景的点击

    }
}
