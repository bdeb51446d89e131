/*
 * Shows a list of goods in a grid. onCreate builds the views and starts one load, which puts up a
 * loading dialog and hands the request to MyGoodsLoadThread. parseGoods turns an XML reply into an
 * array of QuestionInfo records and reports the outcome to MyGoodsHandler through messages whose
 * "index" value is the result code: 0 when goods were parsed, 2 for a server error, 4 for an empty
 * list. sendResult posts the same kind of message with a text added. Tapping the back area closes
 * the screen.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.model.QuestionInfo;
import com.callalio.xueyianswerquestions.model2.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MyGoodsActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout;
	SharedPreferences prefs;
	com.callalio.xueyianswerquestions.adapter.ShopListAdapter adapter;
	Context context;
	GridView gridView;
	List goodsList;
	QuestionInfo[] goodsArray;
	Dialog loadingDialog;
	TextView emptyView;
	boolean firstLoad = true;
	String baseUrl = ApiUrls.ordersByUserId;
	/**
	 * isLoading blocks a second load while one is running; parseGoods clears it and sets hasData
	 * to false when the reply holds no goods.
	 */
	boolean isLoading = false, refreshEnabled = true;
	private int retryCount = 0;
	boolean hasData = true, isRequesting = false;
	/**
	 * Created with this activity; every result message in this class is posted through it.
	 */
	Handler handler = new MyGoodsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_goods_lay);
		context = getApplicationContext();
		initViews();
		goodsList = new ArrayList();
		prefs = getSharedPreferences("SETTINGInfos", 0);
		loadGoods();
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gv_shoplist);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		emptyView = (TextView) findViewById(R.id.tv_nogood);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Puts a result code under "index" and a text under "msg", the same "index" key that
	 * parseGoods uses for its codes.
	 */
	final void sendResult(int what, String msg) {
		Message m = new Message();
		m.getData().putInt("index", what);
		m.getData().putString("msg", msg);
		handler.sendMessage(m);
	}

	private void loadGoods() {
		// While isLoading is true, further calls return without a new dialog or thread.
		if (isLoading) {
			return;
		}
		isLoading = true;

		loadingDialog = new Dialog(this, R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) loadingDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("加载我的商品中...");
		loadingDialog.show();

		// The request runs off the UI thread in MyGoodsLoadThread, which is given this activity.
		new MyGoodsLoadThread(this).start();
	}

	public boolean parseGoods(InputStream is) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// 禁止DOCTYPE，防止外部实体注入
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认配置
		}
		// Any failure while building the parser or parsing returns false without a handler
		// message, so only the return value reports it.
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
			return false;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		Document doc;
		try {

			doc = db.parse(is);
		} catch (SAXException e) {

			e.printStackTrace();
			return false;
		} catch (IOException e) {

			e.printStackTrace();
			return false;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		Element root;
		String response;
		try {

			root = doc.getDocumentElement();
			// The root's "response" attribute decides the outcome; a value other than "success" or
			// "error" ends in return false with no message.
			response = root.getAttribute("response");
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		if (response.equals("success")) {

			// A success reply with no goods element is the empty case: code 4 is sent and true is
			// returned.
			if (root.getElementsByTagName("goods").getLength() == 0) {
				isLoading = false;
				hasData = false;
				Message m = new Message();
				m.getData().putInt("index", 4);
				handler.sendMessage(m);
				return true;
			}
			goodsArray = new QuestionInfo[root.getElementsByTagName("goods")
					.getLength()];
			// Values are taken by index from document-wide tag lists, so the i-th goodid, title,
			// image and so on belong to the i-th goods. Each goods entry must carry every field
			// tag once.
			for (int i = 0; i < root.getElementsByTagName("goods").getLength(); i++) {

				// Each tag fills a differently named setter: goodid to title, title to content,
				// image to imageUrl, storenum to thumbUrl, sellnum to answer, price to analysis,
				// details to option, intime to type, isin to difficulty, isvirtual to source.
				QuestionInfo goods = new QuestionInfo();
				// An element with no child text, such as an empty goodid, gives "", so no field is
				// left null.
				if (root.getElementsByTagName("goodid").item(i)
						.getFirstChild() != null) {

					String goodid = root.getElementsByTagName("goodid")
							.item(i).getFirstChild().getNodeValue();
					if (goodid != null)
						goods.setTitle(goodid);
					else
						goods.setTitle("");
				} else
					goods.setTitle("");
				if (root.getElementsByTagName("title").item(i).getFirstChild() != null) {

					String title = root.getElementsByTagName("title").item(i)
							.getFirstChild().getNodeValue();
					if (title != null)
						goods.setContent(title);
					else
						goods.setContent("");
				} else
					goods.setContent("");
				if (root.getElementsByTagName("image").item(i).getFirstChild() != null) {

					String image = root.getElementsByTagName("image").item(i)
							.getFirstChild().getNodeValue();
					if (image != null)
						goods.setImageUrl(image);
					else
						goods.setImageUrl("");
				} else
					goods.setImageUrl("");
				if (root.getElementsByTagName("storenum").item(i)
						.getFirstChild() != null) {

					String storenum = root.getElementsByTagName("storenum")
							.item(i).getFirstChild().getNodeValue();
					if (storenum != null)
						goods.setThumbUrl(storenum);
					else
						goods.setThumbUrl("");
				} else
					goods.setThumbUrl("");
				if (root.getElementsByTagName("sellnum").item(i)
						.getFirstChild() != null) {

					String sellnum = root.getElementsByTagName("sellnum")
							.item(i).getFirstChild().getNodeValue();
					if (sellnum != null)
						goods.setAnswer(sellnum);
					else
						goods.setAnswer("");
				} else
					goods.setAnswer("");
				if (root.getElementsByTagName("price").item(i).getFirstChild() != null) {

					String price = root.getElementsByTagName("price").item(i)
							.getFirstChild().getNodeValue();
					if (price != null)
						goods.setAnalysis(price);
					else
						goods.setAnalysis("");
				} else
					goods.setAnalysis("");
				if (root.getElementsByTagName("details").item(i)
						.getFirstChild() != null) {

					String details = root.getElementsByTagName("details")
							.item(i).getFirstChild().getNodeValue();
					if (details != null)
						goods.setOption(details);
					else
						goods.setOption("");
				} else
					goods.setOption("");
				if (root.getElementsByTagName("intime").item(i).getFirstChild() != null) {

					String intime = root.getElementsByTagName("intime").item(i)
							.getFirstChild().getNodeValue();
					if (intime != null)
						goods.setType(intime);
					else
						goods.setType("");
				} else
					goods.setType("");

				if (root.getElementsByTagName("isin").item(i).getFirstChild() != null) {

					String isin = root.getElementsByTagName("isin").item(i)
							.getFirstChild().getNodeValue();
					if (isin != null)
						goods.setDifficulty(isin);
					else
						goods.setDifficulty("");
				} else
					goods.setDifficulty("");

				if (root.getElementsByTagName("isvirtual").item(i)
						.getFirstChild() != null) {

					String isvirtual = root.getElementsByTagName("isvirtual")
							.item(i).getFirstChild().getNodeValue();
					if (isvirtual != null)
						goods.setSource(isvirtual);
					else
						goods.setSource("");
				} else
					goods.setSource("");
				if (goodsArray != null) {

					goodsArray[i] = goods;
				} else
					break;
			}
			// Code 0 is sent only after the whole array is filled.
			Message m0 = new Message();
			m0.getData().putInt("index", 0);
			handler.sendMessage(m0);
			return true;
		}

		else if (response.equals("error")) {

			// An "error" reply sends code 2 and returns false.
			Message m = new Message();
			m.getData().putInt("index", 2);
			handler.sendMessage(m);
			return false;
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPushInterface and MobclickAgent get matching resume and pause calls, with the class
		// name as the page name.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
