/*
 * Submits identity, grade and subjects on a worker thread and reports back through resultHandler
 * with the "index" codes PersonalInfoHandler reads: 0 for saved, 1 for a refused submission, 2 for
 * no connection. With no network it instead calls sendResult(2), clears isReady and isSubmitting
 * and dismisses the dialog. On success it also stores the identity, grade label and subjects in
 * settingsPrefs. Each outcome clears isSubmitting.
 */
package com.callalio.xueyianswerquestions;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 个人信息设置 设置信息的线程
 *
 */

class SavePersonalInfoThread extends Thread {
	private final String gradeId;
	private final String subjects;
	private final String identity;
	final SetPersonalInfoActivity activity;

	SavePersonalInfoThread(SetPersonalInfoActivity activity,
			String identity, String gradeId, String subjects) {
		this.activity = activity;
		// The identity is the chosen role label, compared against the labels below.
		this.identity = identity;
		this.gradeId = gradeId;
		this.subjects = subjects;
	}

	@Override
	public void run() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			activity.sendResult(2, "");
			activity.isReady = false;
			activity.isSubmitting = false;
			activity.loadingDialog.dismiss();
		} else {
			activity.isReady = true;
			if (activity.isReady) {
				// 网络能用
				HashMap<String, String> params = new HashMap<String, String>();
				// A missing UserID preference is sent as "0".
				params.put("userid", "" + activity.settingsPrefs.getString("UserID", "0"));
				
				// 老师 maps to 1, 学生 to 2 and 家长 to 3. Any other label sends no identity and leaves
				// identityText unchanged.
				if (identity.equals("老师")) {
					params.put("identity", "1");
					activity.identityText = activity.teacherGradeLabel + "老师";
				} else if (identity.equals("家长")) {
					params.put("identity", "3");
					activity.identityText = activity.parentGradeLabel + "家长";
				} else if (identity.equals("学生")) {
					params.put("identity", "2");
					activity.identityText = activity.studentGradeLabel + "学生";
				}
				// A null gradeId is sent as the text "null".
				params.put("gradeid", "" + gradeId);// 年级
				params.put("subjects", subjects);// 科目
				HttpRequestHelper helper = new HttpRequestHelper(activity);
				InputStream is = helper.fetchStream(activity.identityUrl,
						params);
				// On success, user_nj is identityText with the identity removed. For example, with
				// label "高一" and identity 老师, identityText "高一老师" stores "高一". If no identity
				// label matched, identityText keeps its earlier value.
				if (is == null) {
					// 连接服务器错误
					Message msg = new Message();
					msg.getData().putInt("index", 2);
					activity.resultHandler.sendMessage(msg);
					activity.isSubmitting = false;
				} else if (activity.isSuccessResponse(is)) {
					// 提交成功
					// The personal tab shows grade and identity from these, as after a login.
					activity.settingsPrefs.edit().putString("user_identity", identity)
							.putString("user_nj", activity.identityText.replace(identity, ""))
							.putString("user_xk", subjects).commit();
					Message msg = new Message();
					msg.getData().putInt("index", 0);
					activity.resultHandler.sendMessage(msg);
					activity.isSubmitting = false;
				} else {
					// 提交出错
					Message msg = new Message();
					msg.getData().putInt("index", 1);
					activity.resultHandler.sendMessage(msg);
					activity.isSubmitting = false;
				}
			} else {
				activity.showToast("网络有点问题");
			}
		}
	}
}
