/*
 * Handles a failed search request by calling showLoading(false) with the load-failure text, the
 * same message shown when a reply cannot be parsed.
 */
package com.callalio.xueyianswerquestions;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CompositionSearchErrorListener implements Response.ErrorListener {
	final SeachCompositionAty activity;

	CompositionSearchErrorListener(SeachCompositionAty seachcompositionaty) {
		activity = seachcompositionaty;

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showLoading(false, "加载失败");
	}

}
