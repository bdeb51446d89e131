/*
 * Handles a failed user-info request for a PersonalFragment by showing a short failure toast. Any
 * exception thrown while building or showing the toast is printed and dropped.
 */
package com.callalio.xueyianswerquestions.question;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserInfoErrorListener implements Response.ErrorListener{
  final PersonalFragment fragment;
  
  UserInfoErrorListener(PersonalFragment fragment2){
    fragment = fragment2;
  }
  @Override
  public void onErrorResponse(VolleyError error) {
    try {
      Toast.makeText(fragment.getActivity(), "更新用户信息失败", Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
