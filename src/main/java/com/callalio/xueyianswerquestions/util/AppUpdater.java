/*
 * Checks a server for a newer app build, downloads the APK and hands it to the system installer.
 * checkUpdate starts CheckVersionThread, which fetches an XML reply and runs parseVersionXml on
 * that thread. UpdateHandler later reads the fields that parse fills in to build the update
 * dialog. Accepting the dialog runs downloadApk on a worker thread, which reports through typed
 * messages to the handler that drives the progress dialog and finally calls installApk. The byte
 * counters and the cancelled flag are plain fields shared by the worker thread and the handler.
 */
package com.callalio.xueyianswerquestions.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.model2.StoragePaths;
import com.callalio.xueyianswerquestions.model2.VersionState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AppUpdater {
	ProgressDialog progressDialog;
	AlertDialog dialog;
	Handler handler;
	Context context;
	String downloadDir;
	/**
	 * totalBytes, downloadedBytes and cancelled cross threads. The download thread writes the two
	 * counts, and the handler uses them as the bar maximum and progress, both in bytes. The
	 * handler sets cancelled, and the download loop checks it after every read.
	 */
	int totalBytes = 0;
	private int progress = 0;
	int downloadedBytes = 0;
	boolean cancelled = false;
	String productCode = "";
	StringBuffer currentVersion;
	/**
	 * Server version code. It also names the APK file, so downloadApk, installApk and the cancel
	 * cleanup all depend on the same value.
	 */
	StringBuffer latestVersion;
	String versionInfo = "";
	private String versionType;
	private String versionPath = "";// 下载路径
	boolean updating = false;
	boolean forceUpdate = false;// 是否强制更新

	public AppUpdater(Context context, String currentVersion) {
		// The no-argument Handler binds to the current thread's Looper, so the AppUpdater must be
		// created on a thread that has one. Every message from the worker threads is handled
		// there.
		handler = new UpdateHandler(this);
		latestVersion = new StringBuffer();
		this.currentVersion = new StringBuffer();
		this.context = context;
		this.currentVersion.append(currentVersion);
		productCode = "020115";
		downloadDir = StoragePaths.storageDir + "/" + "zxxk" + "/"
				+ "download_cache" + "/";
	}

	public void checkUpdate() {
		new CheckVersionThread(this).start();
	}

	/**
	 * Returns 1 when a newer version is offered and every field through VersionType has text.
	 * Returns 2 when there is no newer version or the server's version is lower than the installed
	 * one. Returns 0 for a null stream, a parse failure or a missing field. A reply lacking
	 * VersionForce still yields 0, even though VersionCode and VersionPath were already stored.
	 */
	final int parseVersionXml(InputStream in) {
		if (in == null)
			return 0;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// refuse DOCTYPE declarations so that no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// feature not supported by this parser
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			AppLog.log("解析xml文件-->1");
			e1.printStackTrace();
			return 0;
		}
		Document doc = null;
		try {
			doc = builder.parse(in);
		} catch (SAXException e1) {
			AppLog.log("解析xml文件-->2");
			e1.printStackTrace();
			return 0;
		} catch (IOException e1) {
			AppLog.log("解析xml文件-->3");
			e1.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		Element root;
		String response;
		try {
			root = doc.getDocumentElement();
			AppLog.log("root的名字-->" + root.getNodeName());
			response = root.getAttribute("response");
			AppLog.log("s的值-->" + response);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// An "error" reply queues type 9 and then falls to return 0, so the calling thread also
		// sends type 8.
		if (response.equals("success")) {
			if (root.getElementsByTagName("NewVersion").item(0)
					.getFirstChild() != null) {
				boolean hasNewVersion = Boolean.parseBoolean(root
						.getElementsByTagName("NewVersion").item(0)
						.getFirstChild().getNodeValue());
				if (!hasNewVersion) {// 没有新版本
					AppLog.log("解析xml文件-->4");
					VersionState.isVersion2 = false;
					return 2;
				}
				if (hasNewVersion // 有新版本
						&& root.getElementsByTagName("VersionCode")
								.item(0).getFirstChild() != null) {// 有新版本号
					String versionCode = root
							.getElementsByTagName("VersionCode").item(0)
							.getFirstChild().getNodeValue();
					// Rejects a code whose APK name would leave downloadDir, for example one
					// containing a slash, before it is stored anywhere.
					if (!isInDownloadDir(latestVersion.toString() + versionCode)) {
						AppLog.log("解析xml文件版本号无效-->" + versionCode);
						return 0;
					}
					latestVersion.append(versionCode);
					// Compares dotted versions field by field with the installed version name,
					// dropping parts that are not integers. Example: 1.2.0 against installed 1.3.5
					// meets 2 < 3 in the second field and returns 2, while 2.0 against 1.9.9
					// breaks at the first field and continues. Equal prefixes count as an update,
					// and a code without a dot skips the comparison.
					if (versionCode.contains(".")) {
						String[] versionNew = versionCode.toString().trim()
								.split("\\.");
						List<Integer> versionNewInt = new ArrayList<Integer>();
						for (int i = 0; i < versionNew.length; i++) {
							try {
								versionNewInt.add(Integer
										.parseInt(versionNew[i]));
							} catch (Exception e) {
							}
						}
						String[] versionOld = AppInfo
								.getVersionName(context).toString()
								.trim().split("\\.");
						List<Integer> versionOldInt = new ArrayList<Integer>();
						for (int i = 0; i < versionOld.length; i++) {
							try {
								versionOldInt.add(Integer
										.parseInt(versionOld[i]));
							} catch (Exception e) {
							}
						}
						for (int i = 0; i < versionNewInt.size()
								&& i < versionOldInt.size(); i++) {
							if ((versionNewInt.get(i) < versionOldInt.get(i))) {
								return 2;
							}
							if (versionNewInt.get(i) > versionOldInt.get(i)) {
								break;
							}
						}
					}
					// Follows only the first character, so 2.5 sets the flag and 12.0 clears it.
					if (versionCode.charAt(0) == '2')
						VersionState.isVersion2 = true;
					else
						VersionState.isVersion2 = false;
					AppLog.log("解析xml文件版本-->" + latestVersion.toString());
					if (root.getElementsByTagName("VersionInfo").item(0)
							.getFirstChild() != null) {// 有版本信息
						versionInfo = root.getElementsByTagName("VersionInfo").item(0).getFirstChild()
								.getNodeValue();
						AppLog.log("解析xml文件新版本信息-->" + versionInfo.toString());
						if (root.getElementsByTagName("VersionPath").item(0)
								.getFirstChild() != null) {
							versionPath = root.getElementsByTagName("VersionPath").item(0).getFirstChild().getNodeValue();
							AppLog.log("解析xml文件下载路径-->" + versionPath.toString());
							if (root.getElementsByTagName("VersionForce")
									.item(0).getFirstChild() != null) {//版本是否强制更新
								forceUpdate = Boolean
										.parseBoolean(root
												.getElementsByTagName(
														"VersionForce")
												.item(0).getFirstChild()
												.getNodeValue());
								if (root.getElementsByTagName("VersionType").item(0).getFirstChild() != null) {
									versionType = root.getElementsByTagName("VersionType").item(0).getFirstChild()
											.getNodeValue();
									AppLog.log("解析xml文件-->5");
									return 1;
								}
							}
						}
					}
				}
			}
		} else if (response.equals("error")) {
			Message msg = new Message();
			msg.getData().putInt("type", 9);
			handler.sendMessage(msg);
		}
		return 0;
	}

	/**
	 * Canonicalizes the cache directory and the prospective APK path, then requires the APK's
	 * parent to be that directory. Example: version a/b gives xueyiandroida/b.apk, whose parent is
	 * a subfolder, so the result is false. An IOException also gives false.
	 */
	private boolean isInDownloadDir(String version) {
		try {
			File dir = new File(downloadDir).getCanonicalFile();
			File apk = new File(downloadDir + "xueyiandroid" + version
					+ ".apk").getCanonicalFile();
			return dir.equals(apk.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on a worker thread and reports only through messages: 1 once the length is known, 2
	 * after each chunk, 3 for a complete file, 4 for a non-200 status or a short file, and 10 for
	 * timeouts, protocol errors or I/O errors.
	 */
	final void downloadApk() {
		File path = new File(downloadDir);
		if (!path.exists()) {
			path.mkdirs();//不存在则创建
		}
		Map<String, String> params = new HashMap<String, String>();
		HttpRequestHelper httpHelper = new HttpRequestHelper(context);
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		try {
			HttpResponse response = client.execute(httpHelper.buildGetRequest(versionPath, params));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				totalBytes = (int) response.getEntity().getContentLength();
				FileOutputStream fos = new FileOutputStream(downloadDir
						+ "xueyiandroid" + latestVersion.toString() + ".apk");// 准备输出流
				int cachedSize = 8 * 1024;
				byte data[] = new byte[cachedSize];
				int count = 0;
				Message msg = new Message();
				msg.getData().putInt("type", 1);
				handler.sendMessage(msg);
				// Reads 8 KiB per pass. progress is a percentage, e.g. 16384 of 65536 bytes gives
				// 25.
				while (true) {
					count = is.read(data);
					if (count == -1 || cancelled) {
						break;
					}
					fos.write(data, 0, count);
					downloadedBytes += count;
					progress = (downloadedBytes * 100) / totalBytes;
					Message msg2 = new Message();
					msg2.getData().putInt("type", 2);
					handler.sendMessage(msg2);
				}
				fos.close();
				is.close();
				// Success requires exactly the announced length. A loop ended by cancellation
				// normally falls short and reports type 4.
				if (totalBytes == downloadedBytes) {
					Message msg3 = new Message();
					msg3.getData().putInt("type", 3);
					handler.sendMessage(msg3);
					return;
				} else {
					Message msg2 = new Message();
					msg2.getData().putInt("type", 4);
					handler.sendMessage(msg2);
				}
			} else {
				Message msg2 = new Message();
				msg2.getData().putInt("type", 4);
				handler.sendMessage(msg2);
			}
		} catch (ConnectTimeoutException e) {
			Message msg3 = new Message();
			msg3.getData().putInt("type", 10);
			handler.sendMessage(msg3);
		} catch (ClientProtocolException e) {
			Message msg3 = new Message();
			msg3.getData().putInt("type", 10);
			handler.sendMessage(msg3);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Message msg3 = new Message();
			msg3.getData().putInt("type", 10);
			handler.sendMessage(msg3);
		} catch (IOException e) {
			Message msg3 = new Message();
			msg3.getData().putInt("type", 10);
			handler.sendMessage(msg3);
			e.printStackTrace();
		}
	}

	/**
	 * Not cancelable, so only its button, which queues type 5, closes it before the download ends.
	 */
	final void showDownloadDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle("下载程序!");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton2("取消", new CancelDownloadListener(this));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Expects the file name downloadApk wrote and returns quietly if that file is missing.
	 */
	public void installApk() {
		File apkfile = new File(downloadDir + "xueyiandroid"
				+ latestVersion.toString() + ".apk");
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

}
