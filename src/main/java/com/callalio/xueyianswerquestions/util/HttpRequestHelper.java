/*
 * Builds signed requests: each public method first resets a base parameter set (version, app key,
 * app version, timestamp, format, channel, device agent), merges the caller's entries over it,
 * writes them all into the query string and appends an accept value computed by sign over the
 * merged map. buildGetRequest only returns an HttpGet. fetchStream performs a GET, postForm sends
 * a form-encoded body, and the three upload methods stream a multipart body of text fields and
 * optional image files. The network methods return the response stream only for HTTP 200 and null
 * otherwise, and the caller reads and closes it. params and extraParams are instance state rebuilt
 * on every call, so one instance must not serve concurrent requests.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.Context;

import com.callalio.xueyianswerquestions.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpRequestHelper {
	/**
	 * Query parameters of the current request. initParams replaces this map on every call, and the
	 * caller's entries are then added to it.
	 */
	private HashMap params;
	/**
	 * Holds body fields for postForm only, and is also reset by initParams.
	 */
	private HashMap extraParams;
	/**
	 * Only fetchStream assigns this: 1 for a malformed URL, 2 for a socket timeout, 3 for a
	 * connect timeout and 4 for other I/O errors. It starts at -1 and no method resets it, so it
	 * holds the code of the latest failing fetchStream.
	 */
	public int errorCode = -1;
	/**
	 * Used only as the charset label of uploadAnswer's file part.
	 */
	String charset="UTF-8";
	private Context context;

	public HttpRequestHelper(Context context) {
		this.context = context;
	}

	/**
	 * Must run before the caller's entries are merged, because it replaces both maps. Caller keys
	 * with the same name, such as t or etag, then overwrite these defaults.
	 */
	private void initParams() {
		params = new HashMap();
		extraParams=new HashMap();
		params.put("ver", "1.1");
		params.put("appkey", AppInfo.getAppKey(context));
		params.put("appver", AppInfo.getAppVersion(context));
		// The timestamp is taken on every call, so each request is signed over a fresh value.
		params.put("t", DeviceInfo.getTimestamp());
		params.put("format", "xml");
		params.put("source", context.getResources().getString(R.string.channelID));
		String userAgent = "android_"+DeviceInfo.getOsVersion()+"_"+DeviceInfo.getModel()+"_"+DeviceInfo.getNetworkType(context);

		try {
			// URLEncoder turns a space into +, so each + is rewritten as %20, e.g. "a b" becomes
			// a%20b. If UTF-8 encoding failed, ttid would be sent empty.
			params.put("ttid", URLEncoder.encode(userAgent.trim(), "UTF-8").replaceAll("\\+", "%20"));
		} catch (UnsupportedEncodingException e) {
			params.put("ttid", "");
			e.printStackTrace();
		}
		params.put("etag", "");
		
	}

	/**
	 * The caller's map must not be null, and its entries override default keys with the same name.
	 */
	public HttpGet buildGetRequest(String url, Map params) {
		initParams();
		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.params.put(entry.getKey(), entry.getValue());
		}
		String urlString = url + "?";
		for (Iterator iterator = this.params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			// Values go into the URL without encoding, ttid aside. Each pair ends with &, so
			// accept closes the query with no trailing separator. Key order follows HashMap
			// iteration and is arbitrary.
			urlString += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		// The signature covers every merged parameter but not accept itself.
		urlString += "accept=" + sign(this.params);
		AppLog.log("url---->" + urlString);

		return new HttpGet(urlString);
	}

	/**
	 * Performs a GET with 30-second connect and read timeouts. Failures set errorCode and return
	 * null.
	 */
	public InputStream fetchStream(String url, Map params) {
		InputStream responseStream = null;
		initParams();

		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.params.put(entry.getKey(), entry.getValue());

		}
		String urlString = url + "?";
		for (Iterator iterator = this.params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			urlString += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		urlString += "accept=" + sign(this.params);
		AppLog.info("url", "url---->" + urlString);
		URL urlp = null;
		try {
			urlp = new URL(urlString);
		} catch (MalformedURLException e) {
			errorCode = 1;
			e.printStackTrace();
			return responseStream;
		}

		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) urlp.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// getResponseCode sends the request and waits for the reply. Any status other than 200
			// returns null without setting errorCode.
			int code = conn.getResponseCode();
			AppLog.info("http", "code" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				responseStream = conn.getInputStream();
			}

		} catch (MalformedURLException e2) {
			errorCode = 1;
			e2.printStackTrace();
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
			errorCode = 3;
		} catch (SocketTimeoutException e) {
			errorCode = 2;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = 4;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseStream;
	}
	/**
	 * paramsPost goes into the body as key=value& pairs, while params goes into the signed query,
	 * so body fields are not covered by the signature. Example: paramsPost {a=1} gives the body
	 * "a=1&".
	 */
	public InputStream postForm(String url,Map params,Map paramsPost) {
		InputStream responseStream = null;
		initParams();
		String body = "";// 请求体参数
		String urlString = url + "?";
		for (Iterator iterator = paramsPost.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.extraParams.put(entry.getKey(), entry.getValue());
		}
		for (Iterator iterator = this.extraParams.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			body += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		
		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.params.put(entry.getKey(), entry.getValue());
		}
		for (Iterator iterator = this.params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			urlString += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		String sign = sign(this.params);
		urlString += "accept=" + sign;
		AppLog.log("urlString---->" + urlString+";body->>>>>>>>>>>>>>"+body);
		URL url1;
		try {
			url1 = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return responseStream;
		}// 创建连接
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url1.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return responseStream;
		}
		// Only a connect timeout is set here, so reading the reply has no time limit.
		conn.setConnectTimeout(30 * 1000);
		conn.setDoOutput(true);// 使用 URL 连接进行输出
		conn.setUseCaches(false);// 忽略缓存
		try {
			conn.setRequestMethod("POST");// 设置URL请求方法
		} catch (ProtocolException e) {
			e.printStackTrace();
			return responseStream;
		}
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		// 设置URL请求格式
		conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try {
			// body.getBytes() supplies both the Content-Length value and the bytes written, so the
			// declared length matches what is sent.
			conn.getOutputStream().write(body.getBytes());
			int code = conn.getResponseCode();
			AppLog.info("http", "code" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				responseStream = conn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}// 获取URLConnection对象对应的输入流
		return responseStream;
	}
	/**
	 * Sends a multipart POST: the title and question text parts (only when question is non-null),
	 * then up to two image parts, then the closing boundary. Text values are URL-encoded first
	 * because writeBytes keeps only the low byte of each char, and the ASCII result survives that
	 * unchanged.
	 */
	public InputStream uploadQuestion(String url,Map params,String imgPath1, String imgPath2,String title,String question) {
		InputStream responseStream = null;
		initParams();
		String urlString = url + "?";

		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.params.put(entry.getKey(), entry.getValue());
		}
		for (Iterator iterator = this.params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			urlString += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		String sign = sign(this.params);
		urlString += "accept=" + sign;

		AppLog.info("url", "url---->" + urlString);
		URL url1;
		try {
			url1 = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			AppLog.info("url", "url---->url错误");
			return responseStream;
		}
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url1.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.info("url", "url---->http连接错误");
			return responseStream;
		}
		try {
			// The method, timeouts and output flag must all be set before getOutputStream, which
			// opens the connection.
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			AppLog.info("url", "url---->http连接方式错误");
			return responseStream;
		}
		conn.setConnectTimeout(30 * 1000);
		// Connecting may take up to 30 seconds, but each read is limited to 10 seconds.
		conn.setReadTimeout(10 * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Connection", "Keep-Alive");
		// Each part below starts with "--" plus this boundary, and the body ends with the same
		// text followed by "--". Changing the boundary in only one place would break the multipart
		// framing.
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + "==================================");
		// 创建输出流
		DataOutputStream outStream;
		try {
			outStream = new DataOutputStream(conn.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.info("url", "url---->读取OutputStream流错误");
			return responseStream;
		}
		// 构建请求体
		try {
			// Only question is checked for null; a null title is written as an empty one.
			if (question != null) {
				outStream.writeBytes("--" + "==================================" +"\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"title\""+"\r\n");
				outStream.writeBytes("\r\n" + URLEncoder.encode(title == null ? "" : title, "UTF-8")+"\r\n");
				outStream.writeBytes("--" + "==================================" +"\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"question\"" +"\r\n");
				outStream.writeBytes("\r\n" + URLEncoder.encode(question, "UTF-8")+"\r\n");
			}

			// A null or blank path skips the part. A non-empty path to a missing file makes
			// FileInputStream throw, which ends the upload and returns null.
			if (imgPath1 != null && imgPath1.trim().length() > 0) {
				AppLog.info("url", "url---->" + imgPath1);
				File file = new File(imgPath1);
				outStream.writeBytes("--" + "==================================" + "\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"imgpath\"; filename=\""
								+ file.getName() + "\"" + "\r\n");
				// jpg 格式
				outStream.writeBytes("Content-Type: image/jpeg" + "\r\n");
				outStream.writeBytes("\r\n");

				AppLog.info("url", "接口调试：" + "jpg:" + file.getName());
				// 创建输入流
				FileInputStream fis = new FileInputStream(file);
				// Each chunk is sized by available(). Copying stops once a read returns 0 or -1,
				// which also happens when available() reports 0.
				int bytes = fis.available();
				byte[] buffer = new byte[bytes];

				int length = 0;
				// 读取文件
				length = fis.read(buffer, 0, bytes);
				while (length > 0) {
					// 向conn输出文件
					outStream.write(buffer, 0, bytes);
					bytes = fis.available();
					length = fis.read(buffer, 0, bytes);

				}
				outStream.writeBytes("\r\n");
				fis.close();
			}

			// The second image uses the same part name, imgpath, so the server receives two files
			// under one field.
			if (imgPath2 != null && imgPath2.trim().length() > 0) {
				AppLog.info("url", imgPath2);
				File file = new File(imgPath2);

				outStream.writeBytes("--" + "==================================" + "\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"imgpath\"; filename=\""
								+ file.getName() + "\"" + "\r\n");
				outStream.writeBytes("Content-Type: image/jpeg" + "\r\n");
				outStream.writeBytes("\r\n");
				AppLog.info("url", "接口调试" + file.getName());
				// 创建输入流
				FileInputStream fis = new FileInputStream(file);
				int bytes = fis.available();
				byte[] buffer = new byte[bytes];

				int length = 0;
				// 读取文件
				length = fis.read(buffer, 0, bytes);
				while (length > 0) {
					// 向conn输出文件
					outStream.write(buffer, 0, bytes);
					bytes = fis.available();
					length = fis.read(buffer, 0, bytes);

				}
				outStream.writeBytes("\r\n");
				fis.close();
			}

			// 请求体结束
			outStream.writeBytes("--" + "==================================" + "--" + "\r\n");
			// Closing the stream completes the body before getResponseCode sends it and waits for
			// the reply.
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.info("url", "url---->写入OutputStream流错误");
			return responseStream;
		}

		try {
			// A status other than 200 returns null. Exceptions here are only printed with a label,
			// and the result is also null.
			int code = conn.getResponseCode();
			AppLog.info("http", "code" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				responseStream = conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();

			AppLog.info("url", "url---->url错误01");
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();

			AppLog.info("url", "url---->http连接超时01");
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			AppLog.info("url", "url---->连接超时01");
		} catch (IOException e) {
			e.printStackTrace();

			AppLog.info("url", "url---->读取流错误01");
		} catch (Exception e) {
			e.printStackTrace();

			AppLog.info("url", "url---->其他错误01");
		}

		return responseStream;
	}
	
	/**
	 * Works like uploadQuestion, with one optional text part named answer and one optional file
	 * part named file, typed application/octet-stream with the charset label. A missing file or
	 * any write error returns null.
	 */
	public InputStream uploadAnswer(String url,Map params,String imgPath1, String answer) {
		InputStream responseStream = null;
		AppLog.info("url", "url---->内容确认   " + answer);
		initParams();
		String urlString = url + "?";
	
		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.params.put(entry.getKey(), entry.getValue());
			
		}
		for (Iterator iterator = this.params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			urlString += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		String sign = sign(this.params);
		urlString += "accept=" + sign;
		
		URL url1;
		try {
			url1 = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return responseStream;
		}
		
		HttpURLConnection conn;
		try {
			AppLog.info("url", "url---->图片"+urlString);
			conn = (HttpURLConnection) url1.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return responseStream;
		}
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			return responseStream;
		}
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + "==================================");
		DataOutputStream outStream = null;
		try {
			outStream = new DataOutputStream(conn.getOutputStream());
			// A null answer leaves out the text part, while an empty one still sends an empty
			// part.
			if (answer != null) {
				outStream.writeBytes("--" + "==================================" +"\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"answer\"" +"\r\n");
				AppLog.info("url", "url---->内容确认   " + answer);
				outStream.writeBytes("\r\n" + URLEncoder.encode(answer, "UTF-8")+"\r\n");
			}
			
			if (imgPath1 != null && imgPath1.trim().length() > 0) {
				File file = new File(imgPath1);
				outStream.writeBytes("--" + "==================================" +"\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
								+ file.getName() + "\""+"\r\n");
				// The charset only labels the part; the file bytes are sent unchanged.
				outStream.writeBytes("Content-Type: application/octet-stream; charset="+charset + "\r\n");
				outStream.writeBytes("\r\n");
				
				// 创建输入流
				FileInputStream fis = new FileInputStream(file);
				int bytes = fis.available();
				byte[] buffer = new byte[bytes];

				int length = 0;
				// 读取文件
				length = fis.read(buffer, 0, bytes);
				while (length > 0) {
					// 向conn输出文件
					outStream.write(buffer, 0, bytes);
					bytes = fis.available();
					length = fis.read(buffer, 0, bytes);

				}
				outStream.writeBytes("\r\n");
				fis.close();
			}

			// 请求体结束
			outStream.writeBytes("--" + "==================================" + "--" + "\r\n");
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return responseStream;
		}

		try {
			int code = conn.getResponseCode();
			AppLog.info("http", "code" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				responseStream = conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return responseStream;
	}
	
	/**
	 * Works like uploadAnswer, except the text part is named content and the image part is named
	 * imgpath and labelled image/jpeg.
	 */
	public InputStream uploadContent(String url,Map params,String imgPath1, String content) {
		InputStream responseStream = null;
		AppLog.info("url", "url---->内容确认   " + content);
		initParams();
		String urlString = url + "?";
	
		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			this.params.put(entry.getKey(), entry.getValue());
			
		}
		for (Iterator iterator = this.params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			urlString += (entry.getKey() + "=" + entry.getValue()) + "&";
		}
		String sign = sign(this.params);
		urlString += "accept=" + sign;
		
		URL url1;
		try {
			url1 = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return responseStream;
		}
		
		HttpURLConnection conn;
		try {
			AppLog.info("url", "url---->图片"+urlString);
			conn = (HttpURLConnection) url1.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return responseStream;
		}
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			return responseStream;
		}
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + "==================================");
		DataOutputStream outStream = null;
		try {
			outStream = new DataOutputStream(conn.getOutputStream());
			if (content != null) {
				outStream.writeBytes("--" + "==================================" +"\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"content\"" +"\r\n");
				AppLog.info("url", "url---->内容确认   " + content);
				// URL-encoding keeps every character in ASCII, e.g. a space becomes +, so
				// writeBytes loses nothing.
				outStream.writeBytes("\r\n" + URLEncoder.encode(content, "UTF-8")+"\r\n");
			}
			
			if (imgPath1 != null && imgPath1.trim().length() > 0) {
				File file = new File(imgPath1);
				outStream.writeBytes("--" + "==================================" + "\r\n");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\"imgpath\"; filename=\""
								+ file.getName() + "\"" + "\r\n");
				// jpg 格式
				outStream.writeBytes("Content-Type: image/jpeg" + "\r\n");
				outStream.writeBytes("\r\n");
	
				// 创建输入流
				FileInputStream fis = new FileInputStream(file);
				int bytes = fis.available();
				byte[] buffer = new byte[bytes];

				int length = 0;
				// 读取文件
				length = fis.read(buffer, 0, bytes);
				while (length > 0) {
					// 向conn输出文件
					outStream.write(buffer, 0, bytes);
					bytes = fis.available();
					length = fis.read(buffer, 0, bytes);

				}
				outStream.writeBytes("\r\n");
				fis.close();
			}

			// 请求体结束
			outStream.writeBytes("--" + "==================================" + "--" + "\r\n");
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return responseStream;
		}

		try {
			int code = conn.getResponseCode();
			AppLog.info("http", "code" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				responseStream = conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return responseStream;
	}

	/**
	 * Builds the signature input from key+value strings sorted case-insensitively and prefixed
	 * with a fixed salt, then passes it to SignUtil.sign. Example: {t=5, Ab=x} gives "t5" and
	 * "Abx", which sort to "Abx","t5", so the input is salt + "Abxt5". There is no separator
	 * inside or between pairs, and a null value adds "null".
	 */
	private String sign(Map params) {
		int i = 0;
		int size = params.size();
		String[] paramsArray = new String[size];
		StringBuffer bufs = new StringBuffer();
		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			paramsArray[i] = entry.getKey() + "" + entry.getValue();
			i++;
		}
		// Sorting makes the result independent of the map's iteration order.
		Arrays.sort(paramsArray, String.CASE_INSENSITIVE_ORDER);
		bufs.append("YOUR_SIGN_SALT");
		for (int j = 0; j < size; j++) {
			bufs.append(paramsArray[j]);
		}
		return SignUtil.sign(bufs.toString());
	}

}
