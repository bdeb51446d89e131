/*
 * Handles SavePersonalInfoThread's results on the main thread by the "index" value, and ignores
 * every message once isCancelled is set. Index 0 returns identityText as the "Info" extra with
 * PersonalFragment's result code and closes the screen. Indexes 1 and 2 dismiss the loading dialog
 * and show an error toast.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.callalio.xueyianswerquestions.question.PersonalFragment;

/**
 * 个人信息修改 handler
 *
 */

class PersonalInfoHandler extends Handler {
	final SetPersonalInfoActivity activity;

	PersonalInfoHandler(SetPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isCancelled) {
			int index = msg.getData().getInt("index");
			switch (index) {
			case 0: // 设置成功
				// Only this case clears isSubmitting; for 1 and 2, the saving thread clears it
				// before posting.
				activity.isSubmitting = false;
				Intent result = new Intent();
				result.putExtra("Info", activity.identityText);
				activity.setResult(PersonalFragment.resultCode, result);
				activity.finish();
				activity.showToast("身份信息设置成功！");
				activity.loadingDialog.dismiss();
				break;
			case 1:
				// 服务器返回错误信息
				activity.loadingDialog.dismiss();
				activity.showToast("提交出错，设置失败。");
				break;
			case 2:
				// 无法连接网络
				activity.loadingDialog.dismiss();
				activity.showToast("网络错误，设置失败。");
				break;
			default:
				break;
			}
		}
	}
}
