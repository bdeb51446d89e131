/*
 * Handles the Volley reply for an article: it stores the body from the success_response object on
 * the owning CompositionContentAty, renders that body and the already-set mTitle as HTML into
 * three text views, then reveals the content.
 */
package com.callalio.xueyianswerquestions;

import android.text.Html;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleResponseListener implements Response.Listener {
	
	final CompositionContentAty activity;

	ArticleResponseListener(CompositionContentAty aty) {
		this.activity = aty;
	}

	@Override
	public void onResponse(Object response) {
		this.handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject response) {
		try {
			JSONObject resp = response.getJSONObject("success_response");
			this.activity.mBody = resp.getString("body");
			
			this.activity.tv_content.setText(Html.fromHtml(this.activity.mBody));
			this.activity.tv_title.setText(Html.fromHtml(this.activity.mTitle));
			this.activity.tv_main_title.setText(Html.fromHtml(this.activity.mTitle));
			
			this.activity.showContent(true);
			
		} catch (JSONException e) {
			// If the reply lacks success_response or body, showContent(true) is never reached, so
			// the content is not revealed.
			e.printStackTrace();
		}		
	}
}
