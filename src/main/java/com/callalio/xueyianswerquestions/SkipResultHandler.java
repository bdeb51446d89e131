/*
 * Acts on SkipLoadThread's messages on the main thread while the activity is active. Index 0
 * copies the loaded question in activity.bean into a Bundle, opens QuestionDetailActivity and
 * finishes this screen. Indexes 2 and 6 only print their code, and any other value does nothing.
 * Optional text fields fall back to empty strings, so the detail screen always gets those keys.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class SkipResultHandler extends Handler {
	final SkipActivity activity;

	SkipResultHandler(SkipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.active) {
			int index = msg.getData().getInt("index");
			switch (index) {
			case 0: // 打开试题详情
				activity.loadingQuestion = false;
				Intent intent = new Intent(activity, QuestionDetailActivity.class);
				Bundle bundle = new Bundle();
				activity.subjectNames = activity.getResources().getStringArray(
						R.array.arraySubject);
				bundle.putString("wicthacitvity", "SkipActivity");
				bundle.putString("id", activity.bean.getQuestionId());
				bundle.putString("quserid", activity.bean.getUserId());
				bundle.putString("quseid", activity.bean.getQuseId());
				bundle.putString("qusername", activity.bean.getUserName());
				bundle.putString("bankid", activity.bean.getBankId());
				// bankId is parsed as an index into arraySubject, so "2" picks the third entry. A
				// non-numeric bankId throws NumberFormatException, and one past the array end
				// throws ArrayIndexOutOfBoundsException.
				bundle.putString("grade", activity.subjectNames[Integer
						.parseInt(activity.bean.getBankId())]);
				bundle.putString("time", activity.bean.getTime());
				bundle.putString("content", activity.bean.getContent());
				bundle.putString("state", activity.bean.getState());
				if (activity.bean.getSupplements() != null
						&& activity.bean.getSupplements().size() > 0) {// 类别
					// The whole supplements list becomes the single element of this list, so the
					// receiver gets a list holding one list.
					ArrayList list = new ArrayList();
					list.add(activity.bean.getSupplements());
					bundle.putParcelableArrayList("list", list);
				}
		
				if (activity.bean.getXs() != null
						&& !activity.bean.getXs().equals("")) {
					// Keeps the integer part before the first ".", for example "3.50" gives "3" and
					// "3" stays "3". Zero or less is sent as an empty string.
					String xs =activity.bean.getXs().split("\\.")[0];
					bundle.putString("xs",xs);
					if (Integer.parseInt(xs)<=0) {
						bundle.putString("xs", "");
					}else{
						bundle.putString("xs",xs);
					}
				} else {
					bundle.putString("xs", "");
				}
				if (activity.bean.getAudio() != null
						&& !activity.bean.getAudio().equals("")) {
					bundle.putString("audio", activity.bean.getAudio());
				}else{
					bundle.putString("audio", "");
				}
				if (activity.bean.getImage() != null
						&& !activity.bean.getImage().equals("")) {
					bundle.putString("image", activity.bean.getImage());
				}else{
					bundle.putString("image", "");
				}
				if (activity.bean.getQuestionPicPath() != null
						&& !activity.bean.getQuestionPicPath().equals("")) {
					bundle.putString("questionpicpath", activity.bean.getQuestionPicPath());
				}else{
					bundle.putString("questionpicpath", "");
				}
				// This put replaces the audio value chosen above, so the bundle carries getAudio()
				// as it is, null included.
				bundle.putString("audio", activity.bean.getAudio());
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// Finishing here keeps this screen off the back stack, so Back from the detail
				// screen does not return to it.
				activity.finish();
				System.out.println("0");
				break;
			case 2: // 网络连接错误
				System.out.println("2");
				break;
			case 6:

				System.out.println("6");
				break;
			default:
				break;
			}
		}
	}
}
