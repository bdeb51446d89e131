/*
 * Shows one item that can be redeemed with points, described by the launching Intent's extras
 * (image, title, price, goodid, storenum, sellnum, detail). The user must enter a real name and a
 * phone number before redeeming. onCreate builds the image options and opens the SETTINGInfos
 * preferences, then calls initViews, which fills the views and leaves the exchange button
 * disabled. updateExchangeButton recomputes the button from the stored user_point, the item price
 * and whether both fields hold non-blank text. A valid click shows a loading dialog and runs
 * GoodExchangeTask on a new thread. handler and readExchangeResponse are that task's hooks back
 * into this activity, and the latter reduces the server's XML reply to true or false.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 
 * 					商品兑换对话框
 * 
 * */
public class GoodDialogActivity extends Activity implements OnClickListener {
	private ImageView goodImage;																		//展示图片
	private TextView goodName,goodCount,detailText;														//展示参数
	private TextView storeNum;																			//库存
	private TextView sellNum;																			//销量
	private TextView myPointText;																		//我的积分(展示)
	private EditText phoneEdit,realNameEdit;															//兑换参数
	private Button exchangeButton;																		//兑换
	private RelativeLayout backLayout;																	//返回
	/**
	 * Used for the item image: it stretches the image to the view bounds, shows ic_stub while
	 * loading or for an empty URI, shows ic_error on failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	private ImageLoadingListener loadingListener = new ImageLoadListener();
	/**
	 * price holds only the integer part of the price extra, or "0" when the extra is empty.
	 * updateExchangeButton parses it again, so initViews must set it before that method runs.
	 */
	private String goodId,price;
	Dialog loadingDialog;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.good_dialog_lay);
		imageOptions = new DisplayImageOptions.Builder()
	    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	    .showImageOnLoading(R.drawable.ic_stub) //资源文件设置默认图片
	    .showImageForEmptyUri(R.drawable.ic_stub) //资源文件设置Uri为空时的默认图片
	    .showImageOnFail(R.drawable.ic_error) //资源文件设置加入失败时图片资源
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .build();
		// This is the same preferences file that the login screen writes UserID and user_point
		// into.
		prefs = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		// Must run after imageOptions and prefs are set, because initViews uses both.
		initViews();
	}

	private void initViews() {
		goodImage = (ImageView) findViewById(R.id.iv_goodimg);
		goodName = (TextView) findViewById(R.id.tv_goodname);
		goodCount = (TextView) findViewById(R.id.tv_goodcount);
		detailText = (TextView) findViewById(R.id.tv_detail);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		realNameEdit = (EditText) findViewById(R.id.et_realname);
		exchangeButton = (Button) findViewById(R.id.btn_ok);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		storeNum = (TextView) findViewById(R.id.tv_goodisdh);
		sellNum = (TextView) findViewById(R.id.tv_goodsum);
		myPointText = (TextView) findViewById(R.id.tv_mypoint);
		exchangeButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// Both watchers receive this activity. The button starts disabled below, and
		// setEnabled(true) appears only in updateExchangeButton.
		realNameEdit.addTextChangedListener(new GoodDialogTextWatcher(this));
		phoneEdit.addTextChangedListener(new GoodDialogSecondWatcher(this));
		//拿到Intent参数
		Bundle b = getIntent().getExtras();
		//加载大图
		ImageLoader.getInstance().displayImage(b.getString("image"), goodImage,imageOptions, loadingListener);
		//设置标题文字
		goodName.setText(b.getString("title"));
		//设置商品价格
		if (!b.getString("price").equals("")) {
			// Only the part before the first dot is kept, so an extra of "150.00" is both shown
			// and stored as "150".
			goodCount.setText(b.getString("price").split("\\.")[0]);
			price = b.getString("price").split("\\.")[0];
		}else {
			goodCount.setText("暂无价格");
			// 无价格时不因点数拦下兑换,由服务器核对
			price = "0";
		}
		//设置商品编号
		if (!b.getString("goodid").equals("")) {
			goodId = b.getString("goodid");
		}else {
			goodId = "";
		}
		//设置库存
		if (!b.getString("storenum").equals("")) {
			storeNum.setText(b.getString("storenum"));
		}else {
			storeNum.setText("无");
		}
		//设置销量
		if (!b.getString("sellnum").equals("")) {
			sellNum.setText(b.getString("sellnum"));
		}else {
			sellNum.setText("无");
		}
		//设置我的积分
		String mPoint = prefs.getString("user_point", "0").split("\\.")[0];
		myPointText.setText("(您的点数:"+mPoint+")");
		//根据商品展示兑换按钮(暂定每次兑换1个)
		//如果用户点数 < 商品点数 显示点数不足,不可兑换
		if (Integer.parseInt(mPoint) < Integer.parseInt(price)*1) {
			exchangeButton.setText("点数不足");
			exchangeButton.setEnabled(false);
			exchangeButton.setBackgroundResource(R.drawable.chanel_click);
		}
		//如果用户点数 >= 商品点数 显示兑换,暂不可点击
		else {
			exchangeButton.setText("兑换");
			exchangeButton.setBackgroundResource(R.drawable.chanel_click);
			// The button is disabled in both branches because both fields are still empty at this
			// point.
			exchangeButton.setEnabled(false);
		}
		// The detail extra is treated as HTML and rendered as styled text.
		detailText.setText(Html.fromHtml(b.getString("detail").toString().trim()));
	}
	/**
	 * 
	 * @param phoneString
	 * @return	正则表达式验证  手机号
	 */
	public boolean isPhoneValid(String phoneString){
		// Accepts exactly 11 digits where the first is 1 and the second is 3 through 9. A string
		// starting with "12", or one with 10 or 12 digits, fails. The pattern is compiled again on
		// each call.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher m = p.matcher(phoneString);
		return m.matches();
	}
	//监听点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_ok: //点击了"兑换"
			// The checks run in order: a name of at least 2 characters, then the phone pattern.
			// Each failure shows one toast, and no request is sent.
			String realName = realNameEdit.getText().toString();
			String phoneString = phoneEdit.getText().toString();
			if (realName.length() >= 2) {
				if (isPhoneValid(phoneString)) {
					
					//显示PDialog
					loadingDialog = new Dialog(GoodDialogActivity.this,
							R.style.progress_dialog);
					loadingDialog.setContentView(R.layout.dialog);
					loadingDialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					TextView msgText = (TextView) loadingDialog
							.findViewById(R.id.id_tv_loadingmsg);
					msgText.setText("兑换中...");
					// The dialog is shown before startExchange so it stays up for the whole
					// request. UserID falls back to "0" when no login was saved.
					loadingDialog.show();
					//确定兑换
					startExchange(prefs.getString("UserID", "0"),goodId,realName,phoneString);
				}else {
					showToast("手机号格式有误！");
				}
			}else {
				showToast("姓名需两个字符以上");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * @param text  弹出显示信息
	 */
	public void showToast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		// The toast sits at the bottom, lifted 120 pixels, and is built from the application
		// context.
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}
	/**
	 * 更新兑换按钮
	 */
	public void updateExchangeButton() {
		//如果用户点数 < 商品点数 显示点数不足,不可兑换
		if (Integer.parseInt(prefs.getString("user_point", "0").split("\\.")[0])
				< Integer.parseInt(price)*1) {
			// user_point is re-read on each call, so a balance changed in preferences since
			// onCreate is used. price stays as initViews parsed it.
			exchangeButton.setText("点数不足");
			exchangeButton.setEnabled(false);
			exchangeButton.setBackgroundResource(R.drawable.chanel_click);
		}
		//如果用户点数 >= 商品点数 显示兑换,当手机号和姓名都不为空时可点击
		else {
			// Both fields are trimmed, so whitespace-only input keeps the button disabled. Name
			// length and phone format are checked only on click.
			if (phoneEdit.getText().toString().trim().length() > 0 && realNameEdit.getText().toString().trim().length() >0) {
				exchangeButton.setText("兑换");
				exchangeButton.setEnabled(true);
				exchangeButton.setBackgroundResource(R.drawable.question_click);
			}else {
				exchangeButton.setText("兑换");
				exchangeButton.setEnabled(false);
				exchangeButton.setBackgroundResource(R.drawable.chanel_click);
			}
		}
	}
	
	/**
	 * Package-visible so the exchange task, which receives this activity, can post its results to
	 * it.
	 */
	Handler handler = new GoodDialogHandler(GoodDialogActivity.this);
	/**
	 * Holds only the most recent exchange thread. Each valid click starts a new one without
	 * waiting for the previous one.
	 */
	private Thread exchangeThread = null;
	
	/**
	 * 开始兑换
	 * @param userId	用户ID
	 * @param goodId	商品ID
	 * @param realName 	真实姓名
	 * @param phone		手机号
	 */
	private void startExchange(String userId,String goodId,String realName,String phone) {
		exchangeThread = new Thread(new GoodExchangeTask(GoodDialogActivity.this,userId, goodId, realName, phone));
		exchangeThread.start();
	}
	
	// 供兑换线程解析返回结果
	static boolean readExchangeResponse(GoodDialogActivity activity, InputStream instream) {
		// A static, package-visible bridge that lets the task pass its response stream to the
		// private parser.
		return activity.parseResponse(instream);
	}
	
	//解析Response,判断状态success / error
	/**
	 * 
	 * @param instream
	 * @return	boolean型返回结果
	 */
	private boolean parseResponse(InputStream instream){
		Document doc=null;
		// A new DOM parser is built on every call.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();       
		 DocumentBuilder db=null;
		try {
		db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
		e.printStackTrace();
		}
		catch(Exception e){
		e.printStackTrace();
		} 
		try {
			doc = db.parse(instream);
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
		
		
		// getAttribute returns an empty string when the root has no response attribute. Only the
		// exact value "success" yields true; "error", any other value and a parse failure all give
		// false.
		String response = doc.getDocumentElement().getAttribute("response");
		if (response.equals("success")) {
			return true;
		} else if (response.equals("error")) {
			return false;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The push and analytics resume calls pair with those in onPause, and page tracking uses
		// the class name as the page key.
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
