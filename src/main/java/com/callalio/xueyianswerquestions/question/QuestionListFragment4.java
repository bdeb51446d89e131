/*
 * Shows a pull-to-refresh list of question records fetched ten per page and keeps the paging state
 * shared with MyAnswersHandler. loadPage starts a MyAnswersPageLoadThread behind the loading flag.
 * parseResponse turns an XML response into the pendingQuestions array and posts "index" messages
 * to handler. The handler's case 0 then moves the batch into questions, advances pageIndex and
 * clears loading. reloadQuestions is driven by the reload broadcast receiver and resets paging to
 * page 1 before loading again. The receiver is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.adapter.QuestionAdapter;
import com.callalio.xueyianswerquestions.bean.Question;
import com.callalio.xueyianswerquestions.bean.SupplementInfo;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.ui.PullToRefreshListView;
import com.callalio.xueyianswerquestions.util.XmlElementReader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class QuestionListFragment4 extends Fragment
{
	ListView listView;
	PullToRefreshListView refreshListView;
	// Holds the rows the adapter displays. Only MyAnswersHandler case 0 appends to it, and
	// reloadQuestions clears it.
	List questions;
	// Batch parsed by parseResponse that is waiting for handler case 0 to append it; that case
	// sets it back to null.
	Question pendingQuestions[];
	QuestionAdapter adapter;
	SharedPreferences sharedPrefs;
	View footerView;
	private Button footerButton;
	private ProgressBar footerProgress;
	private TextView footerText;
	private ImageView footerImage;
	String subjectNames[];
	// Month-day and 24-hour time with no year, e.g. 7 March 14:05 formats as "03-07 14:05".
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	boolean pullDown = true;
	String listUrl = ApiUrls.myAnswerQuestionList;
	// Set by loadPage and cleared by handler case 0 or by the zero-count branch of parseResponse;
	// while it is true, loadPage and reloadQuestions return at once.
	boolean loading = false;
	boolean initialLoad = true;
	boolean autoLoad = true;
	// One-based page counter, advanced by handler case 0 and reset to 1 by reloadQuestions;
	// parseResponse uses it to detect the last page.
	int pageIndex = 1;
	// Taken from the allcount element; keeps its previous value when that element has no text.
	private int totalCount = 0;
	// Set false by handler case 2 and by an empty result, and set back to true by reloadQuestions.
	boolean canLoadMore = true;
	private boolean endReached = false;
	// When true, MyAnswersHandler ignores every message.
	boolean stopped = false;
	private boolean success = false;
	// Rebuilt for each parsed question and cleared by reloadQuestions and onDestroyView.
	private ArrayList subQuestions = null;
	private SharedPreferences settingPrefs;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		settingPrefs = getActivity().getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
		refreshListView = new PullToRefreshListView(getActivity());
		listView = refreshListView.getRefreshableView();

		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		IntentFilter intentFilter = new IntentFilter("main.broadcast.reload");
		// Registration here is paired with unregisterReceiver in onDestroyView, so the receiver
		// lives as long as this view.
		getActivity().registerReceiver(reloadReceiver, intentFilter);

		sharedPrefs = getActivity().getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);

		questions = new ArrayList();

		refreshListView.setOnRefreshListener(new RefreshListener(this));
		updateRefreshTime();
		listView.setOnItemClickListener(new AnswerItemClickListener(
				QuestionListFragment4.this));
		// The footer must exist before loadPage, because the handler messages a load produces
		// change footerView and its child views.
		initFooter();
		loadPage();
		return refreshListView;
	}

	// A second call during a load does nothing, so overlapping scroll or reload triggers start at
	// most one thread at a time.
	final void loadPage()
	{
		if (loading)
			return;
		loading = true;
		new MyAnswersPageLoadThread(QuestionListFragment4.this).start();
	}

	// Returns true for a "success" response, whether or not it holds items, and false for parser
	// or I/O failures and any other response value. Results are not added to questions here; they
	// are handed over through pendingQuestions and handler messages.
	public boolean parseResponse(InputStream responseBodyInputStream)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document dom;
		DocumentBuilder bulider;
		try
		{
			bulider = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e1)
		{
			e1.printStackTrace();
			return false;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			return false;
		}
		try
		{
			dom = bulider.parse(responseBodyInputStream);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		Element root;
		String response;
		try
		{
			root = dom.getDocumentElement();
			response = root.getAttribute("response");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Only "error" posts a message (index 2); any other value falls through to return false
		// without one.
		if (response.equals("success"))
		{
			// Expects an allcount element and, when the count is non-zero, a curpage element; an
			// empty curpage is taken as page 0.
			if ((root.getElementsByTagName("allcount").item(0)
					.getFirstChild()) != null)
			{
				totalCount = Integer.parseInt(root
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}
			// A total of zero goes to the else branch, which ends the load without creating a
			// batch.
			if (totalCount != 0)
			{
				int curpage;
				if (((root.getElementsByTagName("curpage").item(0)
						.getFirstChild()) != null))
				{
					curpage = Integer.parseInt(root
							.getElementsByTagName("curpage").item(0)
							.getFirstChild().getNodeValue());
				}
				else
				{
					curpage = 0;
				}
				String currentTime = XmlElementReader.getElementText(root,
						"currentTime", 0);
				int itemCnt;
				// A full page holds 10 items unless the total runs out. With totalCount 25,
				// curpage 1 gives 25 - 10 = 15 >= 0, so 10 items; curpage 3 gives 25 - 30 < 0, so
				// 25 - 20 = 5 items. With totalCount 20, curpage 2 gives 0, which still counts as
				// a full page of 10.
				if (totalCount - curpage * 10 >= 0)
				{
					itemCnt = 10;
				}
				else
				{
					itemCnt = totalCount - (curpage - 1) * 10;
				}
				// A curpage past the data makes itemCnt zero or negative (totalCount 25, curpage 4
				// gives 25 - 30 = -5), so no array is built and the loop below does not run.
				if (itemCnt > 0)
				{
					pendingQuestions = new Question[itemCnt];
				}
				// Each field of item i is the i-th occurrence of its tag anywhere under the root,
				// so items are matched by position across tags. The id through state tags need at
				// least itemCnt occurrences each, while audiopath, answercount, questionpicpath
				// and msgNos tolerate a missing occurrence.
				for (int i = 0; i < itemCnt; i++)
				{
					Question question = new Question();
					question.setCurrentTime(currentTime);
					if (((root.getElementsByTagName("id").item(i)
							.getFirstChild()) != null))
					{
						String id = root
								.getElementsByTagName("id")
								.item(i)
								.getFirstChild()
								.getNodeValue();
						if (id != null)
						{
							question.setId(id);
						}
						else
						{
							question.setId("");
						}
					}
					else
					{
						question.setId("");
					}
					if (((root.getElementsByTagName("content").item(i)
							.getFirstChild()) != null))
					{
						String content = root
								.getElementsByTagName("content").item(i)
								.getFirstChild().getNodeValue();
						if (content != null)
						{
							question.setContent(content);
						}
						else
						{
							question.setContent("");
						}
					}
					else
					{
						question.setContent("");
					}
					if (((root.getElementsByTagName("qdatetime").item(i)
							.getFirstChild()) != null))
					{
						String qdatetime = root
								.getElementsByTagName("qdatetime").item(i)
								.getFirstChild().getNodeValue();
						if (qdatetime != null)
						{
							question.setQuestionDateTime(qdatetime);
						}
						else
						{
							question.setQuestionDateTime("");
						}
					}
					else
					{
						question.setQuestionDateTime("");
					}
					if (((root.getElementsByTagName("quserid").item(i)
							.getFirstChild()) != null))
					{
						String quserid = root
								.getElementsByTagName("quserid").item(i)
								.getFirstChild().getNodeValue();
						if (quserid != null)
						{
							question.setQuestionUserId(quserid);
						}
						else
						{
							question.setQuestionUserId("");
						}
					}
					else
					{
						question.setQuestionUserId("");
					}
					if (((root.getElementsByTagName("qusername").item(i)
							.getFirstChild()) != null))
					{
						String qusername = root
								.getElementsByTagName("qusername").item(i)
								.getFirstChild().getNodeValue();
						if (qusername != null)
						{
							question.setQuestionUserName(qusername);
						}
						else
						{
							question.setQuestionUserName("");
						}
					}
					else
					{
						question.setQuestionUserName("");
					}
					if (((root.getElementsByTagName("auserid").item(i)
							.getFirstChild()) != null))
					{
						String auserid = root
								.getElementsByTagName("auserid").item(i)
								.getFirstChild().getNodeValue();
						if (auserid != null)
						{
							question.setAnswerUserId(auserid);
						}
						else
						{
							question.setAnswerUserId("");
						}
					}
					else
					{
						question.setAnswerUserId("");
					}
					if (((root.getElementsByTagName("satisfactionstate")
							.item(i).getFirstChild()) != null))
					{
						String satisfactionstate = root
								.getElementsByTagName("satisfactionstate")
								.item(i).getFirstChild().getNodeValue();
						if (satisfactionstate != null)
						{
							question.setSatisfactionState(satisfactionstate);
						}
						else
						{
							question.setSatisfactionState("");
						}
					}
					else
					{
						question.setSatisfactionState("");
					}
					if (((root.getElementsByTagName("ischildquestion")
							.item(i).getFirstChild()) != null))
					{
						String ischildquestion = root
								.getElementsByTagName("ischildquestion")
								.item(i).getFirstChild().getNodeValue();
						if (ischildquestion != null)
						{
							question.setIsChildQuestion(ischildquestion);
						}
						else
						{
							question.setIsChildQuestion("");
						}
					}
					else
					{
						question.setIsChildQuestion("");
					}
					if (((root.getElementsByTagName("adatetime").item(i)
							.getFirstChild()) != null))
					{
						String adatetime = root
								.getElementsByTagName("adatetime").item(i)
								.getFirstChild().getNodeValue();
						if (adatetime != null)
						{
							question.setAnswerDateTime(adatetime);
						}
						else
						{
							question.setAnswerDateTime("");
						}
					}
					else
					{
						question.setAnswerDateTime("");
					}
					if (((root.getElementsByTagName("imgpaths").item(i)
							.getFirstChild()) != null))
					{
						String imgpaths = root
								.getElementsByTagName("imgpaths").item(i)
								.getFirstChild().getNodeValue();
						if (imgpaths != null)
						{
							question.setImgPaths(imgpaths);
						}
						else
						{
							question.setImgPaths("");
						}
					}
					else
					{
						question.setImgPaths("");
					}
					// A missing audiopath element, an empty one or a null value all end up as an
					// empty string.
					if (root.getElementsByTagName("audiopath").item(i) != null)
					{
						if (root.getElementsByTagName("audiopath").item(i)
								.getFirstChild() != null)
						{
							String audiopath = root
									.getElementsByTagName("audiopath")
									.item(i).getFirstChild().getNodeValue();
							if (audiopath != null)
							{
								question.setAudioPath(audiopath);
							}
							else
							{
								question.setAudioPath("");
							}

						}
						else
						{
							question.setAudioPath("");
						}
					}
					else
					{
						question.setAudioPath("");
					}
					if (((root.getElementsByTagName("bankid").item(i)
							.getFirstChild()) != null))
					{
						String bankid = root
								.getElementsByTagName("bankid").item(i)
								.getFirstChild().getNodeValue();
						if (bankid != null)
						{
							question.setBankId(bankid);
						}
						else
						{
							question.setBankId("");
						}
					}
					else
					{
						question.setBankId("");
					}
					if (((root.getElementsByTagName("quesid").item(i)
							.getFirstChild()) != null))
					{
						String quesid = root
								.getElementsByTagName("quesid").item(i)
								.getFirstChild().getNodeValue();
						if (quesid != null)
						{
							question.setQuesId(quesid);
						}
						else
						{
							question.setQuesId("");
						}
					}
					else
					{
						question.setQuesId("");
					}
					// point, money and answercount default to "0" rather than an empty string,
					// unlike the other fields.
					if (((root.getElementsByTagName("point").item(i)
							.getFirstChild()) != null))
					{
						String point = root
								.getElementsByTagName("point").item(i)
								.getFirstChild().getNodeValue();
						if (point != null)
						{
							question.setPoint(point);
						}
						else
						{
							question.setPoint("0");
						}
					}
					else
					{
						question.setPoint("0");
					}
					if (((root.getElementsByTagName("money").item(i)
							.getFirstChild()) != null))
					{
						String money = root.getElementsByTagName("money")
								.item(i).getFirstChild().getNodeValue();
						if (money != null)
						{
							question.setMoney(money);
						}
						else
						{
							question.setMoney("0");
						}
					}
					else
					{
						question.setMoney("0");
					}
					if (((root.getElementsByTagName("state").item(i)
							.getFirstChild()) != null))
					{
						String state = root
								.getElementsByTagName("state").item(i)
								.getFirstChild().getNodeValue();
						if (state != null)
						{
							question.setState(state);
						}
						else
						{
							question.setState("");
						}
					}
					else
					{
						question.setState("");
					}
					if (root.getElementsByTagName("answercount").item(i) != null)
					{
						if (root.getElementsByTagName("answercount").item(i)
								.getFirstChild() != null)
						{
							String answercount = root
									.getElementsByTagName("answercount")
									.item(i).getFirstChild().getNodeValue();
							if (answercount != null)
							{
								question.setAnswerCount(answercount);
							}
							else
							{
								question.setAnswerCount("0");
							}
						}
						else
						{
							question.setAnswerCount("0");
						}
					}
					else
					{
						question.setAnswerCount("0");
					}

					if (root.getElementsByTagName("questionpicpath").item(i) != null)
					{
						if (root.getElementsByTagName("questionpicpath")
								.item(i).getFirstChild() != null)
						{
							String imagepath = root
									.getElementsByTagName("questionpicpath")
									.item(i).getFirstChild().getNodeValue();
							if (imagepath != null)
							{
								question.setQuestionPicPath(imagepath);
							}
							else
							{
								question.setQuestionPicPath("");
							}
						}
						else
						{
							question.setQuestionPicPath("");
						}
					}
					else
					{
						question.setQuestionPicPath("");
					}

					NodeList nlSubs = null;
					if (root.getElementsByTagName("msgNos").item(i) != null)
					{
						if (root.getElementsByTagName("msgNos").item(i)
								.getFirstChild() != null)
						{
							String msgNos = root
									.getElementsByTagName("msgNos")
									.item(i).getFirstChild().getNodeValue();
							if (msgNos != null)
							{
								question.setMsgNos(msgNos);
							}
							else
							{
								question.setMsgNos("");
							}
						}
						else
						{
							question.setMsgNos("");
						}
					}
					else
					{
						question.setMsgNos("");
					}

					try
					{
						// item(i) is null when there are fewer than i + 1 suppquestions elements,
						// which leaves nlSubs null so the question gets no supplements; any
						// exception here is only printed.
						Element eleSubs = (Element) ((root
								.getElementsByTagName("suppquestions") != null) ? root
								.getElementsByTagName("suppquestions")
								: null).item(i);
						if (eleSubs != null
								&& (eleSubs
										.getElementsByTagName("suppquestion") != null))
						{
							nlSubs = eleSubs
									.getElementsByTagName("suppquestion");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Each question gets a new list, and setSupplements is called only when at
					// least one suppquestion exists. It is called again with the same list after
					// each addition, so the question ends up holding all of its supplements.
					subQuestions = new ArrayList();

					if (nlSubs != null && nlSubs.getLength() > 0)
					{
						System.out.println("nlSubs.getLength()"
								+ nlSubs.getLength());
						for (int k = 0; k < nlSubs.getLength(); k++)
						{
							String suppContent = "";
							String suppImgPath = "";
							String suppAudioPath = "";
							// Each suppquestion is expected to contain suppcontent, suppimgpath
							// and suppaudiopath elements, since item(0) of each is used directly.
							if (((Element) nlSubs.item(k))
									.getElementsByTagName("suppcontent")
									.item(0).getFirstChild() != null)
							{
								String content = ((Element) nlSubs.item(k))
										.getElementsByTagName("suppcontent")
										.item(0).getFirstChild()
										.getNodeValue();
								if (content != null)
								{
									suppContent = content;
								}
								else
								{
									suppContent = "";
								}
							}
							else
							{
								suppContent = "";
							}

							if (((Element) nlSubs.item(k))
									.getElementsByTagName("suppimgpath")
									.item(0).getFirstChild() != null)
							{
								String imgpath = ((Element) nlSubs.item(k))
										.getElementsByTagName("suppimgpath")
										.item(0).getFirstChild()
										.getNodeValue();
								if (imgpath != null)
								{
									suppImgPath = imgpath;
								}
								else
								{
									suppImgPath = "";
								}
							}
							else
							{
								suppImgPath = "";
							}

							if (((Element) nlSubs.item(k))
									.getElementsByTagName("suppaudiopath")
									.item(0).getFirstChild() != null)
							{
								String audiopath = ((Element) nlSubs
										.item(k))
										.getElementsByTagName(
												"suppaudiopath").item(0)
										.getFirstChild().getNodeValue();
								if (audiopath != null)
								{
									suppAudioPath = audiopath;
								}
								else
								{
									suppAudioPath = "";
								}
							}
							else
							{
								suppAudioPath = "";
							}
							SupplementInfo info = new SupplementInfo();
							info.setContent(suppContent);
							info.setImgPath(suppImgPath);
							info.setAudioPath(suppAudioPath);
							subQuestions.add(info);
							question.setSupplements(subQuestions);
							System.out.println(info.getContent() + "----" + i);
						}
					}
					if (pendingQuestions == null)
						break;
					pendingQuestions[i] = question;
				}

				// The end test uses this fragment's own pageIndex, not curpage. For example,
				// pageIndex 3 with 5 items and totalCount 25 gives 20 + 5 = 25 >= 25, so the
				// footer-removing index 5 is posted.
				if ((pageIndex - 1) * 10 + itemCnt >= totalCount)
				{
					endReached = true;
					Message msg = new Message();
					msg.getData().putInt("index", 5);
					handler.sendMessage(msg);
				}
				// Messages sent to the same handler are handled in order, so any index 5 runs
				// before this index 0 applies the batch.
				Message msg = new Message();
				msg.getData().putInt("index", 0);
				handler.sendMessage(msg);
				return true;
			}
			else
			{
				// No index 0 message follows an empty result, so loading must be cleared here for
				// later loads to start; index 4 removes the footer and questions is left
				// unchanged.
				loading = false;
				canLoadMore = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				handler.sendMessage(msg);
				return true;
			}
		}
		else if (response.equals("error"))
		{
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			handler.sendMessage(msg);
		}
		return false;
	}

	// The call is dropped while a load is running. Otherwise it empties the list, resets paging
	// and starts loading page 1.
	public void reloadQuestions()
	{
		if (loading)
			return;
		// pageIndex must be back at 1 before loadPage, because parseResponse's end test depends on
		// it.
		pageIndex = 1;
		questions.clear();
		canLoadMore = true;
		if (subQuestions != null)
		{
			subQuestions.clear();
		}
		try
		{
			// The adapter stays null until handler case 3 creates it. The resulting exception is
			// caught and reported as index 6, which the handler only logs.
			this.adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
				Message msg1 = new Message();
				msg1.getData().putInt("index", 6);
				msg1.getData().putString("error", e.toString());
				handler.sendMessage(msg1);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				Message msg1 = new Message();
				msg1.getData().putInt("index", 6);
				msg1.getData().putString("error", e1.toString());
				handler.sendMessage(msg1);
			}
		}
		initialLoad = false;
		endReached = false;
		loadPage();
	}

	// Posts an arbitrary index with a "msg" string. MyAnswersHandler reads only "index".
	final void sendMessage(int index, String msgStr)
	{
		Message msg = new Message();
		msg.getData().putInt("index", index);
		msg.getData().putString("msg", msgStr);
		handler.sendMessage(msg);
	}

	/**
	 * 初始化底部
	 */
	public void initFooter()
	{
		// Inflated without a parent; it is added to the list only by handler case 3, and its
		// button starts a NetworkRetryListener.
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.question_listfoot, null);
		footerView.setEnabled(false);
		footerButton = ((Button) footerView.findViewById(R.id.listfoot_btn));
		footerProgress = ((ProgressBar) footerView
				.findViewById(R.id.listfoot_progressbar));
		footerText = ((TextView) footerView.findViewById(R.id.listfoot_text));
		footerImage = ((ImageView) footerView.findViewById(R.id.listfoot_img));
		footerButton.setOnClickListener(new NetworkRetryListener(
				QuestionListFragment4.this));
	}

	/**
	 * 显示刷新
	 */
	public void showLoading()
	{
		// Shows the spinner and hides the retry button and image; showLoadFailed below does the
		// reverse.
		footerView.setVisibility(View.VISIBLE);
		footerButton.setVisibility(View.GONE);
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载");
	}

	/**
	 * 加载失败
	 */
	public void showLoadFailed()
	{
		footerView.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.GONE);
		footerButton.setVisibility(View.VISIBLE);
		footerImage.setVisibility(View.VISIBLE);
		footerText.setText("加载失败!");
	}

	/**
	 * 刷新更新时间
	 */
	final void updateRefreshTime()
	{
		final long now = System.currentTimeMillis();
		final String label = formatTime(now);
		refreshListView.setLastUpdatedLabel(label);
	}

	/**
	 * 格式化时间
	 */
	private String formatTime(long time)
	{
		// Zero yields an empty label; updateRefreshTime always passes the current time, so it
		// always gets a formatted one.
		return (0 == time) ? "" : dateFormat.format(new Date(time));
	}

	public void onPause()
	{
		super.onPause();
		// Analytics page start and end are paired in onResume and onPause and keyed by this
		// class's name.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	public void onDetach()
	{
		super.onDetach();
		// 通过反射清空 mChildFragmentManager
		try
		{
			// Missing-field and access failures are swallowed, so onDetach never throws from this
			// step.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (NoSuchFieldException e)
		{
			;
		}
		catch (IllegalAccessException e)
		{

		}
	}

	public void onDestroyView()
	{
		// This clears only the supplement list built for the most recently parsed question.
		if (subQuestions != null)
		{
			subQuestions.clear();
		}
		// This undoes the registerReceiver call in onCreateView; the reloadReceiver field is set
		// at construction.
		if (reloadReceiver != null)
		{
			getActivity().unregisterReceiver(reloadReceiver);
		}

		super.onDestroyView();
	}

	// Both fields are created when the fragment is constructed, so the no-argument Handler
	// constructor binds handler to the Looper of the constructing thread.
	BroadcastReceiver reloadReceiver = new MyAnswersReloadReceiver(this);

	Handler handler = new MyAnswersHandler(this);

	public boolean refreshed = false;
}
