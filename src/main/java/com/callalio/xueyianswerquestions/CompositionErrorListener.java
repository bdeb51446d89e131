/*
 * Volley error callback for CompositionContentAty that reports every request failure with the same
 * fixed message through showError, ignoring the error's details.
 */
package com.callalio.xueyianswerquestions;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CompositionErrorListener implements Response.ErrorListener {

    final CompositionContentAty activity;

    CompositionErrorListener(CompositionContentAty compositionContentAty) {
        this.activity = compositionContentAty;
    }

    @Override
    public void onErrorResponse(VolleyError ex) {
        this.activity.showError("加载失败!!!");
    }
}
