/*
 * Shows one question, taken from the intent extras, as the header of a list, and lets a logged-in
 * user reply with text, a picture or a voice recording. Replies can be follow-ups or supplements.
 * Helper thread classes receive this activity. XML streams are parsed by parseQuestionInfo,
 * parseAnswerList and parseUploadResult, which fill fields such as answerInfos, totalCount,
 * quesInfo and isRewarded. Those parsers post Message objects whose "index" or "type" key is read
 * by the handlers on the main thread. The flags isAnswerLoading and isChasingLoading stop a second
 * load from starting while one is flagged. Recording goes through startRecording, a one-second
 * timer and a volume thread, then ends in stopRecording or cancelRecording, all keyed on
 * recordState and one fixed file under voiceRecordDir.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renvoria.camera.view.CameraContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyi.mp3.RecordController;
import com.callalio.xueyianswerquestions.adapter.AnswerListAdapter;
import com.callalio.xueyianswerquestions.bean.Answer;
import com.callalio.xueyianswerquestions.bean.ChasingAnswer;
import com.callalio.xueyianswerquestions.bean.SupplementInfo;
import com.callalio.xueyianswerquestions.camera.AlbumItemAty;
import com.callalio.xueyianswerquestions.camera.CameraAty;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.AudioPlayer;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.FileUtil;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;
import com.callalio.xueyianswerquestions.util.XmlElementReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every button registered in onCreate shares the single onClick below, which switches on the view
 * id; the record button instead gets its own touch listener.
 */
public class QuestionDetailActivity extends Activity implements OnClickListener{
	
	AnswerListAdapter answerAdapter = null;
	List answerList = null;
	//答疑内容详情
	Answer[] answerInfos = null;
	TextView noAnswerText;
	ListView answerListView;
	View footerView;

	private ImageLoadingListener webImageLoadingListener = new ImageLoadListener();
	Vibrator vibrator;
	/**
	 * Rebuilt as a new list for each answer parsed in parseAnswerList, so after parsing it only
	 * holds the follow-ups of the last answer that had any.
	 */
	private ArrayList chasingList = null;
	//追问答疑内容详情
	ChasingAnswer[] chasingAnswers = null;
	private RelativeLayout backLayout;
	private LinearLayout audioLayout;
	TextView zwTitleText;
	TextView zwContentText;
	ImageView zwImage;
	TextView zwRecordTextView;
	LinearLayout zwRecordLayout;
	private LinearLayout questionContainer;
	TextView yyText;
	// 请求地址
	String urlAnswerList = ApiUrls.answerList;
	/**
	 * Address used by the question-info loader; urlAnswerList, urlUpload, urlTopic, urlAnswer and
	 * urlQuestion are package-visible so the helper threads can read them through this activity.
	 */
	String urlChasing = ApiUrls.questionInfo;
	private String urlUpload = ApiUrls.suppQuestionList;
	// 是否正在加载
	boolean isAnswerLoading = false;
	/**
	 * Guards loadChasingList the same way isAnswerLoading guards loadAnswers. A second call does
	 * nothing while this is true.
	 */
	boolean isChasingLoading = false;
	boolean isListReset = false;
	boolean needRefresh = true;
	boolean isNeedRefresh = true;
	//当前页数
	int currentPage = 1;
	//答疑总数
	private int totalCount = 0;
	//是否还有页数
	boolean hasMore = true;
	//是否是最后一页
	boolean isLastPage = false;
	boolean isLoadingMore = false;

	// 提交内容(回答，补充)
	EditText answerEditText;
	RelativeLayout editLayout;
	private DisplayImageOptions imageOptions;
	private Button sendImageButton;
	private Button sendButton;
	private Button footerButton;
	private TextView footerText;
	private ImageView footerImage;
	private ProgressBar footerProgressBar;

	// 相机临时文件
	private File tempPicFile;
	// 上下文
	Context appContext;
	private String tempText = "";

	private RelativeLayout xszLayout;
	private RelativeLayout xszDetailLayout;

	public Button addQuestionButton;
	private View questionItemView;
	private RelativeLayout bottomLayout;
	private TextView gradeText;
	// 提问者
	private TextView usernameText;
	private TextView hiddenText1;
	private TextView answerCountText;
	private TextView hiddenText2;
	private ImageView hiddenImage;
	// 问题内容
	TextView questionContentText;
	private TextView timeText;
	
	private TextView xsText;
	
	private TextView xsDetailText;
	private ImageView questionImage1;
	private ImageView questionImage2;
	private ImageView questionImage3;
	private TextView contentText;
	private LinearLayout xsLayout;

	// 传值 判断从 哪个 activity 跳转 到 此页面
	String fromActivity;
	public ArrayList qbcList;

	String questionId;
	String parentQuestionId = "0";
	String bankId = "0";
	
	private SharedPreferences loginPrefs;
	SharedPreferences settingsPrefs;
	
	private String defaultId = "0";
	AudioPlayer player;
	
	private VolumeMonitorThread volumeMonitorThread;
	
	String quesInfo = "";
	//提交答疑内容
	String urlTopic = ApiUrls.addAnswer;
	//追问回答内容
	String urlAnswer = ApiUrls.chasingAnswer;
	//补充问题
	String urlQuestion = ApiUrls.suppQuestion;
	//录音 变量
	RecordController voiceRecorder;
	private MediaPlayer mediaPlayer;
	public String voiceFileName = "TopicAnswer.mp3";
	/**
	 * Evaluated once when the class loads. getRecordFilePath, deleteRecordFile, stopRecording and
	 * discardRecording all concatenate it with voiceFileName, so every recording overwrites the
	 * same file.
	 */
	public static String voiceRecordDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/XueYiDY/voiceRecord/";
	public static String pendingText = "";
	int pressState = 0;
	/**
	 * Seconds of the current recording. startRecordTimer sets it to 0. stopRecording treats
	 * anything under 1.0 as too short, and updateRecordAnim shows it truncated, for example 2.7
	 * shows as "2's".
	 */
	float recordSeconds = 0.0F;
	private boolean hasLoaded = false;

	boolean isLoading = false;
	private boolean isLoggedIn = false;

	int questionUserId = 0;
	String questionUsername = "";
	String isRewarded = "";
	long lastRecordStartTime;
	boolean pendingFlag = false;
	boolean isPlaying;
	
	/**
	 * Built in a field initializer, so it is tied to the thread that constructs the activity,
	 * which is the main thread. Parsers running on worker threads can therefore post to it and
	 * have the views updated on the UI thread.
	 */
	Handler mainHandler = new QuestionDetailHandler(this);
	/**
	 * Holds the thread started by loadQuestionInfo. It is only assigned here and never joined or
	 * interrupted in this class.
	 */
	private Thread questionThread=null;
	/**
	 * 加载答疑列表
	 * */
	final void loadAnswers() {
		// The flag is set before the thread starts, so a second tap or scroll while it is true
		// starts nothing. In this class it is cleared only by the empty-result branches of the two
		// parsers and by onDestroy.
		if (!isAnswerLoading) {
			isAnswerLoading = true;
			new QuestionDetailAnswerThread(this).start();
		}
	}

