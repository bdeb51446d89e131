/*
 * Handles a user-point response. It casts the response to JSONObject, reads point and money under
 * success_response, shows their integer parts in the fragment's two TextViews, and stores the raw
 * strings in its preferences.
 */
package com.callalio.xueyianswerquestions.question;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UserPointResponseListener implements Response.Listener{
  final PersonalFragment fragment;
  UserPointResponseListener(PersonalFragment fragment){
    this.fragment = fragment;
  }
  @Override
  public void onResponse(Object response) {
    // A response that is not a JSONObject throws ClassCastException here, which parseUserInfo does
    // not catch.
    parseUserInfo((JSONObject)response);
  }

  public void parseUserInfo(JSONObject object) {
    try {
      JSONObject data_json = object.getJSONObject("success_response");
      String point = data_json.getString("point");
      String money = data_json.getString("money");
      // Splitting on a literal dot keeps only the integer part: "12.50" shows "12", and "12" stays
      // "12". A missing key raises JSONException before any view or preference changes.
      fragment.count_tv.setText(point.split("\\.")[0]);
      fragment.store_tv.setText(money.split("\\.")[0]);
      // Two separate edits, each written synchronously by commit; point is stored even if the
      // money write fails.
      fragment.sp.edit().putString("user_point", point).commit();
      fragment.sp.edit().putString("user_money", money).commit();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
