/*
 * Handles adoption results on the Looper of the thread that built it, keyed by the int "ok" in the
 * message Bundle (a missing key reads as 0). 0 only logs. 5 dismisses the loading dialog, hides
 * the add-question button, shows a success dialog and reloads the answers. 6 and 7 dismiss the
 * dialog and show a failure toast. Any other value is ignored.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

class BestAnswerHandler extends Handler {
	final AnswerListAdapter adapter;

	BestAnswerHandler(AnswerListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("ok")) {
		case 0:
			System.out.println("得到时间成功");
			break;
		case 5:
			// 显示提示框
			adapter.loadingDialog.dismiss();
			if (adapter.activity.addQuestionButton != null) {
				adapter.activity.addQuestionButton.setVisibility(View.GONE);
			}
			new SweetAlertDialog(adapter.context, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("设置成功!").setContentText("该问题已被设为最佳答案!")
					.show();
			// The answers are reloaded so the rows show the adoption.
			adapter.activity.refreshAnswers();

			break;
		case 6:
			adapter.loadingDialog.dismiss();
			Toast.makeText(adapter.context, "设置失败", Toast.LENGTH_SHORT).show();
			break;
		case 7:
			adapter.loadingDialog.dismiss();
			Toast.makeText(adapter.context, "设置失败", Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