	/**
	 * Order matters: the preferences, the adapter list and imageOptions are set before initViews,
	 * which reads settingsPrefs and displays images with imageOptions. loadAnswers runs last, once
	 * the header exists. tempPicFile is named from SystemClock.currentThreadTimeMillis, which
	 * counts this thread's running time rather than wall-clock time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail);
		appContext = this;
		// 相机拍照临时文件
		tempPicFile = new File("/mnt/sdcard/",
				"tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		noAnswerText = (TextView) this.findViewById(R.id.tv_noanswer);
		answerListView = (ListView) this.findViewById(R.id.lv_answer);
		backLayout = (RelativeLayout) this.findViewById(R.id.rl_back);
		answerEditText = (EditText) this.findViewById(R.id.ed_answercontent);
		sendImageButton = (Button) this.findViewById(R.id.btn_sendimg);
		sendButton = (Button) this.findViewById(R.id.btn_send);
		sendVoiceButton = (Button) this.findViewById(R.id.btn_sendly);
		voiceButton = (Button) this.findViewById(R.id.btn_ly);
		editLayout = (RelativeLayout) this.findViewById(R.id.rl_edit);
		qbcList = new ArrayList();
		// Both receivers are registered here and unregistered in onDestroy. Moving either
		// registration requires moving the matching unregister, or the receiver leaks.
		IntentFilter intentFilter = new IntentFilter("shuaxin.broadcast.action");
		registerReceiver(refreshReceiver, intentFilter);
		IntentFilter intentFilter2 =new IntentFilter("zwzd.broadcast.reload");
		registerReceiver(reloadReceiver, intentFilter2);
		// Reads the same "SETTINGInfos" file that settingsPrefs opens below. When "is_login" is
		// false or absent, the edit row is hidden, so none of the send buttons can be reached.
		loginPrefs = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
		isLoggedIn = loginPrefs.getBoolean("is_login", false);
		if (!isLoggedIn) {//检测是否登录  如果没登录 不显示输入框 不能回答问题
			// 未登录
			noAnswerText.setText("登陆后才可以回答。");
			editLayout.setVisibility(View.GONE);
		}
		// Press-and-hold recording is driven from this touch listener, not from onClick. It is the
		// listener's job to call startRecording, stopRecording or cancelRecording.
		voiceButton.setOnTouchListener(new DetailRecordTouchListener(this));
			
		sendButton.setOnClickListener(this);
		sendImageButton.setOnClickListener(this);
		sendVoiceButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		answerEditText.clearFocus();
		// Must be set before initViews, which compares its "UserID" (default "0") with the
		// question's owner id.
		settingsPrefs = getSharedPreferences("SETTINGInfos",
				MODE_PRIVATE);
		answerList = new ArrayList();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. A 1000x1000 image
		// therefore needs about 2 MB instead of 4 MB, and images are kept in both the memory and
		// the disk cache.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The scroll listener gets this activity, so it can read the paging fields such as
		// hasMore, isLastPage and isLoadingMore.
		answerListView.setOnScrollListener(new ListScrollListener(this));
		
		// The recorder writes to voiceRecordDir + voiceFileName, the same path the recording
		// methods below delete and measure.
		voiceRecorder = new RecordController(voiceFileName, voiceRecordDir);
		mediaPlayer = new MediaPlayer();
		// Builds the question header and may start the question-info and follow-up loads, before
		// the first answer page is requested.
		initViews();
		loadAnswers();
	}
	/**
	 * Receives the messages posted by parseQuestionInfo, while parseAnswerList posts to
	 * mainHandler instead.
	 */
	Handler responseHandler = new QuestionInfoHandler(this);

	/**
	 * Sets the flag before starting the loader, so overlapping calls collapse into one. Nothing in
	 * this class clears isChasingLoading.
	 */
	private void loadChasingList() {
		if (!isChasingLoading) {
			isChasingLoading = true;
			new DataLoadThread(this).start();
		}
	}
	
	/**
	 * Returns true only when the root's "response" attribute is "success". Any builder, parse or
	 * root failure returns false without posting a message, and a status other than "success" or
	 * "error" also returns false silently.
	 */
	public boolean parseQuestionInfo(InputStream inputStream) {
		boolean parseSuccess = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return parseSuccess;
		} catch (Exception e2) {
			e2.printStackTrace();
			return parseSuccess;
		}

		org.w3c.dom.Document doc = null;
		try {
			doc = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return parseSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			return parseSuccess;
		} catch (Exception e1) {
			e1.printStackTrace();
			return parseSuccess;
		}
		// getAttribute returns an empty string, not null, for a missing attribute. A root without
		// "response" therefore falls through both branches below.
		Element root = null;
		String responseStatus = "";
		try {
			root = doc.getDocumentElement();
			responseStatus = root.getAttribute("response");
		} catch (Exception e1) {
			e1.printStackTrace();
			return parseSuccess;
		}

