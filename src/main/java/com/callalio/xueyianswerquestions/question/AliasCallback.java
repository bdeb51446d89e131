/*
 * Handles the outcome of a JPush alias request made for a PersonalFragment. When the result code
 * is non-zero, it asks for alias "0" through the fragment's activity and passes itself to a
 * ResetAliasCallback.
 */
package com.callalio.xueyianswerquestions.question;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
  
    /**
     * Supplies the activity used as the Context for the retry call.
     */
    final PersonalFragment fragment;
    
     
    AliasCallback(PersonalFragment fragment2){
      fragment = fragment2;
    }
    
    @Override
    public void gotResult(int responseCode, String alias, Set tags) {
      // on failure, set the alias "0" instead
      if (responseCode != 0) {
        JPushInterface.setAlias(fragment.getActivity(),"0", new ResetAliasCallback(this));
      }
      
    }

}
