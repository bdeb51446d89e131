/*
 * Loads the detail of one question whose ID comes from the launching intent. onCreate starts a
 * single SkipLoadThread. parseResponse turns an XML reply into a Question plus its supplement list
 * and reports to SkipResultHandler through a Message: "index" 0 means success and 2 means the
 * server replied "error". The resume and pause hooks report page and session timing to the push
 * and analytics libraries. onDestroy clears active.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.bean.Question;
import com.callalio.xueyianswerquestions.bean.SupplementInfo;
import com.callalio.xueyianswerquestions.model2.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SkipActivity extends Activity {
	
	/**
	 * Set from the "quesID" intent extra; Bundle.getString returns null when that key is absent.
	 */
	String quesId = "";
	boolean ready = false;
	
	/**
	 * Rebuilt as a new list on every successful parse, then handed to bean.
	 */
	private ArrayList supplements = null;// 补充问题列表
	
	String baseUrl = ApiUrls.questionDetail;

	/**
	 * Guards startLoading so each activity instance starts at most one load thread.
	 */
	boolean requested = false;
	/**
	 * Cleared in onDestroy before the superclass call.
	 */
	boolean active = true;
	boolean fetching = false;
	boolean loadingQuestion = false;
	
	/**
	 * Receives the result Messages that parseResponse posts.
	 */
	Handler handler = new SkipResultHandler(this);
	Button cancelButton;
	String[] subjectNames;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.skip_lay);
		
		this.cancelButton = (Button) findViewById(R.id.btn_qx);
		cancelButton.setOnClickListener(new SkipCloseListener(this));

		Bundle extras = getIntent().getExtras();
		// Assumes the intent carries extras; getExtras() returns null when none were put.
		quesId = extras.getString("quesID");
		startLoading();
	}
	
	/**
	 * Holds the Question from the latest successful parse; each success replaces it with a fresh
	 * object.
	 */
	Question bean;
	
	/**
	 * Repeated calls after the first do nothing, because requested stays true.
	 */
	private void startLoading() {
		if (!requested) {
			requested = true;
			new SkipLoadThread(this).start();
		}
	}
	
	/**
	 * Returns true only when the root element's response attribute is "success". Parser creation
	 * failures, parse failures and root read failures all return false and post no message. An
	 * "error" reply also returns false, but first posts index 2.
	 */
	public boolean parseResponse(InputStream inputStream) {
		boolean valid = false;		
		String response;
		Element root = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		factory.setExpandEntityReferences(false);

		DocumentBuilder builder = null;
		Document document = null;

		NodeList clist = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
			return valid;
		} catch (Exception e3) {
			e3.printStackTrace();
			return valid;
		}

		try {
			document = builder.parse(inputStream);
		} catch (SAXException e2) {
			e2.printStackTrace();
			return valid;
		} catch (IOException e2) {
			e2.printStackTrace();
			return valid;
		} catch (Exception e3) {
			e3.printStackTrace();
			return valid;
		}
		
		try {
			root = document.getDocumentElement();
			// DOM returns an empty string for a missing attribute, so neither branch below runs,
			// no Message is sent and the result is false.
			response = root.getAttribute("response");
		} catch (Exception e) {
			e.printStackTrace();
			return valid;
		}
		
		// For example, a root of <result response="success"> fills bean and posts index 0, while
		// response="error" posts index 2 only.
		if (response.equals("success")) {

			// Each tag goes into its Question field, through the setters the question lists use.
			bean = new Question();
			/*
			 * 获取试题id
			 */
			if (root.getElementsByTagName("id").item(0).getFirstChild() != null) {
				// An empty element such as <id/> has no first child, so the outer else stores an
				// empty string.
				String id = root.getElementsByTagName("id").item(0).getFirstChild().getNodeValue();
				if (id != null) {
					bean.setId(id);
				} else
					bean.setId("");
			} else
				bean.setId("");

			/*
			 * 获取试题内容
			 */
			if (root.getElementsByTagName("content").item(0).getFirstChild() != null) {
				String content = root.getElementsByTagName("content").item(0).getFirstChild().getNodeValue();
				if (content != null) {
					bean.setContent(content);
				} else
					bean.setContent("");
			} else
				bean.setContent("");
			
			

			/*
			 * 获取发题时间
			 */
			if (root.getElementsByTagName("qdatetime").item(0).getFirstChild() != null) {
				String qdatetime = root.getElementsByTagName("qdatetime").item(0).getFirstChild().getNodeValue();
				if (qdatetime != null) {
					bean.setQuestionDateTime(qdatetime);
				} else
					bean.setQuestionDateTime("");
			} else
				bean.setQuestionDateTime("");

			/*
			 * 获取试题创建者id
			 */
			if (root.getElementsByTagName("quserid").item(0).getFirstChild() != null) {
				String quserid = root.getElementsByTagName("quserid").item(0).getFirstChild().getNodeValue();
				if (quserid != null) {
					bean.setUserId(quserid);
				} else
					bean.setUserId("");
			} else
				bean.setUserId("");

			/*
			 * 获取试题创建者名字
			 */
			if (root.getElementsByTagName("qusername").item(0).getFirstChild() != null) {
				String qusername = root.getElementsByTagName("qusername").item(0).getFirstChild().getNodeValue();
				if (qusername != null) {
					bean.setUserName(qusername);
				} else
					bean.setUserName("");
			} else
				bean.setUserName("");

			/*
			 * 获取试题图片路径
			 */
			if (root.getElementsByTagName("imgpaths").item(0).getFirstChild() != null) {
				String imgpaths = root.getElementsByTagName("imgpaths").item(0).getFirstChild().getNodeValue();
				if (imgpaths != null) {
					bean.setImgPaths(imgpaths);
				} else
					bean.setImgPaths("");
			} else
				bean.setImgPaths("");

			/*
			 * 获取试题语音路径
			 */
			if (root.getElementsByTagName("audiopath").item(0)!=null) {
				if ((root.getElementsByTagName("audiopath").item(0)).getFirstChild() != null) {
					String audiopath = root.getElementsByTagName("audiopath").item(0).getFirstChild().getNodeValue();
					if (audiopath != null) {
						bean.setAudioPath(audiopath);
					} else
						bean.setAudioPath("");
				} else
					bean.setAudioPath("");
			} else
				bean.setAudioPath("");


			/*
			 * 获取题库id
			 */
			if (root.getElementsByTagName("bankid").item(0).getFirstChild() != null) {
				String bankid = root.getElementsByTagName("bankid").item(0).getFirstChild().getNodeValue();
				if (bankid != null) {
					bean.setBankId(bankid);
				} else
					bean.setBankId("");
			} else
				bean.setBankId("");

			/*
			 * 获取题目id
			 */
			if (root.getElementsByTagName("quesid").item(0).getFirstChild() != null) {
				String quesid = root.getElementsByTagName("quesid").item(0).getFirstChild().getNodeValue();
				if (quesid != null) {
					bean.setQuesId(quesid);
				} else
					bean.setQuesId("");
			} else
				bean.setQuesId("");


			// 获取积分
			if (root.getElementsByTagName("point").item(0).getFirstChild() != null) {
				// Point and money fall back to "0" rather than an empty string, so these fields
				// always hold a number-like default.
				String point = root.getElementsByTagName("point").item(0).getFirstChild().getNodeValue();
				if (point != null) {
					bean.setPoint(point);
				} else
					bean.setPoint("0");
			} else
				bean.setPoint("0");

			// 获取金额
			if (root.getElementsByTagName("money").item(0).getFirstChild() != null) {
				String money = root.getElementsByTagName("money").item(0).getFirstChild().getNodeValue();
				if (money != null) {
					bean.setMoney(money);
				} else
					bean.setMoney("0");
			} else
				bean.setMoney("0");


			/*
			 * 获取悬赏状态
			 */
			if (root.getElementsByTagName("state").item(0).getFirstChild() != null) {
				// An empty state tag stores an empty string, not "0".
				String state = root.getElementsByTagName("state").item(0).getFirstChild().getNodeValue();
				if (state != null) {
					bean.setState(state);
				} else
					bean.setState("");
			} else
				bean.setState("");

			/*
			 * 获取答案数
			 */
			if((root.getElementsByTagName("answercount").item(0))!=null){
				// Like audiopath, answercount may be absent entirely, and then defaults to "0".
				if ((root.getElementsByTagName("answercount").item(0)).getFirstChild() != null) {
					String answercount = root.getElementsByTagName("answercount").item(0).getFirstChild().getNodeValue();
					if (answercount != null) {
						bean.setAnswerCount(answercount);
					} else
						bean.setAnswerCount("0");
				} else
					bean.setAnswerCount("0");
			} else
				bean.setAnswerCount("0");
			
			/*
			 * 获取问题图片路径
			 */
			if((root.getElementsByTagName("questionpicpath").item(0))!=null){
			 // questionpicpath may also be missing; it defaults to an empty string.
			 if((root.getElementsByTagName("questionpicpath").item(0)).getFirstChild()!=null){
				String questionpicpath = root.getElementsByTagName("questionpicpath").item(0).getFirstChild().getNodeValue();
				if (questionpicpath != null) {
					bean.setQuestionPicPath(questionpicpath);
				} else
					bean.setQuestionPicPath("");
			} else
				bean.setQuestionPicPath("");
			} else
				bean.setQuestionPicPath("");

			/*
			 * 获取msgNos
			 */

			if((root.getElementsByTagName("msgNos").item(0))!=null){
				 // msgNos follows the same absent-or-empty-to-empty-string rule.
				 if((root.getElementsByTagName("msgNos").item(0)).getFirstChild()!=null){
					String msgNos = root.getElementsByTagName("msgNos").item(0).getFirstChild().getNodeValue();
					if (msgNos != null) {
						bean.setMsgNos(msgNos);
					} else
						bean.setMsgNos("");
				} else
					bean.setMsgNos("");
				} else
					bean.setMsgNos("");
			
			
			// Supplements come only from the suppquestion children of the first suppquestions
			// element; any exception here leaves clist null, so the loop is skipped.
			try {
				NodeList suppNodes = null;
				// getElementsByTagName returns an empty list rather than null, so suppNodes is set
				// here, and item(0) is null when the tag is missing.
				if (root.getElementsByTagName("suppquestions") != null) {
					suppNodes = root.getElementsByTagName("suppquestions");
				}

				if (suppNodes.item(0) != null && ((Element) suppNodes.item(0)).getElementsByTagName("suppquestion") != null) {
					clist = ((Element) suppNodes.item(0)).getElementsByTagName("suppquestion");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// setSupplements runs only inside the loop. With zero supplements, Question keeps whatever
			// list it already had.
			this.supplements = new ArrayList();
			if (clist != null && clist.getLength() > 0) {
				// Each suppquestion must contain suppcontent, suppimgpath and suppaudiopath
				// elements; an element with no text gives an empty string.
				for (int i = 0; i < clist.getLength(); i++) {
					String suppcontent = "";// 内容
					String suppimgpath = "";// 图片路径
					String suppaudiopath = "";// 音频
					
					if ((((Element) clist.item(i)).getElementsByTagName("suppcontent")).item(0).getFirstChild() != null) {
						String content = (((Element) clist.item(i)).getElementsByTagName("suppcontent")).item(0).getFirstChild().getNodeValue();
						if (content != null) {
							suppcontent = content;
						}
					}
					if ((((Element) clist.item(i)).getElementsByTagName("suppimgpath")).item(0).getFirstChild() != null) {
						String imgpath = (((Element) clist.item(i)).getElementsByTagName("suppimgpath")).item(0).getFirstChild().getNodeValue();
						if (imgpath != null) {
							suppimgpath = imgpath;
						}
					}
					if((((Element) clist.item(i)).getElementsByTagName("suppaudiopath")).item(0).getFirstChild() != null){
						String audiopath = (((Element) clist.item(i)).getElementsByTagName("suppaudiopath")).item(0).getFirstChild().getNodeValue();
						if (audiopath != null) {
							suppaudiopath = audiopath;
						}
					}
					
					SupplementInfo mSupplementInfo = new SupplementInfo();
					mSupplementInfo.setContent(suppcontent);
					mSupplementInfo.setImgPath(suppimgpath);
					mSupplementInfo.setAudioPath(suppaudiopath);
					this.supplements.add(mSupplementInfo);
					// The same list object is passed on each pass. With three suppquestion
					// entries, setSupplements runs three times and the list finally holds all
					// three.
					bean.setSupplements(supplements);
				}
			}
			
			// The "index" value in the Message data tells the handler which outcome occurred.
			Message msgSuc = new Message();
			msgSuc.getData().putInt("index", 0);
			this.handler.sendMessage(msgSuc);
			valid = true;

		}else if(response.equals("error")){
			//错误
			Message msgSuc = new Message();
			msgSuc.getData().putInt("index",2);
			this.handler.sendMessage(msgSuc);
		}
		return valid;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the matching calls in onPause, so each visible period is reported as one
		// page view and one session.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this); // 统计时长

	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the flag is already false while teardown runs.
		active = false;
		super.onDestroy();
	}

}
