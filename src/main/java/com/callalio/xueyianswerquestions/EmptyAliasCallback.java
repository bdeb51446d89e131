/*
 * Alias callback that ignores whatever result it receives, so the alias retry started by
 * RetryAliasCallback happens only once.
 */
package com.callalio.xueyianswerquestions;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class EmptyAliasCallback implements TagAliasCallback {
    final RetryAliasCallback callback;

    EmptyAliasCallback(RetryAliasCallback callback) {
        this.callback = callback;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
    }
}