		if (responseStatus.equals("success")) {
			parseSuccess = true;


			// A success reply with no quesinfo element is treated as empty. It ends paging with
			// hasMore = false, clears isAnswerLoading and posts index 4.
			if (root.getElementsByTagName("quesinfo").getLength() == 0) {
				isAnswerLoading = false;
				hasMore = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				responseHandler.sendMessage(msg);
			} else {
				AppLog.error("-------cddddd-------", "-------cddddd-------:"+quesInfo);
				try {
					// Only the first text child of the first quesinfo element is kept in quesInfo.
					// An empty element leaves the previous quesInfo value, and index 0 is posted
					// either way.
					if (root.getElementsByTagName("quesinfo").item(0).getFirstChild() != null) {
						AppLog.error("-------bbbb-------", "-------bbbbb-------:"+root.getElementsByTagName("quesinfo").item(0).getFirstChild().getNodeValue());
						quesInfo = root.getElementsByTagName("quesinfo").item(0).getFirstChild().getNodeValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				Message msg = new Message();
				msg.getData().putInt("index", 0);
				responseHandler.sendMessage(msg);
			}

		} else if (responseStatus.equals("error")) {
			// An "error" status posts index 2 to responseHandler and reports failure to the
			// caller.
			parseSuccess = false;
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			responseHandler.sendMessage(msg);
		}
		return parseSuccess;
	}
	/**
	 * Parses one page of answers. It sets totalCount from allcount and builds answerInfos with up
	 * to 10 Answer objects, each with its own follow-up list. Then it posts index 5 (last page
	 * only) and index 7 to mainHandler, or index 4 when the total is zero, or index 2 on an
	 * "error" status.
	 */
	public boolean parseAnswerList(InputStream inputStream) {
		boolean parseSuccess = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return parseSuccess;
		} catch (Exception e2) {
			e2.printStackTrace();
			return parseSuccess;
		}

		org.w3c.dom.Document doc = null;
		try {
			doc = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return parseSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			return parseSuccess;
		} catch (Exception e1) {
			e1.printStackTrace();
			return parseSuccess;
		}
		Element root = null;
		String responseStatus = "";
		try {
			root = doc.getDocumentElement();
			responseStatus = root.getAttribute("response");
		} catch (Exception e1) {
			e1.printStackTrace();
			return parseSuccess;
		}

		if (responseStatus.equals("success")) {
			parseSuccess = true;
			// Assumes an allcount element exists. When it has no text, totalCount keeps the value
			// from the previous page instead of being reset.
			if (root.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null)

				totalCount = Integer.parseInt(root
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			// A zero total skips everything and goes to the empty branch at the end.
			if (totalCount != 0) {
				int curPage = 0;
				if (root.getElementsByTagName("cur").item(0)
						.getFirstChild() != null)
					curPage = Integer.parseInt(root
							.getElementsByTagName("cur").item(0)
							.getFirstChild().getNodeValue());

				// The same currentTime string is copied into every Answer of the page.
				String currentTime=XmlElementReader.getElementText(root, "currentTime", 0);
				
				// Pages hold 10 items. With totalCount 23 and cur 2, 23 - 20 >= 0 gives 10 items.
				// With cur 3, 23 - 30 < 0 gives 23 - 20 = 3 items. If cur is missing it stays 0,
				// and 23 - 0 >= 0 gives 10.
				int itemcount;
				if (totalCount - 10 * curPage >= 0) {
					itemcount = 10;
				} else {
					itemcount = totalCount - 10 * (curPage - 1);
				}
				// Both arrays are cleared before each page, so answerInfos only ever holds the
				// latest page. It stays null when itemcount is 0 or less.
				answerInfos = null;
				chasingAnswers = null;
				if(itemcount>0){
					answerInfos = new Answer[itemcount];}

				// root.getElementsByTagName searches all descendants in document order, so item(i)
				// of "id", "content" and the others lines up with answer i only while each answer
				// has exactly one of each tag. The follow-up children use distinct "ca" names so
				// they do not shift these indexes.
				for (int i = 0; i < itemcount; i++) {
					Answer answerInfo = new Answer();
					answerInfo.setCurrentTime(currentTime);
					if (root.getElementsByTagName("id").item(i)
							.getFirstChild() != null) {
						String id = root.getElementsByTagName("id")
								.item(i).getFirstChild().getNodeValue();
						if (id != null) {
							answerInfo.setId(id);
						} else {
							answerInfo.setId("");
						}
					} else {
						answerInfo.setId("");
					}

					if (root.getElementsByTagName("content").item(i)
							.getFirstChild() != null) {
						String content = root.getElementsByTagName("content").item(i)
								.getFirstChild().getNodeValue();
						if (content != null) {
							answerInfo.setContent(content);
						} else {
							answerInfo.setContent("");
						}
					} else {
						answerInfo.setContent("");
					}

					if (root.getElementsByTagName("adatetime").item(i)
							.getFirstChild() != null) {
						String adatetime = root.getElementsByTagName("adatetime").item(i)
								.getFirstChild().getNodeValue();
						if (adatetime != null) {
							answerInfo.setAnswerTime(adatetime);
						} else {
							answerInfo.setAnswerTime("");
						}
					} else {
						answerInfo.setAnswerTime("");
					}

					if (root.getElementsByTagName("ausername").item(i)
							.getFirstChild() != null) {
						String answerName = root.getElementsByTagName("ausername").item(i)
								.getFirstChild().getNodeValue();
						if (answerName != null) {
							answerInfo.setUserName(answerName);							
						} else {
							answerInfo.setUserName("");
						}
					} else {
						answerInfo.setUserName("");
					}

					if (root.getElementsByTagName("imgpaths").item(i)
							.getFirstChild() != null) {
						String imgpaths = root.getElementsByTagName("imgpaths").item(i)
								.getFirstChild().getNodeValue();
						if (imgpaths != null) {
							answerInfo.setImgPaths(imgpaths);
						} else {
							answerInfo.setImgPaths("");
						}
					} else {
						answerInfo.setImgPaths("");
					}
					// Unlike the fields above, audiopath is checked for the element itself first,
					// so a reply without any audiopath elements still parses. An absent or empty
					// audiopath becomes "".
					if(root.getElementsByTagName("audiopath").item(i) != null)
					{
					if (root.getElementsByTagName("audiopath").item(i)
							.getFirstChild() != null) {
						String audiopath = root.getElementsByTagName("audiopath").item(i)
								.getFirstChild().getNodeValue();
						if (audiopath != null) {
							answerInfo.setAudioPath(audiopath);
						} else {
							answerInfo.setAudioPath("");
						}
					} else {
						answerInfo.setAudioPath("");
					}}else {
						answerInfo.setAudioPath("");
					}
					if (root.getElementsByTagName("auserid").item(i)
							.getFirstChild() != null) {
						String auserid = root.getElementsByTagName("auserid").item(i)
								.getFirstChild().getNodeValue();
						if (auserid != null) {
							answerInfo.setUserId(auserid);
						} else {
							answerInfo.setUserId("");
						}
					} else {
						answerInfo.setUserId("");
					}
					if (root.getElementsByTagName("satisfactionstate").item(i)
							.getFirstChild() != null) {
						String sState = root.getElementsByTagName("satisfactionstate").item(i)
								.getFirstChild().getNodeValue();
						if (sState != null) {
							answerInfo.setSatisfactionState(sState);
						} else {
							answerInfo.setSatisfactionState("");
						}
					} else {
						answerInfo.setSatisfactionState("");
					}
					// A missing answer picture defaults to "0", not "". Any code that checks this
					// path must test for "0".
					if (root.getElementsByTagName("answerpicpath").item(i)
							.getFirstChild() != null) {
						String answerPicPath = root.getElementsByTagName("answerpicpath").item(i)
								.getFirstChild().getNodeValue();
						if (answerPicPath != null) {
							answerInfo.setAnswerPicPath(answerPicPath);
						} else {
							answerInfo.setAnswerPicPath("0");
						}
					} else {
						answerInfo.setAnswerPicPath("0");
					}
					// Answer i's follow-ups come from the i-th chasinganswers element. If that
					// element is absent, or the lookup throws, nlSubs stays null and the answer
					// gets no follow-up list.
					NodeList nlSubs = null;
					try {
						NodeList chasingNodes = null;
						if (root.getElementsByTagName("chasinganswers") != null) {
							chasingNodes = root.getElementsByTagName("chasinganswers");
						}

						if (chasingNodes.item(i) != null
								&& ((Element) chasingNodes.item(i))
								.getElementsByTagName("chasinganswer") != null) {
							nlSubs = ((Element) chasingNodes.item(i))
									.getElementsByTagName("chasinganswer");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A fresh list per answer, so one answer's follow-ups never leak into the
					// next. Answers without follow-ups still never get setChasingAnswers called.
					chasingList = new ArrayList();
					if (nlSubs != null && nlSubs.getLength() > 0) {
						chasingAnswers = new ChasingAnswer[nlSubs.getLength()];
						System.out.println("nlSubs.getLength()"+nlSubs.getLength());
						// Each follow-up reads the first cacontent, caimgpath, caaudiopath,
						// caclassid and cadatetime inside its own element. An element that exists
						// but is empty becomes "".
						for (int j = 0; j < nlSubs.getLength(); j++) {
							String content = "";
							if (((Element) nlSubs
									.item(j))
									.getElementsByTagName("cacontent")
									.item(0).getFirstChild() != null) {
								content = ((Element) nlSubs
										.item(j))
										.getElementsByTagName("cacontent")
										.item(0).getFirstChild()
										.getNodeValue();
								if (content == null) {
									content = "";
								}
							}

							String pic = "";
							if (((Element) nlSubs
									.item(j))
									.getElementsByTagName("caimgpath")
									.item(0).getFirstChild() != null) {
								pic = ((Element) nlSubs
										.item(j))
										.getElementsByTagName("caimgpath")
										.item(0).getFirstChild()
										.getNodeValue();
								if (pic == null) {
									pic = "";
								}
							}

							String audio = "";
							if (((Element) nlSubs
									.item(j))
									.getElementsByTagName("caaudiopath")
									.item(0).getFirstChild() != null) {
								audio = ((Element) nlSubs
										.item(j))
										.getElementsByTagName(
												"caaudiopath").item(0)
												.getFirstChild()
												.getNodeValue();
								if (audio == null) {
									audio = "";
								}
							}

							String classId = "";
							if (((Element) nlSubs
									.item(j))
									.getElementsByTagName("caclassid")
									.item(0).getFirstChild() != null) {
								classId = ((Element) nlSubs
										.item(j))
										.getElementsByTagName(
												"caclassid").item(0)
												.getFirstChild()
												.getNodeValue();
								if (classId == null) {
									classId = "";
								}
							}

							String caTime = "";
							if (((Element) nlSubs
									.item(j))
									.getElementsByTagName("cadatetime")
									.item(0).getFirstChild() != null) {
								caTime = ((Element) nlSubs
										.item(j))
										.getElementsByTagName(
												"cadatetime").item(0)
												.getFirstChild()
												.getNodeValue();
								if (caTime == null) {
									caTime = "";
								}
							}

							// The same chasingList instance is set on the answer on every pass, so
							// the answer ends up holding all of its follow-ups in order.
							ChasingAnswer chasingAnswer = new ChasingAnswer();
							chasingAnswer.setContent(content);
							chasingAnswer.setImagePath(pic);
							chasingAnswer.setAudioPath(audio);
							chasingAnswer.setDateTime(caTime);
							chasingAnswer.setClassId(classId);
							chasingList.add(chasingAnswer);
							answerInfo.setChasingAnswers(chasingList);
							System.out.println(chasingAnswer.getDateTime()+"----"+i);
						}

					}
					// Reached only if answerInfos is null, which cannot happen inside the loop
					// because itemcount > 0 is required both to allocate it and to enter the loop.
					if (answerInfos == null)
						break;
					answerInfos[i] = answerInfo;
				}
	
				// Uses the currentPage field, not the parsed cur. With currentPage 3, itemcount 3
				// and totalCount 23: 20 + 3 >= 23 marks the last page and posts index 5 before
				// index 7.
				if ((currentPage-1)*10 + itemcount  >= totalCount) {
					isLastPage = true;
					Message msg = new Message();
					msg.getData().putInt("index", 5);
					mainHandler.sendMessage(msg);
				}
				// Index 7 is posted after every non-empty page, including the last one.
				Message msg = new Message();
				msg.getData().putInt("index", 7);
				mainHandler.sendMessage(msg);

			} else {
				// Same empty handling as parseQuestionInfo: the loading flag is released here and
				// paging stops.
				isAnswerLoading = false;
				hasMore = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				mainHandler.sendMessage(msg);
			}
		} else if (responseStatus.equals("error")) {
			// Error replies never touch answerInfos, so the previous page's array is left as it
			// was.
			parseSuccess = false;
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			mainHandler.sendMessage(msg);
		}
		return parseSuccess;
	}
	/**
	 * 刷新答疑列表
	 * */
	public void refreshAnswers() {
		// Does nothing while a load is flagged. Otherwise it resets paging to page 1, empties the
		// shown answers and follow-ups, and requests page 1 again.
		if (!isAnswerLoading) {
			currentPage = 1;
			answerList.clear();
			if (chasingList != null) {
				chasingList.clear();
			}
			hasMore = true;
			// The adapter is not created in this class, so the notify call is wrapped. Any
			// exception is reported as index 6 with the exception text under "error" instead of
			// stopping the refresh.
			try {
				answerAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				try {
					e.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error", e.toString());
					mainHandler.sendMessage(msg);
				} catch (Exception e1) {
					e1.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error", e1.toString());
					mainHandler.sendMessage(msg);
				}
			}
			// Both flags are reset before loadAnswers, so the next parsed page can mark the last
			// page again.
			needRefresh = true;
			isLastPage = false;
			loadAnswers();
		}
	}
	
	/**
	 * Posts index plus a text under "msg" to mainHandler, so worker threads can ask the UI thread
	 * to show something.
	 */
	void sendMessage(int index, String msg) {
		Message msgs = new Message();
		msgs.getData().putInt("index", index);
		msgs.getData().putString("msg", msg);
		mainHandler.sendMessage(msgs);
	}
	/**
	 * 添加一条补充并重新显示全部补充
	 */
	
	public void addSupplement(Intent data) {
		// Expects a SupplementInfo under "QuestionBCInfo". When it is absent nothing changes. When
		// present, it is appended and every supplement row is rebuilt from scratch.
		if (data.getSerializableExtra("QuestionBCInfo") != null) {
			qbcList.add((SupplementInfo) data.getSerializableExtra("QuestionBCInfo"));
			// Clearing first keeps rows and qbcList in step. Without it the earlier rows would be
			// added a second time.
			questionContainer.removeAllViews();
			for (int i = 0; i < qbcList.size(); i++) {
				View zwInfoView= LayoutInflater.from(this).inflate(R.layout.answer_list_zw_item, null);
				zwTitleText=(TextView) zwInfoView.findViewById(R.id.tv_zw_text);
				zwContentText=(TextView) zwInfoView.findViewById(R.id.tv_zw_content);
				zwImage=(ImageView) zwInfoView.findViewById(R.id.iv_zw_image);
				// Each row's listeners capture its position i, so they rely on qbcList keeping the
				// same order as the rows.
				zwImage.setOnClickListener(new SupplementImageClickListener(this, i));
				zwRecordLayout=(LinearLayout) zwInfoView.findViewById(R.id.ll_zw_record);
				zwRecordTextView=(TextView) zwInfoView.findViewById(R.id.tv_yy2);
				zwRecordLayout.setOnClickListener(new SupplementVoiceClickListener(this,i,zwRecordTextView));
				// The "补充" title is shown when any of content, image or audio is non-blank. A
				// supplement with all three blank gets an inflated row that shows no text, image
				// or record bar.
				if (((SupplementInfo) qbcList.get(i)).getContent() != null && !((SupplementInfo) qbcList.get(i)).getContent().toString().trim().equals("")) {
					zwTitleText.setText("【补充】");
					zwTitleText.setTextColor(getResources().getColor(R.color.green));
					zwTitleText.setVisibility(View.VISIBLE);
					zwContentText.setText(Html.fromHtml(((SupplementInfo) qbcList.get(i)).getContent()));
					zwContentText.setVisibility(View.VISIBLE);
				}
				// The image path is stored as the view's tag as well as loaded, so the click
				// listener can read which image was tapped.
				if (((SupplementInfo) qbcList.get(i)).getImagePath() != null && !((SupplementInfo) qbcList.get(i)).getImagePath().toString().trim().equals("")) {
					zwTitleText.setText("【补充】");
					zwTitleText.setTextColor(getResources().getColor(R.color.green));
					zwTitleText.setVisibility(View.VISIBLE);
					zwImage.setVisibility(View.VISIBLE);
					zwImage.setTag(((SupplementInfo) qbcList.get(i)).getImagePath());
					ImageLoader.getInstance().displayImage(((SupplementInfo) qbcList.get(i)).getImagePath(), zwImage, imageOptions, webImageLoadingListener);
				}
				// The audio path goes into the record bar's tag. The row's voice listener reads it
				// from there, not from qbcList.
				if (((SupplementInfo) qbcList.get(i)).getAudioPath() != null && !((SupplementInfo) qbcList.get(i)).getAudioPath().toString().trim().equals("")) {
					zwTitleText.setText("【补充】");
					zwTitleText.setTextColor(getResources().getColor(R.color.green));
					zwTitleText.setVisibility(View.VISIBLE);
					zwRecordLayout.setVisibility(View.VISIBLE);
					zwRecordLayout.setTag(((SupplementInfo) qbcList.get(i)).getAudioPath());
				}
				System.out.println("qbclist.size()   "+qbcList.size());
				questionContainer.addView(zwInfoView);
				isListReset = false;
			}
		}
	}

/**
 * 判断是否有补充   如果有显示补充
 */
	public void loadSupplementsFromIntent() {
		// Runs once from initViews. It requires intent extras and expects "list" to be a list
		// whose first element is itself the list of supplements.
		questionContainer.removeAllViews();
		// The header is emptied even when there is no list, so a question without supplements
		// shows no rows.
		if (getIntent()
				.getExtras().getParcelableArrayList("list") != null
				&& getIntent()
				.getExtras().getParcelableArrayList("list").size() > 0) {
			ArrayList list1 = getIntent()
					.getExtras().getParcelableArrayList("list");
			System.out.println("list"+list1.size());
			qbcList.clear();
			// qbcList is replaced by a copy of the inner list, so later addSupplement calls change
			// this activity's copy and not the extras.
			qbcList = new ArrayList((ArrayList) list1.get(0));
			for (int i = 0; i < qbcList.size(); i++) {
				View zwInfoView= LayoutInflater.from(this).inflate(R.layout.answer_list_zw_item, null);
				zwTitleText=(TextView) zwInfoView.findViewById(R.id.tv_zw_text);
				zwContentText=(TextView) zwInfoView.findViewById(R.id.tv_zw_content);
				zwImage=(ImageView) zwInfoView.findViewById(R.id.iv_zw_image);
				zwImage.setOnClickListener(new SupplementImageClickListener(this, i));
				zwRecordLayout=(LinearLayout) zwInfoView.findViewById(R.id.ll_zw_record);
				zwRecordTextView=(TextView) zwInfoView.findViewById(R.id.tv_yy2);
				zwRecordLayout.setOnClickListener(new SupplementVoiceClickListener(this,i,zwRecordTextView));
				if (((SupplementInfo) qbcList.get(i)).getContent() != null && !((SupplementInfo) qbcList.get(i)).getContent().toString().trim().equals("")) {
					zwTitleText.setText("【补充】");
					zwTitleText.setTextColor(getResources().getColor(R.color.green));
					zwTitleText.setVisibility(View.VISIBLE);
					zwContentText.setText(Html.fromHtml(((SupplementInfo) qbcList.get(i)).getContent()));
					zwContentText.setVisibility(View.VISIBLE);
				}
				if (((SupplementInfo) qbcList.get(i)).getImagePath() != null && !((SupplementInfo) qbcList.get(i)).getImagePath().toString().trim().equals("")) {
					zwTitleText.setText("【补充】");
					zwTitleText.setTextColor(getResources().getColor(R.color.green));
					zwTitleText.setVisibility(View.VISIBLE);
					zwImage.setVisibility(View.VISIBLE);
					zwImage.setTag(((SupplementInfo) qbcList.get(i)).getImagePath());
					ImageLoader.getInstance().displayImage(((SupplementInfo) qbcList.get(i)).getImagePath(), zwImage, imageOptions, webImageLoadingListener);
				}
				if (((SupplementInfo) qbcList.get(i)).getAudioPath() != null && !((SupplementInfo) qbcList.get(i)).getAudioPath().toString().trim().equals("")) {
					zwTitleText.setText("【补充】");
					zwTitleText.setTextColor(getResources().getColor(R.color.green));
					zwTitleText.setVisibility(View.VISIBLE);
					zwRecordLayout.setVisibility(View.VISIBLE);
					zwRecordLayout.setTag(((SupplementInfo) qbcList.get(i)).getAudioPath());
				}
				System.out.println("qbclist.size()   "+qbcList.size());
				questionContainer.addView(zwInfoView);
				isListReset = false;
			}
		}
	}

	/**
	 * Runs on a plain thread. Only the question owner triggers it, from initViews.
	 */
	private void loadQuestionInfo(String id) {
		questionThread = new Thread(new QuestionLoadRunnable(this, id));
		questionThread.start();
	}

	/**
	 * Returns true only for response="success". A parse failure leaves doc null and returns false,
	 * while "error" and any other status also return false.
	 */
	private boolean isSuccessResponse(InputStream inputStream) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		Document doc = null;
		try {
			doc = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Covers every failure above, since parse errors are only printed.
		if (doc == null) {
			return false;
		}
		Element root = doc.getDocumentElement();
		String responseStatus = root.getAttribute("response");

		if (responseStatus.equals("success")) {

			return true;
		} else if (responseStatus.equals("error")) {

			return false;
		}
		else{
		return false;
		}
	}
	
	//  初始化界面元素 
	public void initViews() {
		// The extras must hold the keys read below. The code calls equals on id-like values such
		// as "quseid", "state", "xs", "audio", "image" and "questionpicpath", and Integer.parseInt
		// on "quserid", so each must be present and quserid must be numeric.
		Bundle bundle = getIntent().getExtras();
		// 构造 footerview
		footerView = LayoutInflater.from(this).inflate(R.layout.question_listfoot, null);
		// 初始化 问题item 里面的 控件
		questionItemView = LayoutInflater.from(this).inflate(R.layout.quastion_list_item, null);
		// The question row is inflated once and never recycled. Its fields stay valid for the life
		// of the activity and later code fills them directly.
		bottomLayout= (RelativeLayout) questionItemView.findViewById(R.id.rl_qustion_bottom);
		gradeText = (TextView) questionItemView.findViewById(R.id.tv_grade);
		usernameText = (TextView) questionItemView.findViewById(R.id.tv_username);
		hiddenText1 = (TextView) questionItemView.findViewById(R.id.textView9);
		answerCountText = (TextView) questionItemView.findViewById(R.id.tv_answercount);
		hiddenText2 = (TextView) questionItemView.findViewById(R.id.textView12);
		hiddenImage = (ImageView) questionItemView.findViewById(R.id.imageView3);
		questionContentText = (TextView) questionItemView.findViewById(R.id.ques_tv_content);
		// The detail header reuses the list-item layout, so the list-only counters and icons are
		// hidden here.
		hiddenText1.setVisibility(View.GONE);
		answerCountText.setVisibility(View.GONE);
		hiddenText2.setVisibility(View.GONE);
		hiddenImage.setVisibility(View.GONE);
		timeText = (TextView) questionItemView.findViewById(R.id.tv_time);
		xsText = (TextView) questionItemView.findViewById(R.id.tv_xs);
		xsDetailText = (TextView)
				questionItemView.findViewById(R.id.d_tv_xs);
		xszLayout = (RelativeLayout)
				questionItemView.findViewById(R.id.rl_xsz);
		xszDetailLayout = (RelativeLayout)
				questionItemView.findViewById(R.id.d_rl_xsz);
		contentText = (TextView) questionItemView.findViewById(R.id.tv_content);
		questionImage1 = (ImageView) questionItemView.findViewById(R.id.iv_qusimg_1);
		questionImage2 = (ImageView) questionItemView.findViewById(R.id.iv_qusimg_2);
		questionImage3 = (ImageView) questionItemView.findViewById(R.id.iv_qusimg_3);
		addQuestionButton = (Button) questionItemView.findViewById(R.id.btn_addqustion);
		questionContainer = (LinearLayout) questionItemView.findViewById(R.id.ll_zdandzw);
		audioLayout=(LinearLayout) questionItemView.findViewById(R.id.ll_zw_record);
		yyText=(TextView) questionItemView.findViewById(R.id.tv_yy);
		// The listener gets the whole bundle, so it can read the question's audio from the extras.
		audioLayout.setOnClickListener(new QuestionAudioClickListener(this, bundle));
		xsLayout = (LinearLayout) questionItemView.findViewById(R.id.rl_xs);
		// questionId and bankId come straight from the extras and are the ids the helper threads
		// use for this question.
		questionId = bundle.getString("id");
		bankId = bundle.getString("bankid");
		if (bundle.getString("wicthacitvity") != null)
			fromActivity = bundle.getString("wicthacitvity");
		gradeText.setText(bundle.getString("grade"));//显示
		timeText.setText(bundle.getString("time"));//显示
		timeText.setText(bundle.getString("time"));//显示
		// Compared as an int with the stored UserID, which defaults to "0". A logged-out viewer
		// therefore only matches a question whose owner id is 0.
		questionUserId = Integer.parseInt(bundle.getString("quserid"));
		questionUsername = bundle.getString("qusername");
		usernameText.setText(questionUsername);//显示
		contentText.setText(Html.fromHtml(bundle.getString("content")));//显示

		// Only the owner's view loads the server-side question info, which feeds quesInfo through
		// parseQuestionInfo.
		if (questionUserId == Integer.parseInt(settingsPrefs.getString("UserID", "0"))) {
			loadQuestionInfo(bundle.getString("id"));
			
		}

		// "quseid" "0" means no parent question. Any other value becomes parentQuestionId and
		// starts the follow-up load.
		if (!bundle.getString("quseid").equals("0")) {
			parentQuestionId = bundle.getString("quseid");
			loadChasingList();
		}
		System.out.println(bundle.getString("quserid")+"?"+settingsPrefs.getString("UserID", "0"));
		// States "3" and "4" hide the action button entirely. Otherwise the owner gets "补充提问" and
		// everyone else gets "回答", both wired to the same listener.
		if (bundle.getString("state").equals("3")
				|| bundle.getString("state").equals("4")) {
			addQuestionButton.setVisibility(View.GONE);
		} else {
			// 不隐藏
			if (bundle.getString("quserid").equals(
					settingsPrefs.getString("UserID", "0"))) {
				// This second owner check compares the raw strings, so "007" and "7" would
				// disagree here while the int check above treats them as equal.
				addQuestionButton.setText("补充提问");
				addQuestionButton.setVisibility(View.VISIBLE);
			} else {
				addQuestionButton.setText("回答");
				addQuestionButton.setVisibility(View.VISIBLE);
			}
		}
		//补充  加载传过来的补充
		loadSupplementsFromIntent();
		// 点击补充
		addQuestionButton.setOnClickListener(new AnswerButtonListener(this));
		// A non-empty "xs" shows the detail variant of the reward row and hides the short one. An
		// empty value keeps the row's space with INVISIBLE.
		if (!bundle.getString("xs").equals("")) {
			xsLayout.setVisibility(View.VISIBLE);
			xsText.setText(bundle.getString("xs"));
			xsDetailText.setText(bundle.getString("xs"));
			xszLayout.setVisibility(View.GONE);
			xszDetailLayout.setVisibility(View.VISIBLE);
		} else {
			xsLayout.setVisibility(View.INVISIBLE);
		}
		// The question's record bar appears only when the extras carry a non-empty "audio".
		if (!bundle.getString("audio").equals("")) {
			audioLayout.setVisibility(View.VISIBLE);
		} else {
			audioLayout.setVisibility(View.GONE);
		}
		// "image" may hold several addresses joined by "^". Only the first three are shown, and
		// splitImages is re-run for each check.
		if (!bundle.getString("image").equals("")) {

			// A value without "^" is treated as a single address and shown in the first slot only.
			if (bundle.getString("image").contains("^")) {
				// 多张图片
				questionImage1.setVisibility(View.GONE);
				questionImage2.setVisibility(View.GONE);
				questionImage3.setVisibility(View.GONE);
				// Each slot is hidden above and shown only if enough parts exist. "a^b" shows the
				// first two slots and leaves the third gone.
				if (splitImages(bundle.getString("image")).length >= 1) {

					questionImage1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(splitImages(bundle.getString("image"))[0],
							questionImage1, imageOptions, webImageLoadingListener);
				}
				if (splitImages(bundle.getString("image")).length >= 2) {

					questionImage2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(splitImages(bundle.getString("image"))[1],
							questionImage2, imageOptions, webImageLoadingListener);
				}
				if (splitImages(bundle.getString("image")).length >= 3) {

					questionImage3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(splitImages(bundle.getString("image"))[2],
							questionImage3, imageOptions, webImageLoadingListener);
				}

			} else {
				// 一张 图片显示
				questionImage1.setVisibility(View.VISIBLE);
				questionImage2.setVisibility(View.GONE);
				questionImage3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(bundle.getString("image"), questionImage1,
						imageOptions, webImageLoadingListener);
			}
		} else {
			// Used only when "image" is empty, as a single fallback picture in the first slot.
			if (!bundle.getString("questionpicpath").equals("")) {
				questionImage2.setVisibility(View.GONE);
				questionImage3.setVisibility(View.GONE);
				questionImage1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bundle.getString("questionpicpath"),
						questionImage1, imageOptions, webImageLoadingListener);
			} else {
				questionImage1.setVisibility(View.GONE);
				questionImage2.setVisibility(View.GONE);
				questionImage3.setVisibility(View.GONE);
			}
		}
		//问题的三张图片
		questionImage1.setOnClickListener(new QuestionFirstImageListener(this, bundle));
		
		// Each slot gets its own listener with the bundle. A hidden slot keeps its listener but
		// cannot be tapped.
		questionImage2.setOnClickListener(new QuestionSecondImageListener(this, bundle));
		
		questionImage3.setOnClickListener(new QuestionThirdImageListener(this, bundle));
		
		// The footer is inflated and configured here but is not added to the list in this method.
		footerView.setEnabled(false);
			// On older platform versions a header can only be added before an adapter is set. This
			// must stay ahead of any setAdapter call on answerListView.
			answerListView.addHeaderView(questionItemView);

		footerButton = (Button) footerView.findViewById(R.id.listfoot_btn);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.listfoot_progressbar);
		footerText = (TextView) footerView.findViewById(R.id.listfoot_text);
		footerImage = (ImageView) footerView.findViewById(R.id.listfoot_img);
		// The footer retry button is only visible in the showFooterError state.
		footerButton.setOnClickListener(new QuestionRetryListener(this));
	}
     // 按 ^ 拆分多个图片地址
	public static String[] splitImages(String str) {
		// StringTokenizer skips empty tokens, so "a^b^^c" gives ["a", "b", "c"] and a leading or
		// trailing "^" adds nothing. countTokens is taken before reading, so the array is sized
		// exactly.
		StringTokenizer st = new StringTokenizer(str, "^");
		String[] retVal = new String[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens()) {
			retVal[i] = st.nextToken();
			i++;
		}
		return retVal;
	}

	/**
	 * Loading state: spinner and "正在加载" shown, retry button and image hidden. showFooterError is
	 * the mirror state.
	 */
	public void showFooterLoading() {
		footerView.setVisibility(View.VISIBLE);
		footerButton.setVisibility(View.GONE);
		footerImage.setVisibility(View.GONE);
		footerProgressBar.setVisibility(View.VISIBLE);
		footerText.setText("正在加载");
	}

	/**
	 * Error state: spinner hidden, retry button and icon shown with "加载失败!".
	 */
	public void showFooterError() {
		footerView.setVisibility(View.VISIBLE);
		footerProgressBar.setVisibility(View.GONE);
		footerButton.setVisibility(View.VISIBLE);
		footerImage.setVisibility(View.VISIBLE);
		footerText.setText("加载失败!");
	}

	
	/**
	 * 打开相册 或者相机拍照之后 的 getPathFromUri
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		// Returns null for a null uri, for an unknown scheme, and when a content query yields no
		// row or no DATA column.
		String filePath = null;
		if (uri == null)
			return filePath;

		String scheme = uri.getScheme();

		// A uri without a scheme is treated like a file uri and its path is returned as is.
		if (scheme == null) {
			filePath = uri.getPath();
		} else if ("file".equals(scheme)) {
			filePath = uri.getPath();
		} else if ("content".equals(scheme))
		{
			// For content uris the file path is read from the media store's DATA column of the
			// first row.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the column is absent, so the path stays null
					// in that case.
					if (columnIndex > -1) {
						filePath = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
		}
		// The cursor is closed before returning on every branch that opened one.
		return filePath;
	}

	/**
	 * Request codes used here: 100 is a system camera shot into tempPicFile, 101 is a gallery
	 * pick, 104 is this app's camera screen, and 103 is the preview screen that both 100 and 101
	 * forward to. Only 103 and 104 start an upload, and each one is chosen by the current hint of
	 * answerEditText.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 100 checks RESULT_OK. The gallery branch relies on data being null when the
		// pick is cancelled.
		if (requestCode == 100 && resultCode == RESULT_OK) {// 相机
			// 读取图片路径
			BitmapFactory.decodeFile(tempPicFile.getAbsolutePath());
			// The preview screen reads its picture from the static path set on CameraContainer, so
			// this must be set before starting it.
			CameraContainer.setThumbnailPath(tempPicFile.getAbsolutePath());
			Intent intent = new Intent(this, AlbumItemAty.class);
			startActivityForResult(intent, 103);

		} else if (requestCode == 101 // 相册
		) {
			// A cancelled pick usually returns no data, which ends the branch.
			if (data != null) {

				Uri tempUri = data.getData();
				// A null path from getPathFromUri is still passed on to the preview screen.
				String imgPath = getPathFromUri(appContext, tempUri);
				CameraContainer.setImagePath(imgPath);
				Intent intent = new Intent(this, AlbumItemAty.class);
				startActivityForResult(intent, 103);
			}

		}
		//图片预览返回结果
		else if (requestCode == 103) {
			// The preview returns the chosen file under "file_path". Nothing is uploaded unless
			// that file exists.
			if (data != null) {
				String filePath = data.getStringExtra("file_path");
				File file = new File(filePath);
				if (file.exists()) {
					// The hint decides the kind of reply: "输入追答内容" sends AnswerUploadThread with
					// "2", and "输入追问内容" sends it with "1". "输入补充内容" uses SupplementUploadThread,
					// and any other hint posts a new answer through NewAnswerUploadThread.
					if (answerEditText.getHint().equals("输入追答内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("正在追加图片...");
						progressDialog.show();

						// Image uploads pass type 2 with an empty text. Text sends from onClick
						// pass type 3 with an empty file name and path instead.
						new AnswerUploadThread(this, file.getName(), filePath,
								2,  false, "", "2").start();
					} else if (answerEditText.getHint().equals("输入追问内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("追问图片提交中...");
						progressDialog.show();

						new AnswerUploadThread(this, file.getName(), filePath,
								2,  false, "", "1").start();
					} else if (answerEditText.getHint().equals("输入补充内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("补充图片中...");
						progressDialog.show();

						// Supplement uploads pass an empty last argument, unlike the follow-up
						// calls above.
						new SupplementUploadThread(this, file.getName(),
								filePath, 2, false, "",  "").start();
					} else {

						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("正在提交图片...");
						progressDialog.show();
						// The progressDialog field is overwritten on each upload, so only the most
						// recent dialog is reachable for dismissal.
						new NewAnswerUploadThread(this, file.getName(), filePath, 2, false, "").start();
					}
				}

			}
		} else if (requestCode == 104) {// 相机拍摄

			// Same hint dispatch as code 103, for pictures taken in this app's camera screen.
			if (data != null) {
				String filePath = data.getStringExtra("file_path");
				File file = new File(filePath);
				if (file.exists()) {
					if (answerEditText.getHint().equals("输入追答内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("正在追加图片...");
						progressDialog.show();

						new AnswerUploadThread(this, file.getName(), filePath,
								2, false, "", "2").start();
					} else if (answerEditText.getHint().equals("输入追问内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("追问图片提交中...");
						progressDialog.show();

						new AnswerUploadThread(this, file.getName(), filePath,
								2,  false, "", "1").start();
					} else if (answerEditText.getHint().equals("输入补充内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("补充图片中...");
						progressDialog.show();

						new SupplementUploadThread(this, file.getName(),
								filePath, 2,  false, "", "").start();
					} else {

						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("正在提交图片...");
						progressDialog.show();

						new NewAnswerUploadThread(this, file.getName(), filePath,
								2,   false, "").start();
					}
				}

			}
		}
	}

	/**
	 * 提示
	 */
	public void showToast(String msg) {
		// The application context is used so the toast does not hold this activity.
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		// Shown at the bottom, 120 pixels up, so it clears the input row.
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}

	/**
	 * Handles back, picture, voice/text toggle and send. The record button is handled by its touch
	 * listener instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_sendimg:

			// Typed text triggers a confirm dialog first, whose confirm listener is meant to open
			// the camera. With an empty box the camera screen opens straight away with code 104.
			if (answerEditText.getText().length() > 0) {
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("此操作将会清除已输文字")
						.setContentText("是否继续？").setConfirmText("继续")
						.setConfirmClickListener(new StartCameraClickListener(this))
						.showCancelButton(true).setCancelText("取消").setCancelClickListener(new CancelClickListener(this)).show();

			} else {
				// Code 104 brings the result back to the 104 branch of onActivityResult.
				Intent i = new Intent(this, CameraAty.class);
				startActivityForResult(i, 104);

			}

			break;
		case R.id.btn_sendly:
			// The button's tag holds the mode: "ly" means text mode, so a tap switches to voice,
			// and any other tag means voice mode, so a tap switches back.
			if (sendVoiceButton.getTag().equals("ly")) {

				if (answerEditText.getText().length() > 0) {
					new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("此操作将会清除已输文字")
							.setContentText("是否继续？").setConfirmText("继续")
							.setConfirmClickListener(new QuestionClearInputListener(this, v))
							.showCancelButton(true).setCancelText("取消")
							.setCancelClickListener(new QuestionDialogCancelListener(this)).show();

				} else {
					// Voice mode hides the edit box and the keyboard and shows the hold-to-record
					// button.
					sendVoiceButton.setTag("text");
					sendVoiceButton
							.setBackgroundResource(R.drawable.jianpan);
					answerEditText.setVisibility(View.GONE);
					voiceButton.setVisibility(View.VISIBLE);
					hideSystemKeyBoard(v);
				}

			} else {
				// Back to text mode. The voice button is hidden so recording cannot start from it.
				sendVoiceButton.setTag("ly");
				sendVoiceButton
						.setBackgroundResource(R.drawable.voice_icon);
				answerEditText.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);

			}
			break;
		case R.id.btn_send:
			// The final else only runs when getText returns null. Empty or short input gets the
			// 6-character message instead.
			if (answerEditText.getText() != null)
			{
				// Length is counted after trim, so "  abc  " is 3 characters and is rejected.
				if(answerEditText.getText().toString().trim().length() < 6)
				{
					showToast("回答内容不能低于6个字符");	
				}
				else 
				{
					// Same hint-based dispatch as in onActivityResult, but with type 3 and the
					// typed text in place of a file.
					if (answerEditText.getHint().equals("输入追答内容")) {
						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交追答中...");
						progressDialog.show();
						new AnswerUploadThread(this, "", "", 3,  false,
								answerEditText.getText().toString(), "2").start();
					} else if (answerEditText.getHint().equals("输入追问内容")) {

						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交追问中...");
						progressDialog.show();
						new AnswerUploadThread(this, "", "", 3,  false,
								answerEditText.getText().toString(), "1").start();
					} else if (answerEditText.getHint().equals("输入补充内容")) {

						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交补充内容中...");
						progressDialog.show();
						new SupplementUploadThread(this, "", "", 3,  false,
								answerEditText.getText().toString(), "").start();
					} else {

						progressDialog = new Dialog(this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("内容提交中...");
						progressDialog.show();

						// NewAnswerUploadThread takes one argument fewer than the other two thread
						// classes.
						new NewAnswerUploadThread(this, "", "", 3, false,
								answerEditText.getText().toString()).start();
					}
				}
			}
			else showToast("请输入回答内容！");

			break;
		}
	}

	//  隐藏 系统的键盘
	public void hideSystemKeyBoard(View v) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 提交回复和或者追问的handler */
	Handler submitResultHandler = new SubmitResultHandler(this);
	/**
	 * Shared by every upload branch and replaced on each one, so only the latest dialog is
	 * referenced.
	 */
	Dialog progressDialog;

	/**
	 * When set to 1, the back key returns RESULT_OK with "isRef" = "yes", telling the caller to
	 * refresh. It is reset to 0 after use.
	 */
	public int resultState = 0;

	public int answeredFlag = 0;


	/**
	 * Returns true only when the reply is not "error" and its "success" element reads "True" or
	 * "true". With reportErrors set, failures are posted to submitResultHandler: type -1 carries
	 * the server's msg text, and type 4 carries a local error text.
	 */
	boolean parseUploadResult(InputStream inputStream, boolean reportErrors) {
		boolean parseSuccess = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// A builder failure returns at once. No parsing is tried.
			if (reportErrors) {
				Message msg = new Message();
				msg.getData().putInt("type", 4);
				msg.getData().putString("error", "查询服务器的详细数据出错");
				submitResultHandler.sendMessage(msg);
			}
			return parseSuccess;
		}
		try {
			org.w3c.dom.Document doc = builder.parse(inputStream);
			Element root = doc.getDocumentElement();
			String responseStatus = root.getAttribute("response");
			// An error reply must contain a msg element with text, because its first child is read
			// directly.
			if (responseStatus.equals("error")) {
				parseSuccess = false;
				if (reportErrors) {
					Message msg = new Message();
					msg.getData().putInt("type", -1);
					msg.getData().putString(
							"error",
							root.getElementsByTagName("msg").item(0)
									.getFirstChild().getNodeValue());
					submitResultHandler.sendMessage(msg);
				}
			} else {
				// "success" is compared below, so a missing element ends in the catch-free part of
				// this block.
				String success = XmlElementReader.getElementText(root, "success", 0);
				XmlElementReader.getElementText(root, "url", 0);
				// isRewarded is overwritten on every successful-status parse, so it only reflects
				// the last upload.
				isRewarded=XmlElementReader.getElementText(root, "isReward", 0);
				Message msg = new Message();
				if (success != null) {
					msg.getData().putString("text", success);
				} else {
					msg.getData().putString("text", "");
				}
				// Only those two spellings count as success, so "TRUE" or "1" are failures and
				// post type 4 "上传失败！" when reportErrors is set.
				if (success.equals("True") || success.equals("true")) {
					parseSuccess = true;
				} else {
					parseSuccess = false;
					if (reportErrors) {
						Message msg2 = new Message();
						msg2.getData().putInt("type", 4);
						msg2.getData().putString("error", "上传失败！");
						submitResultHandler.sendMessage(msg2);
					}
				}

			}
		} catch (SAXException e) {
			e.printStackTrace();
			parseSuccess = false;
			if (reportErrors) {
				Message msg = new Message();
				msg.getData().putInt("type", 4);
				msg.getData().putString("error", "查询服务器的详细数据出错（SAX）");
				submitResultHandler.sendMessage(msg);
			}
			return parseSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			parseSuccess = false;
			if (reportErrors) {
				Message msg = new Message();
				msg.getData().putInt("type", 4);
				msg.getData().putString("error", "查询服务器的详细数据出错（IO）");
				submitResultHandler.sendMessage(msg);
			}
			return parseSuccess;
		}

		return parseSuccess;
	}

