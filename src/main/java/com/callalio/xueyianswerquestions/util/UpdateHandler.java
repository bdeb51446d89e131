/*
 * Turns the integer "type" in each message's data bundle into UI work on the thread whose Looper
 * it was created on. Dialogs, toasts and broadcasts are therefore issued there even when the
 * message comes from a worker thread. It reads the fields that AppUpdater's threads fill in. Types
 * 0 to 5 drive the download dialog, 6 offers an update, and 7 to 11 report an up-to-date version
 * or failures to other screens through broadcasts.
 */
package com.callalio.xueyianswerquestions.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.R;

import java.io.File;

class UpdateHandler extends Handler {
	final AppUpdater updater;

	UpdateHandler(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
		int type = msg.getData().getInt("type");
		switch (type) {
		case 0:
			updater.showDownloadDialog();
			break;
		case 1:
			// Max and progress are both in bytes, so 8192 downloaded of 32768 fills a quarter of
			// the bar.
			updater.progressDialog.setMax(updater.totalBytes);
			break;
		case 2:
			updater.progressDialog.setProgress(updater.downloadedBytes);
			break;
		case 3:
			updater.progressDialog.dismiss();
			Toast.makeText(updater.context, "下载完成!", Toast.LENGTH_LONG).show();
			// Installation starts only after the worker confirmed a file of the full announced
			// length.
			updater.installApk();
			break;
		case 4:
			updater.progressDialog.dismiss();
			Toast.makeText(updater.context, "下载失败!", Toast.LENGTH_LONG).show();
			break;
		case 5:
			// Setting cancelled makes the download loop stop after its current read, and the
			// partially written APK is then removed.
			updater.cancelled = true;
			updater.progressDialog.dismiss();
			Toast.makeText(updater.context, "取消更新!", Toast.LENGTH_LONG).show();
			File file = new File(updater.downloadDir + "xueyiandroid"
					+ updater.latestVersion.toString() + ".apk");
			if (file.exists())
				file.delete();
			break;
		case 6:
			// The dialog appears only when the server's code differs from the running version
			// string. An equal code produces no dialog and no further message.
			if (!updater.currentVersion.toString().equals(
					updater.latestVersion.toString())) {// 弹出对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(updater.context);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("发现新版本");
				if (updater.forceUpdate) {
					builder.setMessage("\n当前版本："
							+ updater.currentVersion
							+ "\n最新版本："
							+ updater.latestVersion
							+ "\n版本信息："
							+ updater.versionInfo
							+ "\n"
							+ "取消更新将无法使用应用程序!\n"
							+ "是否更新？");
				} else {
					if (!updater.forceUpdate) {
						builder.setMessage("当前版本："
								+ updater.currentVersion + "\n最新版本："
								+ updater.latestVersion + "\n版本信息："
								+ updater.versionInfo + "\n是否更新？");
					}
				}
				// The "yes" label sits on the negative button and the "no" label on the positive
				// one, and each listener follows its label. The dialog is not cancelable, so one
				// of the two must be chosen.
				builder.setNegativeButton("是", new StartDownloadListener(this));
				builder.setPositiveButton("否", new CancelUpdateListener(this));
				builder.setCancelable(false);
				updater.dialog = builder.create();
				updater.dialog.show();
			}
			break;
		// The up-to-date notice goes only to the main.broadcast.action receiver.
		case 7:
			Intent broadcast = new Intent();
			broadcast.putExtra("index", 1);
			broadcast.putExtra("msg", "现在使用的是最新版本");
			broadcast.setAction("main.broadcast.action");
			updater.context.sendBroadcast(broadcast);
			break;
		// A parse failure here and a server error in type 9 differ only in the message text sent
		// to the main and about actions.
		case 8:
			Intent b = new Intent();
			b.putExtra("index", 1);
			b.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(b);
			Intent b1 = new Intent();
			b1.putExtra("index", 1);
			b1.putExtra("msg", "解析文件出错，更新失败");
			b1.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(b1);
			Intent b7 = new Intent();
			b7.putExtra("index", 1);
			b7.putExtra("msg", "解析文件出错，更新失败");
			b7.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(b7);
			break;
		case 9:
			Intent b2 = new Intent();
			b2.putExtra("index", 1);
			b2.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(b2);
			Intent b3 = new Intent();
			b3.putExtra("index", 1);
			b3.putExtra("msg", "更新程序出错，更新失败");
			b3.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(b3);
			Intent b8 = new Intent();
			b8.putExtra("index", 1);
			b8.putExtra("msg", "更新程序出错，更新失败");
			b8.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(b8);
			break;
		// Because this case continues into 11, a download network failure sends both the
		// update-failed broadcasts and the network-error broadcasts, six in all.
		case 10:
			updater.progressDialog.dismiss();
			Toast.makeText(updater.context, "网络不给力，请稍后再更新",
					Toast.LENGTH_SHORT).show();
			Intent b0 = new Intent();
			b0.putExtra("index", 1);
			b0.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(b0);
			Intent b5 = new Intent();
			b5.putExtra("index", 1);
			b5.putExtra("msg", "更新程序出错，更新失败");
			b5.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(b5);
			Intent b16 = new Intent();
			b16.putExtra("index", 1);
			b16.putExtra("msg", "更新程序出错，更新失败");
			b16.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(b16);
			// falls through to case 11
		case 11:
			Intent b18 = new Intent();
			b18.putExtra("index", 1);
			b18.putExtra("msg", "网络连接异常，请检查网络");
			b18.setAction("android.intent.action.WELCOME");
			updater.context.sendBroadcast(b18);
			Intent b20 = new Intent();
			b20.putExtra("index", 1);
			b20.putExtra("msg", "网络连接异常，请检查网络");
			b20.setAction("android.intent.action.MainAty");
			updater.context.sendBroadcast(b20);
			Intent b21 = new Intent();
			b21.putExtra("index", 1);
			b21.putExtra("msg", "网络连接异常，请检查网络");
			b21.setAction("android.intent.action.AboutAty");
			updater.context.sendBroadcast(b21);
			break;
		default:
			break;
		}

	}

}
