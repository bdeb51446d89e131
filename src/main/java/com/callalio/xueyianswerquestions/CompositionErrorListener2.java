package com.callalio.xueyianswerquestions;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error callback that replaces the loading view with a failure message.
 */
class CompositionErrorListener2 implements Response.ErrorListener {
	final SeachCompositionAty activity;

	CompositionErrorListener2(SeachCompositionAty seachcompositionaty) {
		activity = seachcompositionaty;

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showLoading(false, "加载失败");
	}

}
