/*
 * Implements the Activity where a logged-in user composes a question from typed text, photos and
 * an optional voice clip, then picks a grade and subject and submits it. Photos arrive through
 * onActivityResult and are appended to the static BitmapLoader.loadedBitmaps list, which
 * validation counts and onDestroy clears. Recording runs through startRecording, stopRecording and
 * cancelRecording, which share recordState, recordSeconds, the Timer and the monitor thread.
 * Submission runs checkInput, then the gradeId check and the network check, then shows the
 * progress dialog and starts QuestionSubmitThread. XML replies are turned into Messages with an
 * int "type" and posted to responseHandler. startSlideAnimations must run before any slide
 * animation is used, since those fields start null.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renvoria.camera.view.CameraContainer;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyi.mp3.RecordController;
import com.callalio.xueyianswerquestions.camera.AlbumItemAty;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.BitmapLoader;
import com.callalio.xueyianswerquestions.util.FileUtil;
import com.callalio.xueyianswerquestions.util.ImageItem;
import com.callalio.xueyianswerquestions.util.NetworkUtils;
import com.callalio.xueyianswerquestions.util.RadioGroup;
import com.callalio.xueyianswerquestions.util.TextFormatter;
import com.callalio.xueyianswerquestions.util.XmlElementReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class IWantQuestionActivity extends Activity implements View.OnClickListener {
	/**
	 * Built once when the class loads; together with recordFileName it gives the single path that
	 * the recorder, deleteRecordFile, getRecordFilePath, stopRecording and resetRecording all use,
	 * so each new recording replaces the last.
	 */
	public static String voiceRecordDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/XueYiDY/voiceRecord/";
	private View rootView;
	private RelativeLayout backLayout;
	ImageButton recordButton;
	private Button twButton;
	RelativeLayout chooseLayout;
	private Button okButton;
	private LinearLayout chooseContainer;
	TextView chooseText;
	ImageView arrowImage;
	private ImageView pictureView1;
	private ImageView pictureView2;
	private ImageView pictureView3;
	private RelativeLayout rlImage1;
	private RelativeLayout rlImage2;
	private RelativeLayout rlImage3;
	private ImageView deleteImage1;
	private ImageView deleteImage2;
	private ImageView deleteImage3;
	private Matrix matrix = new Matrix();
	private int maxRecordSeconds = 300;
	/**
	 * Values used here: 0 means no clip, 1 means recording, 2 means a clip is kept. checkInput
	 * treats 2 as a voice attachment, and startRecording also accepts 3 as a start state.
	 */
	int recordState = 0;
	private RadioGroup gradeRadioGroup;
	private RadioGroup subjectRadioGroup;
	String gradeText = "", subjectText = "";
	boolean isDestroyed = false;
	/**
	 * A gradeId of "0" counts as no grade chosen; both submit paths stop at that point and show
	 * the chooser instead of sending.
	 */
	String questionAddUrl = ApiUrls.questionAdd, attachmentAddUrl = ApiUrls.attachmentAdd,
			gradeId="0";
	String content = "";
	private LayoutInflater inflater;
	int contentLength = 0;
	/**
	 * Filled from the "id" element of a successful submit reply in parseSubmitResponse.
	 */
	String questionId = "";
	boolean waitingResponse;
	private Dialog progressDialog;
	private boolean keysEnabled = true;
	Context context;
	private EditText contentEdit;
	RecordController recorder;
	String voiceFilePath = "";
	Dialog recordDialog;
	int pressState = 0;
	/**
	 * Reset to 0 by startRecordTimer; stopRecording discards clips under 1, and updateRecordVolume
	 * shows it truncated to whole seconds.
	 */
	float recordSeconds = 0;
	private ImageView recordImage;
	private TextView recordText;
	private TextView recordTimeText;
	boolean hasVoice = false;
	boolean hasImage = false;
	private GridView gridView;
	PhotoGridAdapter imageAdapter;
	private boolean isLogin = false;
	private SharedPreferences settings;
	private File tmpPicFile;
	/**
	 * Set after checkInput passes in submitQuestion; checkAnswerReady returns it, so
	 * submitQuestionWithoutCheck skips content validation once a full check has succeeded.
	 */
	private boolean submitReady = false;
	private int lastIndex = 0;
	private int lastOffset = 0;
	/**
	 * All four are null until startSlideAnimations builds them.
	 */
	TranslateAnimation slideInFromTop, slideInFromBottom, slideOutToTop,
			slideOutToBottom;
	EditText moneyEdit;
	int uploadImageIndex = 0;
	boolean recordEnabled = true;
	/**
	 * Receives parse results as Messages whose data holds an int "type" plus an "error" or "text"
	 * string.
	 */
	Handler responseHandler = new IWantQuestionHandler(this);
	/**
	 * Throttle for the cancel toast: shown at most once every 4000 ms.
	 */
	private long lastCancelToastTime = 0;
	private long lastClickTime = 0;
	long warnTime = 0;
	int clickCount = 0;
	 public String recordFileName = "TopicAnswer.mp3";
	long lastToastTime = 0;
	MediaPlayer mediaPlayer;
	MediaPlayer playbackPlayer;
	LinearLayout playLayout;
	Handler uiHandler = new IWantQuestionMessageHandler(this);
	Button playButton;
	private Button deleteButton;
	Timer timer;
	 /**
	  * Guards startRecordTimer so that only one Timer is scheduled at a time.
	  */
	 Boolean timerRunning = false;
	 Vibrator vibrator;
	 private SignalMonitorThread signalMonitorThread;
	 float touchDownY;
	 long lastRecordStartTime;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.iwant_question_lay,
				null);
		setContentView(rootView);
		// Login is only checked here: without it LoginActivity is started, but this screen is
		// still built underneath.
		settings = getSharedPreferences("SETTINGInfos", 0);
		isLogin = settings.getBoolean("is_login", false);
		if (!isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// currentThreadTimeMillis is this thread's running time, not wall-clock time; the camera
		// writes to this file and request code 100 reads it back.
		tmpPicFile = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				"tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		initViews();
		// The recorder gets the same directory and file name that the delete helpers use, so
		// resets remove what it wrote.
		recorder = new RecordController(recordFileName, voiceRecordDir);
		playbackPlayer = new MediaPlayer();
		 imageAdapter = new PhotoGridAdapter(this, this);
		    // Refreshed again in onResume, so photos added in onActivityResult appear when the
		    // screen comes back to the front.
		    imageAdapter.refresh();
		    gridView.setAdapter(imageAdapter);
		    gridView.setOnItemClickListener(new IWantQuestionItemListener(this));
		
	}

	@Override
	protected void onResume() {
		settings = getSharedPreferences("SETTINGInfos", 0);
		// Repeated on every resume, so returning from LoginActivity without logging in shows the
		// toast and opens the login screen again.
		isLogin = settings.getBoolean("is_login", false);
		if (!isLogin) {

			showToast("您还未登陆，请先登陆。");
			startActivity(new Intent(this, LoginActivity.class));
		}
		 imageAdapter.refresh();
		super.onResume();
		// 极光推送
		JPushInterface.onResume(this);
		// 友盟
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);

	}

	private void initViews() {
		playButton = (Button) findViewById(R.id.btn_play);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		playLayout = (LinearLayout) findViewById(R.id.ll_play);
		recordButton = (ImageButton) findViewById(R.id.ib_ly);
		twButton = (Button) findViewById(R.id.btn_tw);
		twButton.setOnClickListener(this);
		chooseLayout = (RelativeLayout) findViewById(R.id.rl_choose);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new IWantQuestionBackListener(this));
		chooseLayout.setOnClickListener(new IWantQuestionNoopListener(this));
		playButton.setOnClickListener(new AudioToggleClickListener(this));
		deleteButton.setOnClickListener(new ResetClickListener(this));
		// Recording is driven by touch events on this button, not by clicks.
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		contentEdit = (EditText) findViewById(R.id.add_content);
		moneyEdit = (EditText) findViewById(R.id.et_money);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new SubjectSelectListener(this));
		chooseContainer = (LinearLayout) findViewById(R.id.ll_choose);
		pictureView1 = (ImageView) findViewById(R.id.iv_image1);
		pictureView2 = (ImageView) findViewById(R.id.iv_image2);
		pictureView3 = (ImageView) findViewById(R.id.iv_image3);
		chooseText = (TextView) findViewById(R.id.tv_choose);
		deleteImage1 = (ImageView) findViewById(R.id.iv_del1);
		deleteImage2 = (ImageView) findViewById(R.id.iv_del2);
		deleteImage3 = (ImageView) findViewById(R.id.iv_del3);
		// These views, chooseContainer and twButton all route to onClick, which switches on the
		// view id.
		deleteImage1.setOnClickListener(this);
		deleteImage2.setOnClickListener(this);
		deleteImage3.setOnClickListener(this);
		rlImage1 = (RelativeLayout) findViewById(R.id.rl_image1);
		rlImage2 = (RelativeLayout) findViewById(R.id.rl_image2);
		rlImage3 = (RelativeLayout) findViewById(R.id.rl_image3);
		chooseContainer.setOnClickListener(this);
		arrowImage = (ImageView) findViewById(R.id.iv_jt);
		gradeRadioGroup = (RadioGroup) findViewById(R.id.rg_nj);
		subjectRadioGroup = (RadioGroup) findViewById(R.id.rg_km);
		gradeRadioGroup
				.setOnCheckedChangeListener(new IWantQuestionGradeListener(this));
		subjectRadioGroup
				.setOnCheckedChangeListener(new IWantQuestionSubjectListener(this));

	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		// The toast is placed 120 px above the bottom edge.
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}

	public static String getRealPathFromUri(Context context, Uri contentUri) {
		String path = null;
		if (contentUri != null) {
			final String scheme = contentUri.getScheme();
			if (scheme == null)
				path = contentUri.getPath();
			else if (PICK_FROM_FILE.equals(scheme)) {
				path = contentUri.getPath();
			} else if (PICK_FROM_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver()
						.query(contentUri,
								new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
								null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor
								.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
						if (index > -1) {
							path = cursor.getString(index);
						}
					}
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * These static finals are declared after getRealPathFromUri, which reads them; the order of
	 * declaration does not matter for constants.
	 */
	private final static String PICK_FROM_CONTENT = "content";
	private final static String PICK_FROM_FILE = "file";

	/**
	 * Fallback lookup through the media store: null when query returns no cursor. Unlike
	 * getRealPathFromUri, it assumes that the DATA column exists (getColumnIndexOrThrow).
	 */
	public String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		String path = null;
		if (cursor == null)
			return path;
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 is the camera result read from tmpPicFile; 101 is a gallery pick; both open
		// AlbumItemAty with code 103, whose result and that of 104 add the returned "file_path"
		// image to the shared list.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			final Bitmap bitmap = BitmapFactory.decodeFile(tmpPicFile
					.getAbsolutePath());
			// AlbumItemAty is started with no extras, so the image path is handed over through
			// CameraContainer's static setter.
			CameraContainer.setThumbnailPath(tmpPicFile.getAbsolutePath());
			startActivityForResult(new Intent(this, AlbumItemAty.class),
					103);

		} else if (requestCode == 101) {
			// Code 101 does not check resultCode; a null data skips the step.
			if (data != null) {
				Uri uri = data.getData();
				System.out.println(uri);
				System.out.println("getRealFilePath"
						+ getRealPathFromUri(context, uri));
				// Each call runs its own content query; when the first lookup finds nothing, the
				// getColumnIndexOrThrow fallback is tried.
				if (getRealPathFromUri(context, uri) == null) {
					CameraContainer.setImagePath(getPathFromUri(uri));
				} else {
					CameraContainer
							.setImagePath(getRealPathFromUri(context, uri));
				}

				startActivityForResult(new Intent(this, AlbumItemAty.class), 103);

			}

		} else if (requestCode == 103) {
			if (data != null) {
				String filePath = data.getStringExtra("file_path");
				System.out.println("hahahahahahahahahahah    "+filePath);
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				ImageItem imageItem = new ImageItem();
				imageItem.setBitmap(bitmap);
				imageItem.setPath(filePath);

				// Appending to the static list is what makes the photo count in checkInput and
				// appear after the next adapter refresh.
				BitmapLoader.loadedBitmaps.add(imageItem);

			}
		} else if (requestCode == 104) {
			if (data != null) {
				String filePath = data.getStringExtra("file_path");
				System.out.println("hahahahahahahahahahah    "+filePath);
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				ImageItem imageItem = new ImageItem();
				imageItem.setBitmap(bitmap);
				imageItem.setPath(filePath);

				BitmapLoader.loadedBitmaps.add(imageItem);

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose:
			// The animations are rebuilt first because slideInFromTop is null until
			// startSlideAnimations has run.
			startSlideAnimations();
			// This only opens the chooser; when it is already visible the click changes nothing
			// here.
			if (chooseLayout.getVisibility() == View.GONE) {
				chooseLayout.startAnimation(slideInFromTop);
				chooseLayout.setVisibility(View.VISIBLE);
				arrowImage.setImageResource(R.drawable.choose_icon);
			}
			break;
		case R.id.btn_tw:
			// The stored paths are printed before submitQuestion runs validation.
			for (int i = 0; i < BitmapLoader.loadedBitmaps.size(); i++) {
				System.out.println(BitmapLoader.loadedBitmaps.get(i).getPath());
			}
			submitQuestion();
			break;

		}

	}

	/**
	 * 动画
	 */
	public void startSlideAnimations() {
		// RELATIVE_TO_SELF values are fractions of the view's own size, so a y of -1.0 is one full
		// height above the resting place; "in" animations go from ±1.0 to 0 and "out" animations
		// from 0 to ±1.0, each over 200 ms.
		slideOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		slideOutToTop.setDuration(200);
		slideOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		slideOutToBottom.setDuration(200);
		slideInFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideInFromTop.setDuration(200);
		slideInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideInFromBottom.setDuration(200);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	void deleteRecordFile() {
		File file = new File(voiceRecordDir + recordFileName);
		if (file.exists()) {
			file.delete();
		}
	}

	void showRecordDialog(int state) {
		// The dialog and its three views are created on the first call only and then reused;
		// updateRecordVolume and cancelRecording rely on them existing.
		if (recordDialog == null) {
			recordDialog = new Dialog(this, R.style.DialogStyle);
			recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			recordDialog.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			recordDialog.setContentView(R.layout.record_dialog_2);
			recordImage = (ImageView) recordDialog
					.findViewById(R.id.record_dialog_img);
			recordText = (TextView) recordDialog
					.findViewById(R.id.record_dialog_txt);
			recordTimeText = (TextView) recordDialog
					.findViewById(R.id.record_time_txt);
		}

		switch (state) {
		// State 1 shows the cancel image with a release-to-cancel hint; any other value shows the
		// first animation frame with a slide-up-to-cancel hint.
		case 1:
			recordImage.setImageResource(R.drawable.record_cancel);
			recordText.setText("松开手指可取消录音");
			break;
		default:
			recordImage.setImageResource(R.drawable.record_animate_01);
			recordText.setText("向上滑动可取消录音");
			break;
		}

		recordText.setTextSize(14);
		recordTimeText.setTextSize(12);
		recordDialog.show();
	}

	void showVoiceToast(String message) {
		// The toast uses a custom view, an icon above white text on the record background, and is
		// centred on screen.
		Toast t = new Toast(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(20, 20, 20, 20);
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.voice_to_short);
		TextView tv = new TextView(this);
		tv.setText(message);
		tv.setTextSize(14);
		tv.setTextColor(Color.WHITE);
		ll.addView(view);
		ll.addView(tv);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.record_bg);
		t.setView(ll);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	final String getRecordFilePath() {
		return new File(voiceRecordDir + recordFileName).getAbsolutePath();
	}

	void updateRecordVolume(int voice) {
		// Seconds are truncated before display, so 12.7 shows as "12's". Levels 0 to 3 map to
		// frames 01, 05, 09 and 14; any other level leaves the image as it is.
		recordTimeText.setText((int) recordSeconds + "'s");
		if (voice == 0) {
			recordImage.setImageResource(R.drawable.record_animate_01);
		} else if (voice == 1) {
			recordImage.setImageResource(R.drawable.record_animate_05);
		} else if (voice == 2) {
			recordImage.setImageResource(R.drawable.record_animate_09);
		} else if (voice == 3) {
			recordImage.setImageResource(R.drawable.record_animate_14);
		}
	}

	protected void submitQuestion() {
		if (checkInput()) {
			// Set before the grade check, so after the user picks a grade,
			// submitQuestionWithoutCheck can send without repeating validation.
			submitReady = true;
			if (gradeId.equals("0")) {
				showToast("请选择该问题的年级学科");
				startSlideAnimations();
				// This toggles the chooser: if it is open it slides up and closes, otherwise it
				// slides in. The user is prompted to choose a grade and subject either way.
				if (chooseLayout.getVisibility() != View.GONE) {
					chooseLayout.startAnimation(slideOutToTop);
					chooseLayout.setVisibility(View.GONE);
					arrowImage.setImageResource(R.drawable.choose_icon_1);
				} else {
					chooseLayout.startAnimation(slideInFromTop);
					chooseLayout.setVisibility(View.VISIBLE);
					arrowImage.setImageResource(R.drawable.choose_icon);
				}
				return;
			} else {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(this, "网络错误，请检查网络是否连接", Toast.LENGTH_SHORT).show();
				} else {

					showSubmitDialog();
					// The dialog is shown first so keys are blocked, through keysEnabled, while
					// the thread runs.
					new QuestionSubmitThread(this).start();
				}

			}

		}
	}

	protected void submitQuestionWithoutCheck() {
		// Same grade, network and submit sequence as submitQuestion, but gated on submitReady
		// instead of on the content rules.
		if (checkAnswerReady()) {

			if (gradeId.equals("0")) {
				showToast("请选择该问题的年级学科");
				startSlideAnimations();
				if (chooseLayout.getVisibility() != View.GONE) {
					chooseLayout.startAnimation(slideOutToTop);
					chooseLayout.setVisibility(View.GONE);
					arrowImage.setImageResource(R.drawable.choose_icon_1);
				} else {
					chooseLayout.startAnimation(slideInFromTop);
					chooseLayout.setVisibility(View.VISIBLE);
					arrowImage.setImageResource(R.drawable.choose_icon);
				}
				return;
			} else {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(this, "网络错误，请检查网络是否连接", Toast.LENGTH_SHORT).show();
				} else {

					showSubmitDialog();
					new QuestionSubmitThread(this).start();
				}

			}
		}
	}

	/**
	 * 加载等待
	 */
	private void showSubmitDialog() {
		// While false, dispatchKeyEvent consumes every key except back during a recording, until
		// dismissSubmitDialog turns it back on.
		keysEnabled = false;
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("问题正在提交..");
		progressDialog.show();
	}

	private boolean checkInput() {
		if (contentEdit.getText() != null
				&& contentEdit.getText().toString().trim().length() > 0) {
			// The text is trimmed, then passed through TextFormatter; the length rules below
			// measure the trimmed formatted text.
			content = contentEdit.getText().toString().trim();
			content = TextFormatter.format(content);
		} else {
			content = "";
		}
		contentLength = 0;
		boolean success = false;
		// Rules: with no photo, no kept voice clip (state 2) and no text, it fails. With a photo
		// or clip, text of exactly 1 character fails, while 0 or 2 or more pass. With text only,
		// at least 8 characters are needed. For example "abc" alone fails, but "abc" plus one
		// photo passes.
		if (BitmapLoader.loadedBitmaps.size() == 0 && recordState != 2
				&& content.trim().length() == 0) {

			showToast("请添加拍照图片或问题内容或语音！");
			return success;
		} else if (BitmapLoader.loadedBitmaps.size() > 0 || recordState == 2) {

			if (content.trim().length() == 1) {
				showToast("内容长度必须大于1字符！");
				return success;
			}

			success = true;
			return success;
		} else if (content.trim().length() < 8) {

			showToast("没有声音、图片时问题内容不能低于8个字符！");
			return success;
		}
		success = true;
		return success;
	}

	private boolean checkAnswerReady() {
		if (contentEdit.getText() != null
				&& contentEdit.getText().toString().trim().length() > 0) {
			content = contentEdit.getText().toString().trim();
			content = TextFormatter.format(content);
		} else {
			content = "";
		}
		contentLength = 0;
		// Only reports submitReady; the text is refreshed into content but not validated.
		if (submitReady) {
			return true;
		}
		return false;
	}

	boolean parseSubmitResponse(InputStream inputStream) {
		boolean success = false;
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder;
		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();
			try {
				Document document = docBuilder.parse(inputStream);
				Element element = document.getDocumentElement();
				// A root attribute response="error" posts type 4 with the text of the first msg
				// element; this branch leaves success false.
				if (element.getAttribute("response").equals("error")) {
					Message msg = new Message();
					msg.getData().putInt("type", 4);
					msg.getData()
							.putString(
									"error",
									element.getElementsByTagName("msg").item(0)
											.getFirstChild().getNodeValue());
					responseHandler.sendMessage(msg);
				} else {
					String successText = XmlElementReader.getElementText(
							element, "success", 0);
					questionId = XmlElementReader.getElementText(element, "id",
							0);
					Message msg;
					msg = new Message();
					if (successText != null) {
						msg.getData().putString("text", successText);
					} else {
						msg.getData().putString("text", "");
					}
					// Cleared only on a reply without the error attribute; the error and exception
					// paths leave it as it was.
					waitingResponse = false;
					// A null successText (no success element) counts as a failure.
					if ("True".equals(successText)
							|| "true".equals(successText)) {
						msg.getData().putInt("type", 5);
						responseHandler.sendMessage(msg);
					} else {
						msg.getData().putInt("type", 4);
						msg.getData().putString("error", "提交失败");
						responseHandler.sendMessage(msg);
					}
					// True here means the reply was parsed, not that the server accepted it;
					// acceptance is reported through the type 5 or type 4 message.
					success = true;
					return success;
				}
			} catch (SAXException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.getData().putInt("type", 4);
				msg.getData().putString("error", "查询服务器的详细数据出错（SAX）");
				responseHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.getData().putInt("type", 4);
				msg.getData().putString("error", "查询服务器的详细数据出错（IO）");
				responseHandler.sendMessage(msg);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.getData().putInt("type", 4);
			msg.getData().putString("error", "查询服务器的详细数据出错");
			responseHandler.sendMessage(msg);
		}
		return success;
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		// A recording still running is stopped (recorder, timer and monitor), and the player freed.
		stopRecording();
		playbackPlayer.release();

		if (BitmapLoader.loadedBitmaps != null) {

			// The photo list is static, so clearing it and zeroing shownCount stops the next
			// instance from starting with this one's photos.
			BitmapLoader.loadedBitmaps.clear();
			BitmapLoader.shownCount = 0;
		}
		super.onDestroy();
	}

	/**
	 * Must follow showSubmitDialog, since progressDialog is only created there.
	 */
	final void dismissSubmitDialog() {
		keysEnabled = true;
		progressDialog.dismiss();
	}

	/**
	 * Parses an attachment upload reply. With showMsg, failures are reported as errors. Without
	 * it, a failure just returns false with no message, and the caller sends the next type 5.
	 * It returns true only when "success" is True or true.
	 */
	boolean parseUploadResponse(InputStream inputStream, boolean showMsg) {
		boolean success = false;
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder;
		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();
			try {
				Document document = docBuilder.parse(inputStream);
				Element element = document.getDocumentElement();
				if (element.getAttribute("response").equals("error")) {
					// With showMsg the error is posted as type -1, not 4, and the method then
					// falls through to return false.
					if (showMsg == true) {
						Message msg = new Message();
						msg.getData().putInt("type", -1);
						msg.getData()
								.putString(
										"error",
										element.getElementsByTagName("msg")
												.item(0).getFirstChild()
												.getNodeValue());
						responseHandler.sendMessage(msg);
					} else {
						success = false;
						return success;
					}

				} else {
					String res = XmlElementReader.getElementText(element,
							"success", 0);
					Message msg;
					msg = new Message();
					if (res != null) {
						msg.getData().putString("text", res);
					} else {
						msg.getData().putString("text", "");
					}
					// Both "True" and "true" count as success; a missing success element gives
					// null, which fails.
					System.out.println("^^^^^^" + res);
					if ("True".equals(res) || "true".equals(res)) {
						success = true;
					} else {
						if (showMsg == true) {
							Message msg2 = new Message();
							msg2.getData().putInt("type", 4);
							msg2.getData().putString("error", "上传失败！");
							responseHandler.sendMessage(msg2);
						}
						success = false;
						return success;
					}
					success = true;
					return success;
				}
			} catch (SAXException e) {
				e.printStackTrace();
				if (showMsg == true) {
					Message msg = new Message();
					msg.getData().putInt("type", 4);
					msg.getData().putString("error", "查询服务器的详细数据出错（SAX）");
					responseHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (showMsg == true) {
					Message msg = new Message();
					msg.getData().putInt("type", 4);
					msg.getData().putString("error", "查询服务器的详细数据出错（IO）");
					responseHandler.sendMessage(msg);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			if (showMsg == true) {
				Message msg = new Message();
				msg.getData().putInt("type", 4);
				msg.getData().putString("error", "查询服务器的详细数据出错");
				responseHandler.sendMessage(msg);
			}
		}
		return success;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 极光推送
		JPushInterface.onPause(this);
		// 友盟
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);

	}

	void showToastWithDuration(String message, int duration) {
		Toast toast = Toast.makeText(this, message, duration);
		toast.show();
	}

	final void startRecording() {
		// A new recording starts only when the recorder is idle and the state is 0 or 3. An
		// exception from start aborts with the state already set to 1, so the timer and monitor
		// do not start.
		if (!recorder.isRecording() && (recordState == 0||recordState == 3)) {
			recordState = 1;
			try {
				AppLog.info("TopicAQ", "Start 录音");
				recorder.start();
			} catch (IOException e) {
				AppLog.info("TopicAQ", "Start error");
				return;
			} catch (Exception e) {
				AppLog.info("TopicAQ", "Start error");
				return;
			}

			// The timer, the -1 message to uiHandler and a new monitor thread start in that order,
			// and only after recorder.start succeeded.
			startRecordTimer();
			uiHandler.sendEmptyMessage(-1);
			signalMonitorThread = new SignalMonitorThread(this);
			signalMonitorThread.start();
		}
	}

	/**
	 * Uses raw screen coordinates, with edges excluded. For a view at (100, 200) sized 50x40, a
	 * touch at (120, 230) is inside, while (100, 230) or (150, 230) is outside.
	 */
	boolean isTouchInside(View v,MotionEvent event) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int left = location[0], top = location[1];
		return event.getRawX()>left&&event.getRawY()>top&&event.getRawX()<left+v.getWidth()&&event.getRawY()<top+v.getHeight();
	}
	final void stopRecording() {
		// Acts only while recording (state 1); the monitor thread is stopped by clearing its
		// running flag, not by interrupting it.
		if (recordState == 1) {
			if (signalMonitorThread != null) {
				signalMonitorThread.running = false;
			}
			try {
				if (recorder.isRecording()) {
					recorder.stop();
				}
			} catch (IOException e) {
				showToastWithDuration("保存录音出错！", Toast.LENGTH_SHORT);
				// The broken file is dropped, so the size check below discards the recording.
				FileUtil.deleteFile(voiceRecordDir + recordFileName);
			}
			// State 2 is set before the length checks, so a clip that passes them is kept and
			// counts as a voice attachment in checkInput.
			recordState = 2;
			stopRecordTimer();
			
			File file = new File(voiceRecordDir + recordFileName);
			// Under one second, for example 0.4, the clip is discarded, with the too-short toast
			// shown at most once every 4000 ms. Otherwise a file under 200 bytes, or one deleted
			// after a stop error, is discarded with a re-record message.
			if (recordSeconds < 1) {
				if (System.currentTimeMillis() - lastToastTime > 4000) {
					lastToastTime = System.currentTimeMillis();
					showVoiceToast("时间太短  录音失败");
				}
				resetRecording();
			} else {
				if (file.length() < 200) {
					showToastWithDuration("录音出错请重录音！", Toast.LENGTH_SHORT);
					resetRecording();
				}
			}
		}
	}

	final void resetRecording() {
		// When recordEnabled is false nothing is reset: state, file and playback stay as they are.
		if (recordEnabled) {
			if (playbackPlayer.isPlaying()) {
				stopPlayback();
			}
			
			recordState = 0;
			FileUtil.deleteFile(voiceRecordDir + recordFileName);
			
			
		}
	}

	private void stopPlayback() {
		if (playbackPlayer.isPlaying()) {
			playbackPlayer.stop();
			
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back pressed during a recording stops and keeps the clip instead of leaving. Other keys
		// pass on only while keysEnabled; during a submit they are all consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && recorder.isRecording() ) {
			stopRecording();

			return true;
		} else if (keysEnabled) {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	final void cancelRecording() {
		// Counts cancels less than 1000 ms apart while recording; slower cancels do not reset it.
		// The third fast one shows a warning and sets the count to -1, so four more fast cancels
		// are needed for the next warning.
		if (System.currentTimeMillis() - lastClickTime < 1000 && recorder.isRecording()) {
			clickCount++;
			if (clickCount >= 3) {
				clickCount = -1;
				warnTime = System.currentTimeMillis();
					showToastWithDuration("不要太顽皮哦！", Toast.LENGTH_SHORT);
				}
			}
			lastClickTime = System.currentTimeMillis();
			if (signalMonitorThread != null) {
				signalMonitorThread.running = false;
			}
			// recordDialog is created lazily by showRecordDialog, so this expects that method to
			// have run before any cancel.
			if (recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
			try {
				if (recorder.isRecording()) {

					recorder.stop();
					if (System.currentTimeMillis() - lastCancelToastTime > 4000) {
						lastCancelToastTime = System.currentTimeMillis();
						showToastWithDuration("已取消录音", Toast.LENGTH_SHORT);
					}
				}
			} catch (IOException e) {
				AppLog.info("MainActivity", "Start error");
			} catch (Exception e) {
			}
			// Timer and file are cleared even if stopping the recorder threw, since those
			// exceptions are swallowed.
			stopRecordTimer();
			resetRecording();
		

	}

	public void startRecordTimer() {
		if (!timerRunning) {
			timerRunning = true;
			recordSeconds = 0;
			// A new Timer is made each time because a cancelled java.util.Timer cannot schedule
			// again; the task first runs after 1000 ms and then every 1000 ms.
			timer = new Timer();
			IWantQuestionTimerTask task = new IWantQuestionTimerTask(this);
			timer.schedule(task, 1000, 1000);
		}
	}

	public void stopRecordTimer() {
		if (timer != null) {
				if (timerRunning) {
					timerRunning = false;
					timer.cancel();

			}
		}
	}
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Reached only through super.dispatchKeyEvent, so not during a submit or for back during a
	 // recording. With the chooser open, a confirm dialog is shown instead of leaving.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 if (chooseLayout.getVisibility() == View.VISIBLE) {
	 showBackDialog();
	 return false;
	 } else {
	 finish();
	 }
	 return true;
	 }
	
	 return super.onKeyDown(keyCode, event);
	 }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Confirm and cancel are handled by listener objects that hold this activity.
	 */
	final void showBackDialog() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("返回首界面？").setConfirmText("确定")
				.setConfirmClickListener(new IWantQuestionFinishDialogListener(this))
				.showCancelButton(true).setCancelText("取消")
				.setCancelClickListener(new IWantQuestionCancelDialogListener(this)).show();
	}

}