	/**
	 * Registered for "shuaxin.broadcast.action" in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver refreshReceiver = new AnswerBroadcastReceiver(this);


	/**
	 * Registered for "zwzd.broadcast.reload" in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver reloadReceiver=new DetailBroadcastReceiver(this);
		
	/**
	 * discardRecording only acts while this is true, so clearing it stops the stop and cancel
	 * paths from deleting the recording file.
	 */
	boolean isActive = true;


	Button sendVoiceButton;
	Button voiceButton;
	private ImageView recordImage;
	private TextView recordHintText;
	private TextView recordTimeText;
	Dialog recordDialog;
	/**
	 * Read by the record touch listener; showRecordDialog state 1 is the cancel prompt that goes
	 * with it.
	 */
	float touchDownY;

	/**
	 * 用户返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While recording, dispatchKeyEvent consumes the back press first, so this branch only
		// runs when no recording is active.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before finish so the caller receives it.
			if (resultState == 1) {
				Intent intent = new Intent();
				intent.putExtra("isRef", "yes");
				setResult(RESULT_OK, intent);
				resultState = 0;
			}

			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true for back marks the key as handled after finish; every other key goes to
		// the default handling above.
		return true;
	}

	/**
	 * Undoes onCreate: both receivers are unregistered, the players released, and the lists
	 * cleared then dropped. isAnswerLoading is cleared so nothing checks a stale flag.
	 */
	@Override
	protected void onDestroy() {
		answerList.clear();
		if (qbcList != null)
			qbcList.clear();
		if (chasingList != null)
			chasingList.clear();
		// The receiver fields are set in field initializers, so both are non-null and were
		// registered in onCreate.
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
		if (reloadReceiver != null)
			unregisterReceiver(reloadReceiver);
		// These calls empty the image loader's shared memory and disk caches, which affects every
		// screen using that loader, not only this one.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		if (player != null)
			player.release();
		// mediaPlayer is created in onCreate, while player is only released if something assigned
		// it.
		mediaPlayer.release();
		isAnswerLoading = false;

		answerList = null;
		answerAdapter = null;
		answerInfos = null;
		chasingAnswers = null;
		
		super.onDestroy();
	}

