/*
 * Alias-result callback that, on any non-zero result code, calls JPush setAlias once more with the
 * alias given at construction; the retry's own result goes to EmptyAliasCallback and is ignored.
 */
package com.callalio.xueyianswerquestions;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class RetryAliasCallback implements TagAliasCallback {
    private final String alias;
    final LoginActivity activity;

    RetryAliasCallback(LoginActivity activity, String alias) {
        this.activity = activity;
        this.alias = alias;
    }

    @Override
    public void gotResult(final int code, String alias, Set<String> tags) {
        if (code != 0) {
            JPushInterface.setAlias(activity, this.alias, new EmptyAliasCallback(this));
        }
    }
}
