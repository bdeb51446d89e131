/*
 * Click listener that ends UserXyActivity through finish, dismissing that screen when its view is
 * tapped.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class UserXyCloseListener implements View.OnClickListener {
    final UserXyActivity activity;

    UserXyCloseListener(UserXyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
