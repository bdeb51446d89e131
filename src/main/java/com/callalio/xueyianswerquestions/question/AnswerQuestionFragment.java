/*
 * Runs the question-and-answer home screen. Three tiles open the ask, answer and
 * composition-search activities, and asking is gated on the stored is_login flag. Above the tiles
 * sits a looping banner pager: initBanner sizes it, seeds two placeholder slides, parks it at a
 * large position and starts a LocalRecordLoadThread. Banner XML goes through parseXmlResponse,
 * which updates bannerItems, bannerCount and changeFlag and reports the outcome as a typed Message
 * to PagerUiHandler through sendMessageType. The flags imagesLoading, dataLoading and
 * runDataLoading stop each worker thread from starting twice, and a daemon Timer flips pages every
 * 3.5 s until stopAutoScroll runs in onDestroyView.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.DialogActivity;
import com.callalio.xueyianswerquestions.IWantAnswerActivity;
import com.callalio.xueyianswerquestions.IWantQuestionActivity;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.SeachCompositionAty;
import com.callalio.xueyianswerquestions.WebAty;
import com.callalio.xueyianswerquestions.entity.BannerItem;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.FileUtil;
import com.callalio.xueyianswerquestions.util.XmlUtils;
import com.callalio.xueyianswerquestions.view.MyViewpagerRun;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 问答Fragment
 * 
 */
@SuppressLint("NewApi")
public class AnswerQuestionFragment extends Fragment implements View.OnClickListener{

	/**
	 * Set in onCreateView before initBanner runs, because initBanner finds all banner views
	 * through it.
	 */
	private View rootView;
	private LinearLayout iwantQuestionLayout;
	private LinearLayout iwantAnswerLayout;
	private LinearLayout compositionLayout;

	/**
	 * Opened in onAttach from the private "SETTINGInfos" file, so it exists before any tile can be
	 * tapped; it holds is_login and the save-image flag.
	 */
	SharedPreferences preferences;

	Activity activity;
	RelativeLayout runLayout;

	/**
	 * Re-read from preferences on every tap, so a login made elsewhere takes effect without
	 * recreating the fragment.
	 */
	private boolean isLogin = false;

	// 滚动图
	List topImageViews = new ArrayList();
	/**
	 * Holds one ImageView per entry of dotViews; updateDots adds and removes views in both at the
	 * same positions so they stay aligned.
	 */
	private LinearLayout dotLayout;
	private List dotViews = new ArrayList();
	/**
	 * One entry per distinct slide; pager positions and image views map onto it by taking the
	 * index modulo bannerCount.
	 */
	List<BannerItem> bannerItems = new ArrayList<BannerItem>();
	/**
	 * Number of distinct slides, used as the modulus in updateBannerImages, updateDots callers and
	 * onBannerClick. It starts at 2 for the placeholders and is replaced by the "count" node of a
	 * changed response, so bannerItems must hold at least this many entries.
	 */
	int bannerCount = 2;
	/**
	 * Pager position read modulo bannerCount by onBannerClick; for example, position 801 with 2
	 * slides selects item 1.
	 */
	int currentIndex = 0;
	RelativeLayout progressLayout;

	/**
	 * While true, parseXmlResponse does not write the document to disk and reports type 5 instead
	 * of 3.
	 */
	boolean firstRun = true;
	/**
	 * Preference key that parseXmlResponse sets to true when the server sends changeflag "0000".
	 */
	String saveImageKey = "IsSaveImage";
	boolean imageSaveEnabled = true;

	MyViewpagerRun topViewPager;

	TimerTask timerTask;
	Timer timer;
	BannerPagerAdapter pagerAdapter;

	/**
	 * Built in initBanner as the files-dir path plus "Running/" with no separator between them, so
	 * ".../files" becomes ".../filesRunning/"; the saved XML lives here and deleteRunningFiles
	 * removes the whole directory.
	 */
	String runningDir;
	String runningFolderName = "runingImage";
	String topXmlFileName = "topRuningXML.xy";

	DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Pager height is width times this ratio; for example, a 1080 px wide screen gives a 432 px
	 * tall banner.
	 */
	float imageRatio = 0.4f;
	/**
	 * Last accepted changeflag. A response repeating this value is reported as unchanged (-2),
	 * while "0000" itself is handled earlier as "nothing to show".
	 */
	String changeFlag = "0000";

	/**
	 * Set by loadBannerImages before its thread starts, so a second call returns at once; that
	 * method does not clear it.
	 */
	boolean imagesLoading = false;
	/**
	 * True while a Timer is scheduled; startAutoScroll checks it and stopAutoScroll clears it.
	 */
	boolean timerRunning = false;

	ProgressDialog progressDialog;

	/**
	 * A Handler built with the default constructor binds to the Looper of the thread that creates
	 * the fragment, so messages sent from worker threads by sendMessageType are handled on that
	 * thread.
	 */
	Handler messageHandler = new PagerUiHandler(this);

	/**
	 * Guard for startLoadingBannerData, set before its thread starts; that method does not clear
	 * it.
	 */
	boolean dataLoading = false;
	/**
	 * Guard for startLoadingRunData, working the same way.
	 */
	boolean runDataLoading = false;


	public AnswerQuestionFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity for creating dot and image views and for decoding the default banner
		// bitmap.
		this.activity = activity;
		preferences = this.activity.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
	}
	 
	@SuppressLint("NewApi")
  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same class name, so each visible period is
		// logged as one page view.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to the container here; the framework attaches the returned view.
		rootView = inflater.inflate(R.layout.answer_question_lay, container, false);
		iwantQuestionLayout = (LinearLayout) rootView.findViewById(R.id.linear_iwantquestion);
		iwantAnswerLayout = (LinearLayout) rootView.findViewById(R.id.linear_iwantanswer);
		compositionLayout = (LinearLayout) rootView.findViewById(R.id.linear_composition);
		iwantQuestionLayout.setOnClickListener(this);
		iwantAnswerLayout.setOnClickListener(this);
		compositionLayout.setOnClickListener(this);

		// Runs after the tile listeners are set and needs rootView, which was assigned above.
		initBanner();
		return rootView;
	}
	
	

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_iwantquestion:
			// When not logged in, asking opens DialogActivity instead of the question screen;
			// answering and composition search need no login.
			isLogin = preferences.getBoolean("is_login",false);
			if (isLogin) {
				startActivity(new Intent(getActivity(), IWantQuestionActivity.class));
			}else {
				startActivity(new Intent(getActivity(), DialogActivity.class));
			}
			break;
		case R.id.linear_iwantanswer:
			startActivity(new Intent(getActivity(), IWantAnswerActivity.class));
			break;
		case R.id.linear_composition:
			startActivity(new Intent(getActivity(), SeachCompositionAty.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// The banner's load restarts the auto-scroll when the view is created again.
		stopAutoScroll();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear the child fragment manager through reflection; failures are ignored
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField(
					"mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Order matters here: display metrics are read before the pager is sized, the adapter is set
	 * before the first position, and two placeholder items exist before updateBannerImages, which
	 * indexes bannerItems modulo bannerCount.
	 */
	private void initBanner() {
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Yields a path such as ".../filesRunning/", because getFilesDir has no trailing
		// separator.
		runningDir = getActivity().getFilesDir().toString() + "Running" + "/";
		topViewPager = (MyViewpagerRun) rootView.findViewById(R.id.main_top_slideimage_viewpager);
		runLayout = (RelativeLayout) rootView.findViewById(R.id.main_run);
		runLayout.setVisibility(View.GONE);
		// Pager is full screen width and width × 0.4 tall; the progress overlay below uses the
		// same size so it covers the pager.
		topViewPager.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * imageRatio)));
		AppLog.verbose("QusAndAnsFragment", "==-->dm.widthPixels:=" + displayMetrics.widthPixels + "  dm.widthPixels * imageWH:=" + displayMetrics.widthPixels * imageRatio);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.main_top_slideimage_imgdot_layout);
		progressLayout = (RelativeLayout) rootView.findViewById(R.id.main_top_slideimage_progressbar_layout);
		progressLayout.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * imageRatio)));
		pagerAdapter = new BannerPagerAdapter(this);
		topViewPager.setAdapter(pagerAdapter);
		topViewPager.setOnPageChangeListener(new PageChangeListener(this));
		// Placeholder slides: index 1 gets page type "4" and every other index gets "-1"; they
		// carry no bitmap until a load fills them.
		for (int i = 0; i < bannerCount; i++) {
			BannerItem item = new BannerItem();
			if (i == 1) {
				item.setPageType("4");
			} else {
				item.setPageType("-1");
			}
			bannerItems.add(item);
		}
		topViewPager.setOnSingleTouchListener(new PagerSingleTapListener(this));
		AppLog.info("init", bannerItems.size() + "???");
		updateBannerImages(bannerCount);
		updateDots(bannerCount, 0);
		// Starts at 2 × 4 × 100 = 800, far from position 0. Because 800 is a multiple of
		// bannerCount, the first page shown is slide 0, matching dot 0.
		topViewPager.setCurrentItem(bannerCount * 4 * 100);
		startLoadingBanner();
	}


	private void startLoadingBanner() {
		new LocalRecordLoadThread(this).start();
	}


	/**
	 * Parses a banner XML stream. Returns true when a "success" response was handled, whether
	 * changed, unchanged or "0000", and false on an "error" response, an unknown response value or
	 * any exception. Each success outcome also posts a typed message: 6 for nothing to show, 3 or
	 * 5 for new data, -2 for unchanged.
	 */
	public boolean parseXmlResponse(InputStream inputStream) {
		boolean flag;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			AppLog.log("root的名字-->" + root.getNodeName());
			String response = root.getAttribute("response");
			AppLog.log("s的值-->" + response);
			if (response.equals("success")) {
				String changeFlagTemp = XmlUtils.getXmlNodeValue(root, "changeflag", 0);
				// "0000" means no banner content: posts type 6, sets IsSaveImage to true and
				// leaves bannerItems untouched.
				if (changeFlagTemp.equals("0000")) {
					sendMessageType(6);
					preferences.edit().putBoolean(saveImageKey, true).commit();
					AppLog.info("没有活动", changeFlagTemp);
					return true;
				} else if (!changeFlagTemp.equals(changeFlag)) {
					// The document is written to runningDir only after the first run; on the first
					// run it is parsed but not saved.
					if (!firstRun) {
						saveXmlDocument(document);
					}
					changeFlag = changeFlagTemp;
					// Integer.parseInt throws NumberFormatException on a non-numeric count or
					// pagetype, and the catch-all below turns that into false. The count is read
					// separately from the number of recevents nodes.
					bannerCount = Integer.parseInt(XmlUtils.getXmlNodeValue(root, "count", 0));
					NodeList recEvents = root.getElementsByTagName("recevents");
					NodeList parameter = root.getElementsByTagName("parameter");
					// Snapshot of the list size before the loop: events at indices below it
					// overwrite existing items in place, and later ones are appended. For example,
					// 2 placeholders and 3 events overwrite items 0 and 1 and append item 2; the
					// list is not shrunk when fewer events arrive.
					int runItemSize = bannerItems.size();
					for (int i = 0; i < recEvents.getLength(); i++) {
						if (runItemSize < i + 1) {
							String imageUrl = XmlUtils.getXmlNodeValue((Element) recEvents.item(i), "picurl", 0);
							int pageType = Integer.parseInt(XmlUtils.getXmlNodeValue((Element) recEvents.item(i), "pagetype", 0));
							String requestUrl = XmlUtils.getXmlNodeValue((Element) recEvents.item(i), "requesturl", 0);
							BannerItem bannerItem = new BannerItem();
							bannerItem.setPicUrl(imageUrl);
							bannerItem.setPageType(pageType + "");
							bannerItem.setRequestUrl(requestUrl);
							// The i-th parameter element is paired by position with the i-th
							// recevents element. Page type picks which values are read from it: 2
							// reads classid, specialid and page, 3 reads softid, 6 reads dailyId,
							// and the others read nothing.
							Element currParamter = (Element) parameter.item(i);
							switch (pageType) {
							case 1:
								break;
							case 2:
								String classid = XmlUtils.getXmlNodeValue(currParamter, "classid", 0);
								bannerItem.setClassId(classid);
								String specialid = XmlUtils.getXmlNodeValue(currParamter, "specialid", 0);
								bannerItem.setSpecialId(specialid);
								String ptype = XmlUtils.getXmlNodeValue(currParamter, "page", 0);
								bannerItem.setPage(ptype);
								break;
							case 3:
								String softid = XmlUtils.getXmlNodeValue(currParamter, "softid", 0);
								bannerItem.setSoftId(softid);
								break;
							case 4:
								break;
							case 5:
								break;
							case 6:
								String dailyId = XmlUtils.getXmlNodeValue(currParamter, "dailyId", 0);
								bannerItem.setDailyId(dailyId);
								break;
							}
							bannerItems.add(bannerItem);
						} else {
							String imageUrl = XmlUtils.getXmlNodeValue((Element) recEvents.item(i), "picurl", 0);
							int pageType = Integer.parseInt(XmlUtils.getXmlNodeValue((Element) recEvents.item(i), "pagetype", 0));
							String requestUrl = XmlUtils.getXmlNodeValue((Element) recEvents.item(i), "requesturl", 0);
							bannerItems.get(i).setPicUrl(imageUrl);
							bannerItems.get(i).setPageType(pageType + "");
							bannerItems.get(i).setRequestUrl(requestUrl);
							// Same pairing and page-type rules as the append branch, applied to
							// the existing item at index i.
							Element currParamter = (Element) parameter.item(i);
							switch (pageType) {
							case 1:
								break;
							case 2:
								String classid = XmlUtils.getXmlNodeValue(currParamter, "classid", 0);
								bannerItems.get(i).setClassId(classid);
								String specialid = XmlUtils.getXmlNodeValue(currParamter, "specialid", 0);
								bannerItems.get(i).setSpecialId(specialid);
								String ptype = XmlUtils.getXmlNodeValue(currParamter, "page", 0);
								bannerItems.get(i).setPage(ptype);
								break;
							case 3:
								String softid = XmlUtils.getXmlNodeValue(currParamter, "softid", 0);
								bannerItems.get(i).setSoftId(softid);
								break;
							case 4:
								break;
							case 5:
								break;
							case 6:
								String dailyId = XmlUtils.getXmlNodeValue(currParamter, "dailyId", 0);
								bannerItems.get(i).setDailyId(dailyId);
								break;
							}
						}
					}
					// Type 3 is posted after the first run and type 5 on the first run, matching
					// whether the document was saved above.
					if (!firstRun) {
						sendMessageType(3);
					} else {
						sendMessageType(5);
					}
					preferences.getBoolean(saveImageKey, true);
					return true;
				} else {
					// Same changeflag as last time: posts -2, and the method still returns true.
					sendMessageType(-2);
					AppLog.info("无需更新", changeFlagTemp);
					flag = true;
				}
			} else if (response.equals("error")) {
				// If no msg element exists, the chained calls throw NullPointerException, which
				// the catch-all below turns into false.
				AppLog.log("错误信息---->" + root.getElementsByTagName("msg").item(0).getFirstChild().getNodeValue());
				return false;
			} else {
				flag = false;
			}
		} catch (SAXException e) {
			AppLog.log("文件解析:SAX出错！");
			e.printStackTrace();
			flag = false;
		} catch (IOException e) {
			AppLog.log("文件解析:读写出错！");
			e.printStackTrace();
			flag = false;
		} catch (ParserConfigurationException e) {
			AppLog.log("文件解析:解析配置出错！");
			e.printStackTrace();
			flag = false;
		} catch (Exception e) {
			AppLog.log("文件解析:解析配置出错----------");
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Serializes the DOM unchanged as UTF-8 to runningDir + topXmlFileName, creating the directory
	 * first, so a later run can reload it from disk.
	 */
	private void saveXmlDocument(Document xmlDocument) {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = null;
		try {
			transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		AppLog.info("保存文档", "XML保存" + runningDir + topXmlFileName);
		File f = new File(runningDir + topXmlFileName);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		DOMSource source = new DOMSource(xmlDocument);
		StreamResult result = new StreamResult(f);
		try {
			transformer.transform(source, result);
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an InfoXmlLoadThread at most once while imagesLoading stays true.
	 */
	final void loadBannerImages() {
		if (imagesLoading) {
			return;
		}
		imagesLoading = true;
		new InfoXmlLoadThread(this).start();
	}

	/**
	 * Resizes the dot row to size views, then highlights the dot at index % size. For example,
	 * size 3 and index 7 highlight dot 1.
	 */
	final void updateDots(int size, int index) {
		if (dotViews.size() < size) {
			for (int i = dotViews.size(); i < size; i++) {
				ImageView image = new ImageView(activity);
				dotViews.add(image);
				dotLayout.addView(image);
			}
		}
		int sizeCount = dotViews.size();
		if (dotViews.size() > size) {
			// Always removes at position size, because each removal shifts later views down. For
			// example, 5 dots cut to 3 removes index 3 twice.
			for (int i = sizeCount; i > size; i--) {
				dotLayout.removeViewAt(size);
				dotViews.remove(size);
			}
		}
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == index % size) {
				((ImageView) dotViews.get(i)).setBackgroundResource(R.drawable.point_check);
			} else {
				((ImageView) dotViews.get(i)).setBackgroundResource(R.drawable.point_uncheck);
			}
		}
	}


	/**
	 * Keeps bannerCount × 4 ImageViews, four per slide; the count comes from bannerCount, not from
	 * the argument. View i shows the bitmap of item i % bannerCount, so with 3 slides there are 12
	 * views and view 7 shows item 1; views whose item has no bitmap keep their previous image.
	 */
	void updateBannerImages(int size) {
		int imageCount = bannerCount * 4;
		if (topImageViews.size() < imageCount) {
			for (int i = topImageViews.size(); i < imageCount; i++) {
				ImageView image = new ImageView(activity);
				image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				topImageViews.add(image);
			}
		}
		int imagesCount = topImageViews.size();
		if (imagesCount > imageCount) {
			// Trims from the end by repeatedly removing at imageCount, notifying the adapter after
			// each removal.
			for (int i = imagesCount; i > imageCount; i--) {
				topImageViews.remove(imageCount);
				pagerAdapter.notifyDataSetChanged();
			}
		}
		for (int i = 0; i < topImageViews.size(); i++) {
			if (bannerItems.get(i % bannerCount).getBitmap() != null) {
				AppLog.info("init", bannerItems.size() + "77777777777" + ">>>>>>>>>>>>>>" + (i % bannerCount));
				((ImageView) topImageViews.get(i)).setImageBitmap(bannerItems.get(i % bannerCount).getBitmap());
				pagerAdapter.notifyDataSetChanged();
			}
		}
		pagerAdapter.notifyDataSetChanged();
	}


	/**
	 * Builds a Message whose data bundle carries the outcome under "type" and queues it on
	 * messageHandler; this is how parseXmlResponse reports to the UI side.
	 */
	final void sendMessageType(int t) {
		Message message = new Message();
		message.getData().putInt("type", t);
		messageHandler.sendMessage(message);
	}


	/**
	 * Does nothing if a timer is already running or only one dot exists. Otherwise it schedules a
	 * PageFlipTask on a daemon Timer thread, first after 3500 ms and then every 3500 ms.
	 */
	final void startAutoScroll() {
		if (timerRunning || dotViews.size() == 1) {
			return;
		}
		timerRunning = true;
		timerTask = new PageFlipTask(this);
		timer = new Timer(true);
		timer.schedule(timerTask, 3500, 3500);
	}


	/**
	 * Cancels and clears both task and timer, because a cancelled Timer cannot schedule again; the
	 * next startAutoScroll creates fresh ones.
	 */
	final void stopAutoScroll() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerRunning = false;
	}


	/**
	 * Returns the banner to two slides that both show the bundled default drawable. It builds a
	 * new adapter and item list and moves the pager back to position 800; changeFlag is left as it
	 * was.
	 */
	final void resetBanner() {
		bannerCount = 2;
		bannerItems.clear();
		pagerAdapter = new BannerPagerAdapter(this);
		bannerItems = new ArrayList();
		for (int i = 0; i < bannerCount; i++) {
			BannerItem item = new BannerItem();
			if (i == 1) {
				item.setPageType("4");
				item.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_main_xueyi_runing));
			} else {
				item.setPageType("-1");
				item.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_main_xueyi_runing));
			}
			bannerItems.add(item);
		}
		AppLog.info("init", bannerItems.size() + "???");
		updateBannerImages(bannerCount);
		updateDots(bannerCount, 0);
		// The new adapter is attached before setCurrentItem so the position applies to it.
		topViewPager.setAdapter(pagerAdapter);
		topViewPager.setCurrentItem(bannerCount * 4 * 100);
	}


	/**
	 * Removes the whole directory that holds the saved banner XML.
	 */
	final void deleteRunningFiles() {
		AppLog.info("deleteRuningFile", runningDir);
		FileUtil.deleteDirectory(runningDir);
	}


	/**
	 * Starts a BitmapSaveThread at most once while dataLoading stays true.
	 */
	final void startLoadingBannerData() {
		if (dataLoading) {
			return;
		}
		dataLoading = true;
		new BitmapSaveThread(this).start();
	}


	/**
	 * Starts a BitmapDownloadThread at most once while runDataLoading stays true.
	 */
	final void startLoadingRunData() {
		if (runDataLoading) {
			return;
		}
		runDataLoading = true;
		new BitmapDownloadThread(this).start();

	}


	/**
	 * Acts on the slide at currentIndex % bannerCount. Type "9" opens the request URL with
	 * ACTION_VIEW, "11" opens it in WebAty with an empty title, and "12", any other value or a
	 * null type does nothing.
	 */
	final void onBannerClick() {
		if (bannerItems.get(currentIndex % bannerCount).getRequestUrlType() != null) {
			AppLog.debug("QusAndAnsFragment", "运营Num.=" + bannerItems.get(currentIndex % bannerCount).getRequestUrlType());
			if (bannerItems.get(currentIndex % bannerCount).getRequestUrlType().equals("9")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(bannerItems.get(currentIndex % bannerCount).getRequestUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
			if (bannerItems.get(currentIndex % bannerCount).getRequestUrlType().equals("11")) {
				Intent intent = new Intent(getActivity(), WebAty.class);
				intent.putExtra("url", bannerItems.get(currentIndex % bannerCount).getRequestUrl());
				intent.putExtra("title", "");
				startActivity(intent);
			}
			if (bannerItems.get(currentIndex % bannerCount).getRequestUrlType().equals("12")) {

			}
		}
	}

}
