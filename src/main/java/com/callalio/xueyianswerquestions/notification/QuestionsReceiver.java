/*
 * Handles JPush broadcasts, choosing what to do from the intent action. When a notification
 * arrives whose extras are a non-empty JSON object, it sends an in-app broadcast with the question
 * and notice ids. It also clears the previously shown notification, so only the newest stays
 * visible; the id is kept in the "pushVariables" preferences between deliveries. When a
 * notification is opened, resolveTargetActivity chooses the screen and tags the bundle. The screen
 * is then started directly if the app is in front, or through a launcher-style MainActivity intent
 * otherwise.
 */
package com.callalio.xueyianswerquestions.notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.callalio.xueyianswerquestions.LoginActivity;
import com.callalio.xueyianswerquestions.MainActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsReceiver extends BroadcastReceiver {

    private static final String TAG = "QuestionsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

       if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
            onPushMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	// Read before the JSON check so it can be saved further down.
        	int notify_id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        	if(hasJsonExtra(bundle)){
        		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        		JSONObject objectEx = null;
        		try {
        			// A parse failure leaves objectEx null, so the block below sends nothing.
        			objectEx = new JSONObject(extras);
        		} catch (Exception e) {
        			// 如果出现异常，则不处理
        			 e.toString();
        		} 
        		
        		try {
					if(objectEx!=null){
						// getInt throws JSONException when a key is missing or not numeric, and
						// then no broadcast is sent. Example: extras {"q_id":12,"n_id":3} send
						// quesID 12, n_id 3 and index 7.
						int q_id=objectEx.getInt("q_id");
						int n_id=objectEx.getInt("n_id");
						Intent it = new Intent();
						it.putExtra("quesID", q_id);
						it.putExtra("n_id", n_id);
						it.putExtra("index", 7);
						it.setAction("android.intent.action.TopicAnswerFreeFragment");
						context.sendBroadcast(it);
					}
				} catch (JSONException e) {
					e.toString();
				}
        	}
        	
              if(hasJsonExtra(bundle)){
        		SharedPreferences sharedPreferencesNotifi = context.getSharedPreferences("pushVariables", Activity.MODE_PRIVATE);
	   			// The default -1 means no id is saved yet, so the first notification clears
	   			// nothing.
	   			int old_notify_id = sharedPreferencesNotifi.getInt("notification_id", -1);
	   			if(old_notify_id>=0){
	   				JPushInterface.clearNotificationById(context, old_notify_id);
	   			}
	   			// commit writes synchronously, so the new id is stored before onReceive returns.
	   			sharedPreferencesNotifi.edit().putInt("notification_id", notify_id).commit();
        	  }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	
            // Besides choosing the class, this may put an "activity" int into bundle, which
            // reaches the started activity through putExtras.
            Class nextActivity = resolveTargetActivity(bundle, context);
            if(isAppForeground(context)){
				if(nextActivity != null){
				   Intent openIntent = new Intent(context, nextActivity);
				   // CLEAR_TOP brings up an existing instance of the target instead of stacking a
				   // copy on top of it.
				   openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   bundle.putString("indexp", "2");
				   openIntent.putExtras(bundle);
				   context.startActivity(openIntent);
				}
			}
			else{				
				// This branch ignores nextActivity and always opens MainActivity. The launcher
				// action, category and RESET_TASK_IF_NEEDED make it behave like tapping the app
				// icon.
				Intent openIntent = new Intent(context, MainActivity.class);// 打开应用的主窗口
				openIntent.setAction(Intent.ACTION_MAIN);
				openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				bundle.putString("indexp", "2");
				openIntent.putExtras(bundle);
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(openIntent);
			}
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	// 富媒体推送回调，不处理
        }
    }

    private void onPushMessage(Context context,Bundle bundle){
    	
    }
    
    private static String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int. Every other key is read with getString,
            // which logs null for values that are not strings.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else{
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    
    /**
     * Scans at most 100 running tasks. It returns true when any task has both its top and its base
     * activity in this package.
     */
    private static boolean isAppForeground(Context context) {
    	boolean isRunningFore = false;  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);  
        for (ActivityManager.RunningTaskInfo info : list) {  
            if (info.topActivity.getPackageName().equals(context.getApplicationInfo().packageName) && info.baseActivity.getPackageName().equals(context.getApplicationInfo().packageName)) {  
            	isRunningFore = true;  
                break;  
            }
        }

        return isRunningFore;
    }
    /**
     * Returns false when parsing throws any exception, or when the object is {} with no keys.
     */
    private boolean hasJsonExtra(Bundle bundle){
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONObject objectEx = null;
		try {
			objectEx = new JSONObject(extras);
		} catch (Exception e) {
			return false;
		}
		
		return objectEx != null && objectEx.length() > 0;
	}

    /**
     * Returns LoginActivity, and sets "activity" to 3, only when the extras hold an integer
     * q_quesId and no user is logged in. Otherwise it returns MainActivity. Example:
     * {"q_quesId":5} with is_login false leaves quser_id null, so LoginActivity is returned.
     */
    private Class resolveTargetActivity(Bundle bundle, Context context) {
    	String extras = bundle.getString(JPushInterface.EXTRA_EXTRA); 
    	
		JSONObject objectEx = null;
		
		boolean hasJson = true;
		try {
			objectEx = new JSONObject(extras);
		} catch (Exception e) {
			hasJson = false;
		} 
		
		if(hasJson){
			if(objectEx == null || objectEx.length() <= 0){
				return MainActivity.class;
			}
			
			try {
				// 必须包含试题ID
				objectEx.getInt("q_quesId");
				// Set to 1 first, and overwritten with 3 on the login path.
				bundle.putInt("activity", 1);
				SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
				boolean is_login = sharedPreferences.getBoolean("is_login", false);
				String quser_id =null;
				if(is_login){
				    quser_id= sharedPreferences.getString("UserID","0");
				}
				// A user who is logged in but has UserID "0", or no UserID (the default is "0"),
				// is treated as logged out.
				if (quser_id == null || quser_id.equals("0")){
					bundle.putInt("activity", 3);
					return LoginActivity.class;
				} else {
					sharedPreferences.edit().putInt("quserid", -1).commit(); //刷新需要加载
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
    	return MainActivity.class;
    }
}
