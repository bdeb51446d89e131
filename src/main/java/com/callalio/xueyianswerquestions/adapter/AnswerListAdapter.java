/*
 * Binds a list of Answer objects to the rows of a question's answer list. getView reuses recycled
 * rows through an AnswerHolder tag. It picks which reply, adopt and badge controls to show by
 * comparing the "UserID" stored in the "SETTINGInfos" preferences with each answer's author and
 * the question owner, and by checking the opening screen's name and the first answer's status. It
 * then fills in the time, HTML text, up to three images, a voice row and nested follow-up entries.
 * Per-row listener classes hold the adapter and a position and read its package-visible fields.
 * sendRequest runs an AdoptAnswerRunnable on a new thread, and parseSuccess turns an XML reply
 * into a success flag.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.callalio.xueyianswerquestions.QuestionDetailActivity;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.bean.Answer;
import com.callalio.xueyianswerquestions.util.AudioPlayer;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AnswerListAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	String answerText = "";
	List<Answer> items;
	String questionId;
	QuestionDetailActivity activity;
	/**
	 * The holder of the row that getView bound most recently. It is shared between calls, so it
	 * only points at the right row during a single getView call.
	 */
	AnswerHolder holder = null;
	/**
	 * Replaced by RecordClickListener on each click on an answer's voice row.
	 */
	AudioPlayer recordPlayer;
	/**
	 * The question owner's user id. getView compares it with the stored "UserID" to decide which
	 * controls only the owner sees.
	 */
	private int ownerUserId;
	Context context;
	/**
	 * Handler's no-argument constructor ties this handler to the Looper of the thread that builds
	 * the adapter. BestAnswerHandler touches views, so the adapter has to be created on the main
	 * thread.
	 */
	Handler handler = new BestAnswerHandler(this);
	/**
	 * Overwritten on each sendRequest call. Earlier threads keep running and are not joined.
	 */
	private Thread loadThread = null;
	/**
	 * BestAnswerHandler dismisses this on results 5, 6 and 7, so it has to be set before such a
	 * message arrives.
	 */
	Dialog loadingDialog;
	SharedPreferences preferences;
   RelativeLayout replyLayout;
   EditText replyEditText;
	/**
	 * The name of the screen that opened the list. "RaceAnswerFragment", "MyAnswerFragment",
	 * "MyQusFragment" and "SkipActivity" change which controls getView shows.
	 */
	private String sourceName;
	private DisplayImageOptions imageOptions;
	private ImageLoadingListener imageLoadingListener = new ImageLoadListener();

	/**
	 * items is a raw List, and every element is later read as an Answer.
	 */
	public AnswerListAdapter(Context context, List items,EditText replyEditText,
			String sourceName, int ownerUserId,final QuestionDetailActivity activity,
			String questionId,RelativeLayout replyLayout) {
      this.replyEditText=replyEditText;
		this.questionId = questionId;
		this.items = items;
		this.ownerUserId = ownerUserId;
		this.context = context;
		this.sourceName = sourceName;
		this.replyLayout = replyLayout;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		// Images show a stub while loading and an error drawable on failure, and are cached in
		// memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the
		// cost of transparency.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The logged-in user's id is read from this file under "UserID", with "0" as the default
		// when it is absent.
		preferences = context.getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once the list changes.
		return position;
	}

	/**
	 * Splits on '^', and StringTokenizer drops empty pieces. For example, "a.jpg^^b.jpg^" gives
	 * ["a.jpg", "b.jpg"], "a.jpg" gives ["a.jpg"] and "" gives an empty array.
	 */
	public static String[] splitImageUrls(String strToSplit) {
		StringTokenizer token = new StringTokenizer(strToSplit, "^");
		// countTokens sizes the array so that the loop fills it exactly.
		String[] strArray = new String[token.countTokens()];
		int i = 0;
		while (token.hasMoreTokens()) {
			strArray[i] = token.nextToken();
			i++;
		}

		return strArray;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated. A recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new AnswerHolder();
			convertView = inflater.inflate(R.layout.answer_list_item, null);
			holder.zdLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_zdandzw);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.usernameText = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.iv_qusimg_1);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.iv_qusimg_2);

			holder.imageView3 = (ImageView) convertView
					.findViewById(R.id.iv_qusimg_3);
			holder.answerLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_answer);
			holder.zdIcon = (ImageView) convertView.findViewById(R.id.iv_zd);
			holder.zwText = (TextView) convertView.findViewById(R.id.tv_zw);
			holder.yyText = (TextView) convertView.findViewById(R.id.tv_yy);
			holder.outerRecordLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_zw_record2);
			// Raises the icon and label above overlapping siblings in the row layout so they stay
			// visible and clickable.
			holder.zdIcon.bringToFront();
			holder.zwText.bringToFront();
			holder.bestAnswerIcon = (ImageView) convertView
					.findViewById(R.id.iv_bestanswer);
			convertView.setTag(holder);

		} else {
			holder = (AnswerHolder) convertView.getTag();
		}
		// Listeners are rebuilt on each bind because a recycled row can now show a different
		// position.
		holder.zwText.setOnClickListener(new ReplyClickListener(this,position));
		holder.outerRecordLayout.setOnClickListener(new RecordClickListener(this,position));
		
		holder.imageView1.setOnClickListener(new FirstImageClickListener(this,position));

		holder.imageView2.setOnClickListener(new SecondImageClickListener(this,position));
	   
		holder.imageView3.setOnClickListener(new ThirdImageClickListener(this,position));
		

		// The row is the current user's own answer. Binding it stores the answer id in
		// QuestionDetailActivity.pendingText and sends the "shuaxin.broadcast.action" broadcast
		// again on every bind, then shows the "追答" control.
		if (items.get(position).getUserId()
				.equals(preferences.getString("UserID", "0"))) {
			QuestionDetailActivity.pendingText = items
					.get(position).getId();

			Intent strIntent = new Intent("shuaxin.broadcast.action");
			// 向BroadcastReceiver传递消息带着信息
			strIntent.putExtra("isanswer", "true");
			context.sendBroadcast(strIntent);

			holder.zwText.setText("追答");
			holder.zwText.setVisibility(View.VISIBLE);
			holder.zdIcon.setVisibility(View.VISIBLE);
		} else {
			holder.zwText.setVisibility(View.GONE);
			holder.zdIcon.setVisibility(View.GONE);
			// For these screens, a row written by someone else also hides the activity's
			// add-question button.
			if (sourceName.equals("RaceAnswerFragment")
					|| sourceName.equals("MyAnswerFragment")
					|| sourceName.equals("MyQusFragment")
					|| sourceName.equals("SkipActivity")) {
				if (activity.addQuestionButton != null) {
					activity.addQuestionButton.setVisibility(View.GONE);
				}
			}
		}
		// This block runs only on the question-owner screens, and only while the first answer's
		// status is not "2".
		if (sourceName != null
				&& (sourceName.equals("MyQusFragment") || sourceName
						.equals("SkipActivity"))) {

			// The first item's status acts for the whole question: "2" there turns off reply
			// controls on every row.
			if (!items.get(0).getStatus().equals("2")) {

				Integer.parseInt(items.get(position).getUserId());
				// The stored id must be numeric, or parseInt throws NumberFormatException. The
				// default "0" parses to 0.
				int loginUserId = Integer.parseInt(preferences.getString(
						"UserID", "0"));

				// For example, with ownerUserId 12 and a stored "12" the label becomes "追问".
				// Otherwise it keeps whatever text it already had.
				if (ownerUserId == loginUserId) {

					// 非回答者 无追答权限
					holder.zwText.setText("追问");

				}
				// Overwritten on each bind, so it ends up holding the id of the last row bound
				// here.
				QuestionDetailActivity.pendingText = items
						.get(position).getId();

				if (items.get(position).getUserId()
						.equals(preferences.getString("UserID", "0"))) {
					holder.zwText.setVisibility(View.VISIBLE);
					holder.zdIcon.setVisibility(View.VISIBLE);
				}
				// Compares the ids as strings, which matches only when the stored text has no
				// padding or leading zeros.
				if (String.valueOf(ownerUserId).equals(
						preferences.getString("UserID", "0"))) {

					holder.zwText.setVisibility(View.VISIBLE);
					holder.zdIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		holder.zdIcon.setOnClickListener(new ReplyClickListener(this,position));
		// This comes after the blocks above so that a first-item status of "2" overrides any
		// visibility they set.
		if (items.get(0).getStatus().equals("2")) {
			holder.zwText.setVisibility(View.GONE);
			holder.zdIcon.setVisibility(View.GONE);
			if (activity.addQuestionButton != null) {
				activity.addQuestionButton.setVisibility(View.GONE);
			}
		}
		// The badge is reset first because a recycled row may still carry the previous row's
		// background. Status "2" shows answer_good and hides reply controls, status "1" shows
		// recommended_title, and any other status leaves the badge hidden.
		holder.answerLayout.setBackgroundResource(0);
		holder.answerLayout.setVisibility(View.GONE);
		if (!items.get(position).getStatus().equals("")) {
			if (items.get(position).getStatus().equals("2")) {
				holder.answerLayout.setVisibility(View.VISIBLE);
				holder.answerLayout.setBackgroundResource(R.drawable.answer_good);
				holder.zwText.setVisibility(View.GONE);
				holder.zdIcon.setVisibility(View.GONE);
				if (activity.addQuestionButton != null) {
					activity.addQuestionButton.setVisibility(View.GONE);
				}
			} else if (items.get(position).getStatus().equals("1")) {
				holder.answerLayout.setVisibility(View.VISIBLE);
				holder.answerLayout.setBackgroundResource(R.drawable.recommended_title);
			} else {
				holder.answerLayout.setBackgroundResource(0);
				holder.answerLayout.setVisibility(View.GONE);
			}
		}
		if (sourceName != null
				&& (sourceName.equals("MyQusFragment") || sourceName
						.equals("SkipActivity"))) {

			// The best-answer icon shows for the owner while the first status is "" or anything
			// other than "2". It is hidden when the status is "2".
			if (!items.get(0).getStatus().equals("")) {

				if (items.get(0).getStatus().equals("2")) {
					holder.bestAnswerIcon.setVisibility(View.GONE);
					holder.zwText.setVisibility(View.GONE);
					holder.zdIcon.setVisibility(View.GONE);
					if (activity.addQuestionButton != null) {
						activity.addQuestionButton.setVisibility(View.GONE);
					}
				} else {

					if (preferences.getString("UserID", "0").equals(
							String.valueOf(ownerUserId))) {
						holder.bestAnswerIcon.setVisibility(View.VISIBLE);
					}
				}

			} else {

				if (preferences.getString("UserID", "0").equals(
						String.valueOf(ownerUserId))) {
					holder.bestAnswerIcon.setVisibility(View.VISIBLE);
				}
			}
			// The adopt listener is attached only on these two screens.
			holder.bestAnswerIcon
					.setOnClickListener(new BestAnswerClickListener(this,position));
		}
		// The input and output patterns are the same, so time is the parsed time re-formatted.
		// For example, "2014/5/3 9:07:00" becomes "2014/05/03 09:07:00".
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		System.out.println("1   " + items.size());
		System.out.println("2   " + position);
		String dateString = items.get(position).getTime();
		String replyTime = items.get(position).getReplyTime();
		// Stays empty if dateString fails to parse, so the row then shows no time.
		String time = "";
		try {
			Date date = sdf2.parse(dateString);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			time = sdf.format(date);
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// The result is unused. A reply time that fails to parse makes the catch leave time
			// as it was, and a null reply time is not parsed.
			if (replyTime != null)
				sdf3.format(sdf3.parse(replyTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.timeText.setText((time));
		// Answer content is rendered as HTML.
		holder.contentText.setText(Html.fromHtml(items.get(position)
				.getContent()));
		holder.usernameText.setText(items.get(position).getUsername());
		// The voice row shows only when the answer has a non-empty voice URL.
		if (items.get(position).getVoiceUrl() == null
				|| items.get(position).getVoiceUrl().equals("")) {
			holder.outerRecordLayout.setVisibility(View.GONE);
		} else {
			holder.outerRecordLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * 显示图片
		 */
		System.out.println("************" + items.get(position).getImageUrls());
		// All three image views are hidden first so that a recycled row shows only the current
		// answer's images. URLs past the third are ignored.
		if (items.get(position).getImageUrls() == null
				|| items.get(position).getImageUrls().equals("")) {
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
		} else {
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
			// With '^' present, each token fills the next view. For example, "a.jpg^b.jpg" shows
			// two views, while "a.jpg^" yields one token and shows only the first.
			if (items.get(position).getImageUrls().contains("^")) {
				if (splitImageUrls(items.get(position).getImageUrls()).length >= 1) {
					holder.imageView1.setVisibility(View.VISIBLE);
					holder.imageView1.setTag(splitImageUrls(items.get(position)
							.getImageUrls())[0]);
					if (holder.imageView1.getTag() == null) {
					} else {
						if (holder.imageView1.getTag().equals(
								splitImageUrls(items.get(position)
										.getImageUrls())[0])) {
							ImageLoader.getInstance().displayImage(
									splitImageUrls(items.get(position)
											.getImageUrls())[0],
									holder.imageView1, imageOptions,
									imageLoadingListener);
						}
					}

				}
				if (splitImageUrls(items.get(position).getImageUrls()).length >= 2) {
					holder.imageView2.setVisibility(View.VISIBLE);
					holder.imageView2.setTag(splitImageUrls(items.get(position)
							.getImageUrls())[1]);
					if (holder.imageView2.getTag() == null) {
					} else {
						if (holder.imageView2.getTag().equals(
								splitImageUrls(items.get(position)
										.getImageUrls())[1])) {
							ImageLoader.getInstance().displayImage(
									splitImageUrls(items.get(position)
											.getImageUrls())[1],
									holder.imageView2, imageOptions,
									imageLoadingListener);
						}
					}
				}
				if (splitImageUrls(items.get(position).getImageUrls()).length >= 3) {
					holder.imageView3.setVisibility(View.VISIBLE);
					holder.imageView3.setTag(splitImageUrls(items.get(position)
							.getImageUrls())[2]);
					if (holder.imageView3.getTag() == null) {
					} else {
						if (holder.imageView3.getTag().equals(
								splitImageUrls(items.get(position)
										.getImageUrls())[2])) {
							ImageLoader.getInstance().displayImage(
									splitImageUrls(items.get(position)
											.getImageUrls())[2],
									holder.imageView3, imageOptions,
									imageLoadingListener);
						}
					}
				}
			} else {
				// Without '^' the whole string is one URL. splitImageUrls returns it as the only
				// element, so index 0 is the same URL.
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.imageView2.setVisibility(View.GONE);
				holder.imageView3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						items.get(position).getImageUrls(), holder.imageView1,
						imageOptions, imageLoadingListener);
				holder.imageView1.setTag(splitImageUrls(items.get(position)
						.getImageUrls())[0]);

				if (holder.imageView1.getTag() == null) {
				} else {
					if (holder.imageView1.getTag().equals(
							splitImageUrls(items.get(position).getImageUrls())[0])) {
						ImageLoader.getInstance().displayImage(
								splitImageUrls(items.get(position)
										.getImageUrls())[0], holder.imageView1,
								imageOptions, imageLoadingListener);
					}
				}
			}

		}
		// Recycled rows still hold the previous row's follow-up views, so those are cleared and
		// rebuilt on each bind.
		holder.zdLayout.removeAllViews();
		/**
		 * 显示追问追答
		 */
		if (items.get(position).getChasingAnswers().size() > 0) {
			for (int i = 0; i < items.get(position).getChasingAnswers().size(); i++) {

				// A fresh sub-view is inflated for each follow-up. The holder's zw fields are
				// reassigned on every pass, so after the loop they point at the last sub-view.
				View view2 = LayoutInflater.from(context).inflate(
						R.layout.answer_list_zw_item, null);

				holder.zwTitleText = (TextView) view2
						.findViewById(R.id.tv_zw_text);
				holder.zwContentText = (TextView) view2
						.findViewById(R.id.tv_zw_content);
				holder.zwImageView = (ImageView) view2
						.findViewById(R.id.iv_zw_image);
				// The listener gets both the row position and the follow-up index i, so a click
				// reaches that entry's image.
				holder.zwImageView
						.setOnClickListener(new ChasingAnswerImageClickListener(this,position,i));
				holder.zwRecordLayout = (LinearLayout) view2
						.findViewById(R.id.ll_zw_record);
				holder.zwYyText = (TextView) view2.findViewById(R.id.tv_yy2);

				// The sub-view's own tv_yy2 label is passed in because holder.zwYyText is
				// overwritten on the next pass.
				holder.zwRecordLayout.setOnClickListener(new VoiceClickListener(this,position,i,holder.zwYyText));
				// A blank type leaves the sub-view as inflated. Type "2" gets a yellow "【追答】"
				// title, and any other non-blank type gets a green "【追问】" title.
				if (items.get(position).getChasingAnswers() == null
						|| items.get(position).getChasingAnswers().get(i).getType()
								.trim().equals("")) {
				} else {
					if (items.get(position).getChasingAnswers().get(i).getType()
							.equals("2")) {

						holder.zwTitleText.setText("【追答】");

						holder.zwTitleText.setTextColor(context.getResources()
								.getColor(R.color.yellow));
						holder.zwTitleText.setVisibility(View.VISIBLE);

					} else {

						holder.zwTitleText.setText("【追问】");

						holder.zwTitleText.setTextColor(context.getResources()
								.getColor(R.color.green));
						holder.zwTitleText.setVisibility(View.VISIBLE);

					}
					// Content, image and voice are each filled in only when non-blank. The voice
					// URL is kept in the record layout's tag.
					if (items.get(position).getChasingAnswers().get(i).getContent() == null
							|| items.get(position).getChasingAnswers().get(i)
									.getContent().toString().trim().equals("")) {
					} else {
						holder.zwContentText.setText(Html.fromHtml(items.get(
								position).getChasingAnswers().get(i).getContent()));
						holder.zwContentText.setVisibility(View.VISIBLE);
					}
					if (items.get(position).getChasingAnswers().get(i).getImageUrl() == null
							|| items.get(position).getChasingAnswers().get(i)
									.getImageUrl().toString().trim()
									.equals("")) {
					} else {
						holder.zwImageView.setVisibility(View.VISIBLE);

						holder.zwImageView.setTag(items.get(position)
								.getChasingAnswers().get(i).getImageUrl());
						ImageLoader.getInstance().displayImage(
								items.get(position).getChasingAnswers().get(i)
										.getImageUrl(), holder.zwImageView,
								imageOptions, imageLoadingListener);
					}
					if (items.get(position).getChasingAnswers().get(i).getVoiceUrl() == null
							|| items.get(position).getChasingAnswers().get(i)
									.getVoiceUrl().toString().trim()
									.equals("")) {
					} else {
						holder.zwRecordLayout.setVisibility(View.VISIBLE);
						holder.zwRecordLayout.setTag(items.get(position)
								.getChasingAnswers().get(i).getVoiceUrl());

					}
				}
				// The sub-view is added even when its type is blank.
				holder.zdLayout.addView(view2);
			}
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Each call starts a new thread that runs AdoptAnswerRunnable with this answer's ids and the
	 * row position.
	 */
	final void sendRequest(final String questionId, final String answerId,
			final String hisAnswerUserId, int position) {
		loadThread = new Thread(new AdoptAnswerRunnable(this,answerId,questionId,hisAnswerUserId,position));
		loadThread.start();
	}

	// 解析返回值 判断是否采纳成功
	boolean parseSuccess(InputStream stream) {
		// Returns true only when the root element's "response" attribute is exactly "success".
		// "error", any other value, or a missing attribute (which DOM returns as "") gives false.
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入
		try {
			// If the parser does not support this feature, the exception is only printed and
			// parsing goes ahead without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			document = builder.parse(stream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		Element root = document.getDocumentElement();
		String isokString = root.getAttribute("response");
		// For example, <result response="success"/> returns true.
		if (isokString.equals("success")) {
			return true;
		} else if (isokString.equals("error")) {
			return false;
		} else {
			return false;
		}

	}
}