	/**
	 * Clears the answer data as soon as the screen starts closing. onDestroy later clears and
	 * nulls the same fields again.
	 */
	@Override
	public void finish() {
		// super.finish runs first. The clearing below does not change whether or how the activity
		// closes.
		super.finish();

		if (answerList != null)
			answerList.clear();
		if (answerInfos != null)
			answerInfos = null;
		if (chasingList != null)
			chasingList.clear();
		if (chasingAnswers != null)
			chasingAnswers = null;
	}

	/** 录音用的 */
	/** 删除上一次的录音文件 */
	void deleteRecordFile() {
		// Removes the fixed recording file, so the next recording starts without an old file at
		// that path.
		File file = new File(voiceRecordDir + voiceFileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 展示录音进度动画 */
	void showRecordDialog(int dialogState) {
		// Built on first use only. recordImage, recordHintText and recordTimeText stay null until
		// then, so updateRecordAnim needs this to have run first.
		if (recordDialog == null) {
			recordDialog = new Dialog(this, R.style.DialogStyle);
			recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			recordDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			recordDialog.setContentView(R.layout.record_dialog);

			recordImage = (ImageView) recordDialog
					.findViewById(R.id.record_dialog_img);
			recordHintText = (TextView) recordDialog
					.findViewById(R.id.record_dialog_txt);
			recordTimeText = (TextView) recordDialog
					.findViewById(R.id.record_time_txt);
		}
		// State 1 shows the release-to-cancel prompt, and any other value shows the
		// slide-up-to-cancel prompt with the first animation frame.
		switch (dialogState) {
		case 1:
			recordImage.setImageResource(R.drawable.record_cancel);
			recordHintText.setText("松开手指可取消录音");
			break;
		default:
			recordImage.setImageResource(R.drawable.record_animate_01);
			recordHintText.setText("向上滑动可取消录音");
			break;
		}
		// 设置字体大小
		recordHintText.setTextSize(14);
		// Sizes are re-applied on every show, in scaled pixels.
		recordTimeText.setTextSize(12);
		recordDialog.show();
	}

	/** 展示录音短位提醒内容 */
	void showRecordTip(String txt) {
		// Builds a toast with a custom view (icon over white text), because a plain text toast
		// cannot carry the image.
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.voice_to_short);
		TextView textView = new TextView(this);
		textView.setText(txt);
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		linearLayout.addView(imageView);
		linearLayout.addView(textView);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Gives the absolute form of the same fixed path the recorder writes to.
	 */
	final String getRecordFilePath() {
		File file = new File(voiceRecordDir + voiceFileName);
		return file.getAbsolutePath();
	}

	/**
	 * Maps volume levels 0 to 3 onto four animation frames. Any other level leaves the current
	 * frame, while the seconds text is still updated.
	 */
	void updateRecordAnim(int volumeLevel) {
		// 录制时长
		recordTimeText.setText((int) recordSeconds + "'s");
		// Needs showRecordDialog to have run, since recordTimeText and recordImage are created
		// there.
		if (volumeLevel == 0) {
			recordImage.setImageResource(R.drawable.record_animate_01);
		} else if (volumeLevel == 1) {
			recordImage.setImageResource(R.drawable.record_animate_05);
		} else if (volumeLevel == 2) {
			recordImage.setImageResource(R.drawable.record_animate_09);
		} else if (volumeLevel == 3) {
			recordImage.setImageResource(R.drawable.record_animate_14);
		}
	}

	/**
	 * Push and analytics tracking start here and are paired with the matching calls in onPause.
	 */
	@Override
	protected void onResume() {
		// 开始
		super.onResume();
		JPushInterface.onResume(QuestionDetailActivity.this);
		// 统计 开始
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);

	}

	/**
	 * Closes the page-level tracking opened in onResume.
	 */
	@Override
	protected void onPause() {
		// 结束
		super.onPause();
		JPushInterface.onPause(QuestionDetailActivity.this);
		// 统计结束
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/** 开始录音 */
	final void startRecording() {
		// A second call while recording does nothing. recordState becomes 1 before start, and a
		// start failure returns without starting the timer or the volume thread.
		if (!voiceRecorder.isRecording()) {
			recordState = 1;
			try {
				AppLog.info("TopicAQ", "Start 录音");
				voiceRecorder.start();
			} catch (IOException e) {
				AppLog.info("TopicAQ", "Start error");
				return;
			} catch (Exception e) {
				AppLog.info("TopicAQ", "Start error");
				return;
			}
			// The timer, the status message -1 and the volume thread start only after the recorder
			// has started.
			startRecordTimer();
			statusHandler.sendEmptyMessage(-1);
			// A new monitor thread is made per recording; stopRecording and cancelRecording end it
			// by clearing its running flag.
			volumeMonitorThread = new VolumeMonitorThread(this);
			volumeMonitorThread.start();
		}
	}

	/** 判断坐标在按钮中是否 */
	boolean isTouchInside(View v, MotionEvent event) {
		// getLocationOnScreen and getRawX/Y are both screen coordinates, so they can be compared
		// directly.
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		int left = loc[0];
		int top = loc[1];

		// The test is strict, so a touch exactly on an edge counts as outside.
		return (event.getRawX() > left && event.getRawY() > top
				&& event.getRawX() < left + v.getWidth() && event.getRawY() < top
				+ v.getHeight());
	}

	// 停止录音
	final void stopRecording() {
		// Only acts on a recording in state 1, so a second stop after state 2 does nothing.
		if (recordState == 1) {
			// The monitor thread is told to stop before the recorder stops.
			if (volumeMonitorThread != null) {
				volumeMonitorThread.running = false;
			}
			try {
				if (voiceRecorder.isRecording()) {
					voiceRecorder.stop();
				}
			} catch (IOException e) {
				showToast("保存录音出错！");
				// The broken file is dropped, so the size check below discards the recording.
				FileUtil.deleteFile(voiceRecordDir + voiceFileName);
			}

			// State 2 marks a finished recording. discardRecording below sets it back to 0 when
			// the result is rejected.
			recordState = 2;
			stopRecordTimer();

			File file = new File(voiceRecordDir + voiceFileName);

			// Under one second the file is discarded. The tip is shown at most once every 4000 ms,
			// so rapid taps do not stack toasts.
			if (recordSeconds < 1.0F) {
				if (System.currentTimeMillis() - lastToastTime > 4000) {
					lastToastTime = System.currentTimeMillis();
					showRecordTip("时间太短  录音失败");
				}

				discardRecording();
			} else if (file.length() < 200) {
				// A file under 200 bytes is treated as broken and discarded. A recording that
				// passes both checks keeps state 2 and its file.
				showToast("录音出错请重录音！");
				discardRecording();
			}
		}
	}

	/**
	 * Stops any playback and removes the recording file, so nothing stale can be played or sent.
	 */
	private void discardRecording() {
		// When isActive is false the file and recordState are left as they are.
		if (isActive) {
			if (mediaPlayer.isPlaying()) {
				stopPlayback();
			}

			recordState = 0;

			FileUtil.deleteFile(voiceRecordDir + voiceFileName);
		}
	}


	public boolean canRecord = false;

	/**
	 * Stops only while playing, so calling it from an idle or stopped player is skipped.
	 */
	private void stopPlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Back during a recording stops and keeps the recording instead of leaving the screen. The
	 * event is consumed, so onKeyDown never sees that press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (voiceRecorder.isRecording())) {
			stopRecording();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/** 取消录音 */
	private long lastCancelToast = 0L;
	/**
	 * Time of the last cancel. A cancel within 1000 ms of it counts as a rapid tap in
	 * cancelRecording.
	 */
	private long lastTapTime = 0L;
	/**
	 * 0 = no recording, 1 = recording, 2 = stopped and kept, as set by startRecording,
	 * stopRecording and discardRecording.
	 */
	int recordState = 0;// 录音的状态
	/**
	 * Set when the rapid-tap warning shows; nothing in this class reads it.
	 */
	long tooFastToastTime = 0;
	/**
	 * Counts rapid cancels and is never reset on slow ones. After the warning it restarts at -1,
	 * so the next warning needs four more rapid cancels.
	 */
	int tapCount = 0;

	/**
	 * Stops the monitor, the dialog and the recorder, then always discards the file. Unlike
	 * stopRecording, no recording survives a cancel.
	 */
	final void cancelRecording() {
		// Only cancels that come less than 1000 ms apart while recording count toward the warning.
		// On the third one the warning shows.
		if (System.currentTimeMillis() - lastTapTime < 1000
				&& voiceRecorder.isRecording()) {
			tapCount++;
			if (tapCount >= 3) {
				tapCount = -1;
				tooFastToastTime = System.currentTimeMillis();
				showToast("不要太顽皮哦！");
			}
		}
		// Updated on every cancel, quick or not, so the next call measures from this one.
		lastTapTime = System.currentTimeMillis();
		if (volumeMonitorThread != null) {
			volumeMonitorThread.running = false;
		}
		// Assumes showRecordDialog has already created recordDialog.
		if (recordDialog.isShowing()) {
			recordDialog.dismiss();
		}
		try {
			if (voiceRecorder.isRecording()) {
				voiceRecorder.stop();
				if (System.currentTimeMillis() - lastCancelToast > 4000) {
					lastCancelToast = System.currentTimeMillis();
					showToast("已取消录音");
				}
			}
		} catch (IOException e) {
			AppLog.info("MainActivity", "Start error");
		} catch (Exception e) {
		}
		// The timer is stopped before the file is deleted, so recordSeconds stops changing.
		stopRecordTimer();
		discardRecording();
	}

	/**
	 * The guard keeps a second timer from running alongside the first. recordSeconds is zeroed for
	 * the new recording.
	 */
	public void startRecordTimer() {
		if (!isTimerRunning) {
			isTimerRunning = true;
			recordSeconds = 0.0F;
			// A cancelled Timer cannot schedule again, so every start needs a new one.
			recordTimer = new Timer();
			RecordTimerTask recordTask = new RecordTimerTask(this);
			// First tick after one second, then one every second after that.
			recordTimer.schedule(recordTask, 1000L, 1000L);
		}
	}

	/**
	 * Only cancels a running timer, so repeated stop calls are harmless.
	 */
	public void stopRecordTimer() {
		if (recordTimer != null && isTimerRunning) {
			isTimerRunning = false;
			recordTimer.cancel();
		}
	}

	/**
	 * Time of the last too-short tip, used to keep those tips at least 4000 ms apart.
	 */
	long lastToastTime = 0;

	Timer recordTimer;
	/**
	 * Boxed Boolean, set and read only by startRecordTimer and stopRecordTimer.
	 */
	Boolean isTimerRunning = false;

	/**
	 * The call passes straight to the superclass; without it nothing special is done when the
	 * configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Receives the -1 message sent when a recording starts; like the other handlers it is bound to
	 * the main thread.
	 */
	Handler statusHandler = new StatusHandler(this);
}
