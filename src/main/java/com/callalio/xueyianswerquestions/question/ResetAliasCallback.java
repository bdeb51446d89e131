/*
 * Handles the result of the fallback alias "0" request. It keeps its AliasCallback and ignores
 * every result, so no further retry follows.
 */
package com.callalio.xueyianswerquestions.question;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class ResetAliasCallback implements TagAliasCallback {
  
  final AliasCallback parentCallback;
  
   
  ResetAliasCallback(AliasCallback fragment){
    parentCallback = fragment;
  }
  
  @Override
  public void gotResult(int responseCode, String alias, Set tags) {
    
  }

}
