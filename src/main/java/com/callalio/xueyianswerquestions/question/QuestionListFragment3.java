/*
 * Shows a pull-to-refresh list of questions that is loaded page by page from XML server responses.
 * onCreateView registers two broadcast receivers, builds the list and its footer, and starts the
 * first page load on a background thread; the isRequesting flag allows only one load at a time.
 * The two parse methods turn a response into the shared questions array and update totalCount,
 * maxQuestionId and allLoaded. They report the outcome through Handler messages keyed by "index":
 * 0 for a parsed page, 2 for a server error, 4 for no questions and 5 for the last page. The
 * selected row, at position, can be removed or re-broadcast with its answer count raised, and
 * onDestroyView unregisters the receivers and clears the image caches.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.adapter.HallQuestionListAdapter;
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

/**
 * 问题列表的fragment：解析服务器返回的xml，并将内容显示在列表上
 */
@SuppressLint("NewApi")
public class QuestionListFragment3 extends Fragment {
	String[] subjectNames;
	ListView listView;
	PullToRefreshListView refreshView;
	HallQuestionListAdapter adapter;
	SharedPreferences preferences;
	/**
	 * Month-day hour:minute pattern that formatTime uses for the pull-to-refresh "last updated"
	 * label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Rows shown by the list; position indexes into it, and reloadQuestions empties it before the
	 * first page is fetched again.
	 */
	List<Question> questionList;

	/**
	 * Holds the questions of the page most recently parsed, and is replaced by
	 * broadcastUpdatedQuestion with a one-element array holding the updated question.
	 */
	Question[] questions;

	boolean pullUp = true;
	/**
	 * Index into questionList of the selected row; it starts at -1, so removeQuestion and
	 * broadcastUpdatedQuestion need it set to a valid index first.
	 */
	int position = -1;

	String baseUrl = ApiUrls.questionList;
	/**
	 * In this class, only the empty-result branches of the two parse methods reset this flag;
	 * loadMoreQuestions, loadNewQuestions and reloadQuestions do nothing while it is true.
	 */
	boolean isRequesting = false; // 是否在加载中
	boolean isInitial = true;
	boolean canRefresh = true;

	/**
	 * 1-based page counter; reloadQuestions resets it to 1, and the parse methods use it to work
	 * out how many questions have been loaded so far.
	 */
	int pageIndex = 1;
	/**
	 * Total question count from the allcount element; an empty allcount leaves the value from the
	 * previous response in place.
	 */
	private int totalCount = 0;
	boolean moreAvailable = true;

	private boolean allLoaded = false; // 正常加载，但是已经全部加载出来了

	boolean hasError = false;
	public static boolean sRefreshing = false;
	String typeId = "0";
	String keyword = "";
	String requestTime = "";
	View footView;
	private Button footButton;
	private ProgressBar footProgress;
	private TextView footText;
	private ImageView footImage;
	/**
	 * Highest numeric question id seen in any parsed page; it only ever grows, and reloadQuestions
	 * does not reset it.
	 */
	int maxQuestionId = 0;


	/**
	 * Each parsed question gets a fresh list assigned here, so after a parse this field refers to
	 * the last question's supplements (or to an empty list); reloadQuestions and onDestroyView
	 * clear it.
	 */
	private ArrayList supplementList = null;

	/**
	 * Receiver for the "delques.broadcast.reload" action; like both handlers below, it is built
	 * with this fragment while the fragment is being constructed.
	 */
	BroadcastReceiver reloadReceiver = new QuestionIdReceiver(this);
	/**
	 * The parse methods differ only in their target: parseQuestionsXml posts to resultHandler, and
	 * parseQuestionsXmlAlt, reloadQuestions and postMessage post to messageHandler.
	 */
	Handler resultHandler = new ListHandler(this);
	Handler messageHandler = new ListUiHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every onCreateView registers both receivers and onDestroyView unregisters both, so the
		// two calls must stay paired when the view is created again.
		IntentFilter filter = new IntentFilter();
		filter.addAction("delques.broadcast.reload");
		getActivity().registerReceiver(reloadReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("choose.broadcast.action");
		getActivity().registerReceiver(chooseReceiver, filter2);
		// The list refreshes when pulled down and loads more when scrolled to the end; pull-up
		// loading is turned off.
		refreshView = new PullToRefreshListView(getActivity());
		listView = refreshView.getRefreshableView();
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		preferences = getActivity().getSharedPreferences("SETTINGInfos",Context.MODE_PRIVATE);
		questionList = new ArrayList();
		refreshView.setOnRefreshListener(new ListRefreshListener(this));
		// Sets the label to the current time before any data has arrived.
		refreshLastUpdatedLabel();


		listView.setOnItemClickListener(new QuestionItemClickListener(this));
		initFootView();
		// Starts the first page load; the view is returned at once and rows arrive later through
		// the handlers.
		loadMoreQuestions();

		return refreshView;
	}

	/**
	 * 从questionList中去除当前选中的question
	 */
	void removeQuestion(String questionId) {
		// Compares the ids as integers, so "07" matches "7". The row is removed only if the row at
		// position still has that id; otherwise nothing changes. Both ids must be numeric, or
		// parseInt throws.
		if (Integer.parseInt(questionList.get(position).getId()) == Integer.parseInt(questionId)) {
			questionList.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 回答数加一后广播当前选中的question
	 */
	void broadcastUpdatedQuestion(String questionId) {
		// Builds a copy of the selected question whose answer count is one higher, and sends it
		// under the "questionInfoArray" extra with the "QuesAdd.broadcast.reload" action. Nothing
		// is sent if the row at position has a different id.
		Intent intent = new Intent();
		intent.setAction("QuesAdd.broadcast.reload");
		Question question = new Question();
		if (Integer.parseInt(questionList.get(position).getId()) == Integer
				.parseInt(questionId)) {
			question.setId(questionList.get(position).getId());
			question.setState(questionList.get(position).getState());
			question.setContent(questionList.get(position).getContent());
			question.setQDateTime(questionList.get(position).getQDateTime());
			question.setQUserName(questionList.get(position).getQUserName());
			question.setImgPaths(questionList.get(position).getImgPaths());
			question.setAudioPath(questionList.get(position).getAudioPath());
			question.setBankId(questionList.get(position).getBankId());
			question.setQuesId(questionList.get(position).getQuesId());
			question.setQUserId(questionList.get(position).getQUserId());
			question.setPoint(questionList.get(position).getPoint());
			question.setMoney(questionList.get(position).getMoney());
			// For example, a stored answer count of "3" is broadcast as "4"; the row in
			// questionList keeps "3".
			int answerCount = Integer
					.parseInt(questionList.get(position).getAnswerCount()) + 1;
			question.setAnswerCount(String.valueOf(answerCount));

			question.setQuestionPicPath(questionList.get(position).getQuestionPicPath());
			question.setMsgNos(questionList.get(position).getMsgNos());
			question.setSupplements(questionList.get(position).getSupplements());

			// Overwrites the shared questions field that the parse methods also fill.
			questions = new Question[1];
			questions[0] = question;
			Bundle bundle = new Bundle();
			bundle.putSerializable("questionInfoArray", questions[0]);
			intent.putExtras(bundle);
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroyView() {
		if (supplementList != null) {
			supplementList.clear();
		}

		// Unregisters before super.onDestroyView while getActivity() is still attached. The
		// receivers are registered again when the view is created again.
		if (chooseReceiver != null)
			getActivity().unregisterReceiver(chooseReceiver);
		if (reloadReceiver != null)
			getActivity().unregisterReceiver(reloadReceiver);
		// Clears both memory and disk image caches whenever this list's view is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		super.onDestroyView();
	}

	/**
	 * Starts the background load of the next page unless a load is already running; setting the
	 * flag before starting the thread stops a second call from starting another one.
	 */
	final void loadMoreQuestions() {
		if (!isRequesting) {
			isRequesting = true;
			new RacePageLoadThread(this).start();
		}
	}

	/**
	 * Starts the load of questions newer than maxQuestionId (pull-down); skipped while another
	 * load is running.
	 */
	final void loadNewQuestions() {
		if (!isRequesting) {
			isRequesting = true;
			new QuestionListLoadThread(this).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both request codes reload the list only when result data is returned with its flag set
		// to "yes"; resultCode is not checked, and reloadQuestions still does nothing while a load
		// is running.
		if (requestCode == 111 && data != null) {
			if (data.getStringExtra("isRef").equals("yes")) {
				reloadQuestions();
			}
		}
		if (requestCode == 110 && data != null) {
			if (data.getStringExtra("choose").equals("yes")) {
				reloadQuestions();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param is
	 * @return 解析的xml串，通过handler传递数据
	 */
	public boolean parseQuestionsXml(InputStream is) {
		// Parses one page response with DOM and fills the questions array, reading the i-th
		// element of each tag anywhere under the root. This works only when every question record
		// holds exactly one element of each tag, in document order. Returns true only for a
		// success response; builder, parse or root-element failures return false and post no
		// message.
		boolean succeeded = false;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Reached when the parser does not support the DOCTYPE feature; entity references are
			// then at least not expanded.
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return succeeded;
		} catch (Exception e) {
			e.printStackTrace();
			return succeeded;
		}

		Document document = null;
		try {
			document = builder.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
			return succeeded;
		} catch (IOException e) {
			e.printStackTrace();
			return succeeded;
		} catch (Exception e) {
			e.printStackTrace();
			return succeeded;
		}

		Element rootElement;
		String isSuccess;
		try {
			rootElement = document.getDocumentElement();
			// An absent response attribute matches neither "success" nor "error", so the method
			// returns false without posting a message.
			isSuccess = rootElement.getAttribute("response");
		} catch (Exception e) {
			e.printStackTrace();
			return succeeded;
		}
		if (isSuccess.equals("success")) {
			// An allcount element must be present; only its text may be empty.
			if (rootElement.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null) {
				totalCount = Integer.parseInt(rootElement
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}

			if (totalCount != 0) {

				// A missing curpage text leaves the page at 0, which always gives a full page of
				// 10 below.
				int curPage = 0;
				if (rootElement.getElementsByTagName("curpage").item(0)
						.getFirstChild() != null) {
					curPage = Integer.parseInt(rootElement
							.getElementsByTagName("curpage").item(0)
							.getFirstChild().getNodeValue());
				}

				XmlElementReader.getElementText(rootElement, "currentTime", 0);

				// Works out how many records this page holds. For example, with totalCount 25:
				// curPage 2 gives 25 - 20 = 5 (not negative), so qNum is 10; curPage 3 gives 25 -
				// 30 < 0, so qNum = 25 - 20 = 5.
				int qNum = 10;
				if ((totalCount - curPage * 10) >= 0) {
					qNum = 10;
				} else {
					qNum = totalCount - (curPage - 1) * 10;
				}
				// A qNum of zero or less keeps the previous array, and the loop below does not
				// run.
				if (qNum > 0) {
					questions = new Question[qNum];
				}
				for (int i = 0; i < qNum; i++) {
					Question question = new Question();

					// The id, state, content, qdatetime, qusername, imgpaths, bankid, quesid,
					// quserid, point, rewardpoint and money tags must each have at least qNum
					// elements; only their text may be missing, in which case the default is used.
					if (rootElement.getElementsByTagName("id").item(i)
							.getFirstChild() != null) {
						String id = rootElement.getElementsByTagName("id")
								.item(i).getFirstChild().getNodeValue();
						if (id != null) {
							question.setId(id);
							// The id must be numeric here; the largest id seen is what
							// loadNewQuestions later treats as the newest question.
							if (Integer.parseInt(id) > maxQuestionId)
								maxQuestionId = Integer.parseInt(id);

						} else {
							question.setId("");
						}

					} else {
						question.setId("");
					}

					if (rootElement.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = rootElement
								.getElementsByTagName("state").item(i)
								.getFirstChild().getNodeValue();
						if (state != null) {
							question.setState(state);
						} else {
							question.setState("");
						}
					} else {
						question.setState("");
					}

					if (rootElement.getElementsByTagName("content")
							.item(i).getFirstChild() != null) {
						String qContent = rootElement
								.getElementsByTagName("content").item(i)
								.getFirstChild().getNodeValue();
						if (qContent != null) {
							question.setContent(qContent);
						} else {
							question.setContent("");
						}
					} else {
						question.setContent("");
					}

					if (rootElement.getElementsByTagName("qdatetime")
							.item(i).getFirstChild() != null) {
						String qDateTime = rootElement
								.getElementsByTagName("qdatetime").item(i)
								.getFirstChild().getNodeValue();
						if (qDateTime != null) {
							question.setQDateTime(qDateTime);
						} else {
							question.setQDateTime("");
						}
					} else {
						question.setQDateTime("");
					}

					if (rootElement.getElementsByTagName("qusername")
							.item(i).getFirstChild() != null) {
						String userName = rootElement
								.getElementsByTagName("qusername").item(i)
								.getFirstChild().getNodeValue();
						if (userName != null) {
							question.setQUserName(userName);
						} else {
							question.setQUserName("");
						}
					} else {
						question.setQUserName("");
					}

					if (rootElement.getElementsByTagName("imgpaths")
							.item(i).getFirstChild() != null) {
						String imgPaths = rootElement
								.getElementsByTagName("imgpaths").item(i)
								.getFirstChild().getNodeValue();
						if (imgPaths != null) {
							question.setImgPaths(imgPaths);
						} else {
							question.setImgPaths("");
						}
					} else {
						question.setImgPaths("");
					}

					// Unlike the tags above, audiopath may be missing altogether for this index;
					// it then defaults to an empty string.
					if (rootElement.getElementsByTagName("audiopath")
							.item(i) != null) {
						if (rootElement.getElementsByTagName("audiopath")
								.item(i).getFirstChild() != null) {
							String audioPaths = rootElement
									.getElementsByTagName("audiopath")
									.item(i).getFirstChild().getNodeValue();
							if (audioPaths != null) {
								question.setAudioPath(audioPaths);
							} else {
								question.setAudioPath("");
							}
						} else {
							question.setAudioPath("");
						}
					} else {
						question.setAudioPath("");
					}

					if (rootElement.getElementsByTagName("bankid")
							.item(i).getFirstChild() != null) {
						String bankId = rootElement
								.getElementsByTagName("bankid").item(i)
								.getFirstChild().getNodeValue();
						if (bankId != null) {
							question.setBankId(bankId);
						} else {
							question.setBankId("");
						}
					} else {
						question.setBankId("");
					}

					if (rootElement.getElementsByTagName("quesid").item(i)
							.getFirstChild() != null) {
						String questionId = rootElement
								.getElementsByTagName("quesid").item(i)
								.getFirstChild().getNodeValue();
						if (questionId != null) {
							question.setQuesId(questionId);
						} else {
							question.setQuesId("");
						}
					} else {
						question.setQuesId("");
					}

					if (rootElement.getElementsByTagName("quserid")
							.item(i).getFirstChild() != null) {
						String qUserId = rootElement
								.getElementsByTagName("quserid").item(i)
								.getFirstChild().getNodeValue();
						if (qUserId != null) {
							question.setQUserId(qUserId);
						} else {
							question.setQUserId("");
						}
					} else {
						question.setQUserId("");
					}
					// The numeric fields point, rewardpoint and money default to "0" rather than
					// to an empty string.
					if (rootElement.getElementsByTagName("point").item(i)
							.getFirstChild() != null) {
						String point = rootElement
								.getElementsByTagName("point").item(i)
								.getFirstChild().getNodeValue();
						if (point != null) {
							question.setPoint(point);
						} else {
							question.setPoint("0");
						}
					} else {
						question.setPoint("0");
					}

					if (rootElement.getElementsByTagName("rewardpoint")
							.item(i).getFirstChild() != null) {
						String rewardPoint = rootElement
								.getElementsByTagName("rewardpoint")
								.item(i).getFirstChild().getNodeValue();
						if (rewardPoint != null) {
							question.setRewardPoint(rewardPoint);

						} else {
							question.setRewardPoint("0");
						}
					} else {
						question.setRewardPoint("0");
					}

					if (rootElement.getElementsByTagName("money").item(i)
							.getFirstChild() != null) {
						String reward = rootElement
								.getElementsByTagName("money").item(i)
								.getFirstChild().getNodeValue();
						if (reward != null) {
							question.setMoney(reward);
						} else {
							question.setMoney("0");
						}
					} else {
						question.setMoney("0");
					}

					if (rootElement.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = rootElement
								.getElementsByTagName("state").item(i)
								.getFirstChild().getNodeValue();
						if (state != null) {
							question.setState(state);
						} else {
							question.setState("");
						}
					} else {
						question.setState("");
					}

					// answercount may be absent for this index; it defaults to "0", which
					// broadcastUpdatedQuestion can still parse and increment.
					if (rootElement.getElementsByTagName("answercount")
							.item(i) != null) {
						if (rootElement.getElementsByTagName("answercount")
								.item(i).getFirstChild() != null) {
							String answerCount = rootElement
									.getElementsByTagName("answercount")
									.item(i).getFirstChild().getNodeValue();

							if (answerCount != null) {
								question.setAnswerCount(answerCount);
							} else {
								question.setAnswerCount("0");
							}

						} else {
							question.setAnswerCount("0");
						}
					} else {
						question.setAnswerCount("0");
					}

					if (rootElement.getElementsByTagName("questionpicpath")
							.item(i) != null) {
						if (rootElement
								.getElementsByTagName("questionpicpath")
								.item(i).getFirstChild() != null) {
							String picpath = rootElement
									.getElementsByTagName("questionpicpath")
									.item(i).getFirstChild().getNodeValue();

							if (picpath != null) {
								question.setQuestionPicPath(picpath);
							} else {
								question.setQuestionPicPath("");
							}

						} else {
							question.setQuestionPicPath("");
						}
					} else {
						question.setQuestionPicPath("");
					}

					if (rootElement.getElementsByTagName("msgNos").item(i) != null) {
						if (rootElement.getElementsByTagName("msgNos")
								.item(i).getFirstChild() != null) {
							String msgNos = rootElement
									.getElementsByTagName("msgNos").item(i)
									.getFirstChild().getNodeValue();

							if (msgNos != null) {
								question.setMsgNos(msgNos);
							} else {
								question.setMsgNos("");
							}

						} else {
							question.setMsgNos("");
						}
					} else {
						question.setMsgNos("");
					}

					// Matches the i-th suppquestions element to the i-th question. If there are
					// fewer suppquestions elements than questions, the later questions get no
					// supplements; any exception here is printed and also leaves the list null.
					NodeList suppqnodeList = null;

					try {
						NodeList temp;
						if (rootElement.getElementsByTagName("suppquestions") != null) {
							temp = rootElement
									.getElementsByTagName("suppquestions");
						} else {
							temp = null;
						}

						if ((Element) temp.item(i) != null) {
							if (((Element) temp.item(i))
									.getElementsByTagName("suppquestion") != null) {
								suppqnodeList = ((Element) temp.item(i))
										.getElementsByTagName("suppquestion");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A fresh list for every question, so supplements of different questions are
					// not merged.
					supplementList = new ArrayList();
					if (suppqnodeList != null && suppqnodeList.getLength() > 0) {
						for (int j = 0; j < suppqnodeList.getLength(); j++) {
							String suppContent = "";
							String suppImgpath ="";
							String suppAudiopath ="";
							// Each suppquestion must contain suppcontent, suppimgpath and
							// suppaudiopath elements; only their text may be missing, in which
							// case it defaults to an empty string.
							if (((Element) suppqnodeList.item(j)).
								getElementsByTagName("suppcontent").item(0).getFirstChild()!=null){
								suppContent = ((Element) suppqnodeList.item(j))
										.getElementsByTagName("suppcontent").item(0).getFirstChild().getNodeValue();

								if (suppContent == null) {
									suppContent = "";
								}
							}

							if (((Element) suppqnodeList.item(j)).
							getElementsByTagName("suppimgpath").item(0).getFirstChild()!=null){
								suppImgpath = ((Element) suppqnodeList.item(j))
										.getElementsByTagName("suppimgpath").item(0).getFirstChild().getNodeValue();
								if (suppImgpath == null) {
									suppImgpath = "";
								}
							}

							if (((Element) suppqnodeList.item(j)).
								getElementsByTagName("suppaudiopath").item(0).getFirstChild() != null) {
								suppAudiopath = ((Element) suppqnodeList.item(j))
										.getElementsByTagName("suppaudiopath").item(0).getFirstChild().getNodeValue();
								if (suppAudiopath == null) {
									suppAudiopath = "";
								}
							}
							SupplementInfo supplementInfo = new SupplementInfo();
							supplementInfo.setContent(suppContent);
							supplementInfo.setImgPath(suppImgpath);
							supplementInfo.setAudioPath(suppAudiopath);
							supplementList.add(supplementInfo);
							// Attaches the same list again after each added supplement, so a
							// question with no suppquestion entries never has setSupplements
							// called.
							question.setSupplements(supplementList);
						}
					}
					if (questions != null) {
						questions[i] = question;
					} else {
						break;
					}
				}

				// Counts the questions loaded so far from pageIndex, not from curPage. For
				// example, pageIndex 3 with qNum 5 gives 20 + 5 = 25, which reaches a totalCount
				// of 25 and marks the list as fully loaded.
				int loadedCount = ((pageIndex - 1) * 10) + qNum;
				if (loadedCount >= totalCount) {
					allLoaded = true;
					Message msg = new Message();
					msg.getData().putInt("index", 5);
					resultHandler.sendMessage(msg);
				}
				// Posted after the index 5 message, so the handler sees the all-loaded signal
				// before the page-ready signal.
				Message msg = new Message();
				msg.getData().putInt("index", 0);
				resultHandler.sendMessage(msg);
				succeeded = true;

			} else {
				// A zero total ends loading here: the request flag is cleared and no further pages
				// are expected.
				isRequesting = false;
				moreAvailable = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				resultHandler.sendMessage(msg);
				succeeded = true;
			}

		} else if (isSuccess.equals("error")) {
			// An "error" response posts index 2 but still returns false.
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			resultHandler.sendMessage(msg);
		}
		return succeeded;
	}

	/**
	 * Same parsing, defaults and message indexes as parseQuestionsXml, except that every outcome
	 * message goes to messageHandler instead of resultHandler. It also sets the shared fields
	 * totalCount, maxQuestionId, questions, supplementList and allLoaded, and on an empty result
	 * it resets isRequesting and moreAvailable.
	 */
	public boolean parseQuestionsXmlAlt(InputStream is) {
		boolean succeeded = false;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return succeeded;
		} catch (Exception e) {
			e.printStackTrace();
			return succeeded;
		}
		Document document = null;
		try {
			document = builder.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
			return succeeded;
		} catch (IOException e) {
			e.printStackTrace();
			return succeeded;
		} catch (Exception e) {
			e.printStackTrace();
			return succeeded;
		}

		Element rootElement;
		String isSuccess;
		try {
			rootElement = document.getDocumentElement();
			isSuccess = rootElement.getAttribute("response");
		} catch (Exception e) {
			e.printStackTrace();
			return succeeded;
		}
		if (isSuccess.equals("success")) {
			if (rootElement.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null) {
				totalCount = Integer.parseInt(rootElement
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}

			if (totalCount != 0) {

				int curPage = 0;
				if (rootElement.getElementsByTagName("curpage").item(0)
						.getFirstChild() != null) {
					curPage = Integer.parseInt(rootElement
							.getElementsByTagName("curpage").item(0)
							.getFirstChild().getNodeValue());
				}

				XmlElementReader.getElementText(rootElement, "currentTime", 0);

				int qNum = 10;
				if ((totalCount - curPage * 10) >= 0) {
					qNum = 10;
				} else {
					qNum = totalCount - (curPage - 1) * 10;
				}
				if (qNum > 0) {
					questions = new Question[qNum];
				}
				for (int i = 0; i < qNum; i++) {
					Question question = new Question();

					if (rootElement.getElementsByTagName("id").item(i)
							.getFirstChild() != null) {
						String id = rootElement.getElementsByTagName("id")
								.item(i).getFirstChild().getNodeValue();
						if (id != null) {
							question.setId(id);
							int idvalue = Integer.parseInt(id);
							if (Integer.parseInt(id) > maxQuestionId)
								maxQuestionId = Integer.parseInt(id);

						} else {
							question.setId("");
						}

					} else {
						question.setId("");
					}

					if (rootElement.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = rootElement
								.getElementsByTagName("state").item(i)
								.getFirstChild().getNodeValue();
						if (state != null) {
							question.setState(state);
						} else {
							question.setState("");
						}
					} else {
						question.setState("");
					}

					if (rootElement.getElementsByTagName("content")
							.item(i).getFirstChild() != null) {
						String qContent = rootElement
								.getElementsByTagName("content").item(i)
								.getFirstChild().getNodeValue();
						if (qContent != null) {
							question.setContent(qContent);
						} else {
							question.setContent("");
						}
					} else {
						question.setContent("");
					}

					if (rootElement.getElementsByTagName("qdatetime")
							.item(i).getFirstChild() != null) {
						String qDateTime = rootElement
								.getElementsByTagName("qdatetime").item(i)
								.getFirstChild().getNodeValue();
						if (qDateTime != null) {
							question.setQDateTime(qDateTime);
						} else {
							question.setQDateTime("");
						}
					} else {
						question.setQDateTime("");
					}

					if (rootElement.getElementsByTagName("qusername")
							.item(i).getFirstChild() != null) {
						String userName = rootElement
								.getElementsByTagName("qusername").item(i)
								.getFirstChild().getNodeValue();
						if (userName != null) {
							question.setQUserName(userName);
						} else {
							question.setQUserName("");
						}
					} else {
						question.setQUserName("");
					}

					if (rootElement.getElementsByTagName("imgpaths")
							.item(i).getFirstChild() != null) {
						String imgPaths = rootElement
								.getElementsByTagName("imgpaths").item(i)
								.getFirstChild().getNodeValue();
						if (imgPaths != null) {
							question.setImgPaths(imgPaths);
						} else {
							question.setImgPaths("");
						}
					} else {
						question.setImgPaths("");
					}

					if (rootElement.getElementsByTagName("audiopath")
							.item(i) != null) {
						if (rootElement.getElementsByTagName("audiopath")
								.item(i).getFirstChild() != null) {
							String audioPaths = rootElement
									.getElementsByTagName("audiopath")
									.item(i).getFirstChild().getNodeValue();
							if (audioPaths != null) {
								question.setAudioPath(audioPaths);
							} else {
								question.setAudioPath("");
							}
						} else {
							question.setAudioPath("");
						}
					} else {
						question.setAudioPath("");
					}

					if (rootElement.getElementsByTagName("bankid")
							.item(i).getFirstChild() != null) {
						String bankId = rootElement
								.getElementsByTagName("bankid").item(i)
								.getFirstChild().getNodeValue();
						if (bankId != null) {
							question.setBankId(bankId);
						} else {
							question.setBankId("");
						}
					} else {
						question.setBankId("");
					}

					if (rootElement.getElementsByTagName("quesid").item(i)
							.getFirstChild() != null) {
						String questionId = rootElement
								.getElementsByTagName("quesid").item(i)
								.getFirstChild().getNodeValue();
						if (questionId != null) {
							question.setQuesId(questionId);
						} else {
							question.setQuesId("");
						}
					} else {
						question.setQuesId("");
					}

					if (rootElement.getElementsByTagName("quserid")
							.item(i).getFirstChild() != null) {
						String qUserId = rootElement
								.getElementsByTagName("quserid").item(i)
								.getFirstChild().getNodeValue();
						if (qUserId != null) {
							question.setQUserId(qUserId);
						} else {
							question.setQUserId("");
						}
					} else {
						question.setQUserId("");
					}
					if (rootElement.getElementsByTagName("point").item(i)
							.getFirstChild() != null) {
						String point = rootElement
								.getElementsByTagName("point").item(i)
								.getFirstChild().getNodeValue();
						if (point != null) {
							question.setPoint(point);
						} else {
							question.setPoint("0");
						}
					} else {
						question.setPoint("0");
					}

					if (rootElement.getElementsByTagName("rewardpoint")
							.item(i).getFirstChild() != null) {
						String rewardPoint = rootElement
								.getElementsByTagName("rewardpoint")
								.item(i).getFirstChild().getNodeValue();
						if (rewardPoint != null) {
							question.setRewardPoint(rewardPoint);

						} else {
							question.setRewardPoint("0");
						}
					} else {
						question.setRewardPoint("0");
					}

					if (rootElement.getElementsByTagName("money").item(i)
							.getFirstChild() != null) {
						String reward = rootElement
								.getElementsByTagName("money").item(i)
								.getFirstChild().getNodeValue();
						if (reward != null) {
							question.setMoney(reward);
						} else {
							question.setMoney("0");
						}
					} else {
						question.setMoney("0");
					}

					if (rootElement.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = rootElement
								.getElementsByTagName("state").item(i)
								.getFirstChild().getNodeValue();
						if (state != null) {
							question.setState(state);
						} else {
							question.setState("");
						}
					} else {
						question.setState("");
					}

					if (rootElement.getElementsByTagName("answercount")
							.item(i) != null) {
						if (rootElement.getElementsByTagName("answercount")
								.item(i).getFirstChild() != null) {
							String answerCount = rootElement
									.getElementsByTagName("answercount")
									.item(i).getFirstChild().getNodeValue();

							if (answerCount != null) {
								question.setAnswerCount(answerCount);
							} else {
								question.setAnswerCount("0");
							}

						} else {
							question.setAnswerCount("0");
						}
					} else {
						question.setAnswerCount("0");
					}

					if (rootElement.getElementsByTagName("questionpicpath")
							.item(i) != null) {
						if (rootElement
								.getElementsByTagName("questionpicpath")
								.item(i).getFirstChild() != null) {
							String picpath = rootElement
									.getElementsByTagName("questionpicpath")
									.item(i).getFirstChild().getNodeValue();

							if (picpath != null) {
								question.setQuestionPicPath(picpath);
							} else {
								question.setQuestionPicPath("");
							}

						} else {
							question.setQuestionPicPath("");
						}
					} else {
						question.setQuestionPicPath("");
					}

					if (rootElement.getElementsByTagName("msgNos").item(i) != null) {
						if (rootElement.getElementsByTagName("msgNos")
								.item(i).getFirstChild() != null) {
							String msgNos = rootElement
									.getElementsByTagName("msgNos").item(i)
									.getFirstChild().getNodeValue();

							if (msgNos != null) {
								question.setMsgNos(msgNos);
							} else {
								question.setMsgNos("");
							}

						} else {
							question.setMsgNos("");
						}
					} else {
						question.setMsgNos("");
					}

					NodeList suppqnodeList = null;

					try {
						NodeList temp;
						if (rootElement.getElementsByTagName("suppquestions") != null) {
							temp = rootElement
									.getElementsByTagName("suppquestions");
						} else {
							temp = null;
						}

						// Same lookup as in parseQuestionsXml; a missing i-th suppquestions
						// element sets the list to null here instead of leaving it unset.
						if ((Element) temp.item(i) != null && ((Element) temp.item(i))
								.getElementsByTagName("suppquestion") != null) {

									suppqnodeList = ((Element) temp.item(i))
											.getElementsByTagName("suppquestion");
						} else {
							suppqnodeList = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					supplementList = new ArrayList();
					if (suppqnodeList != null && suppqnodeList.getLength() > 0) {
						for (int j = 0; j < suppqnodeList.getLength(); j++) {
							String suppContent = "";
							String suppImgpath ="";
							String suppAudiopath ="";
							if (((Element) suppqnodeList.item(j)).
								getElementsByTagName("suppcontent").item(0).getFirstChild()!=null){
								suppContent = ((Element) suppqnodeList.item(j))
										.getElementsByTagName("suppcontent").item(0).getFirstChild().getNodeValue();

								if (suppContent == null) {
									suppContent = "";
								}
							}

							if (((Element) suppqnodeList.item(j)).
							getElementsByTagName("suppimgpath").item(0).getFirstChild()!=null){
								suppImgpath = ((Element) suppqnodeList.item(j))
										.getElementsByTagName("suppimgpath").item(0).getFirstChild().getNodeValue();
								if (suppImgpath == null) {
									suppImgpath = "";
								}
							}

							if (((Element) suppqnodeList.item(j)).
								getElementsByTagName("suppaudiopath").item(0).getFirstChild() != null) {
								suppAudiopath = ((Element) suppqnodeList.item(j))
										.getElementsByTagName("suppaudiopath").item(0).getFirstChild().getNodeValue();
								if (suppAudiopath == null) {
									suppAudiopath = "";
								}
							}
							SupplementInfo supplementInfo = new SupplementInfo();
							supplementInfo.setContent(suppContent);
							supplementInfo.setImgPath(suppImgpath);
							supplementInfo.setAudioPath(suppAudiopath);
							supplementList.add(supplementInfo);
							question.setSupplements(supplementList);
						}
					}
					if (questions != null) {
						questions[i] = question;
					} else {
						break;
					}
				}

				// Same loaded-count check as in parseQuestionsXml, with pageIndex taken as the
				// page just parsed.
				int loadedCount = ((pageIndex - 1) * 10) + qNum;
				if (loadedCount >= totalCount) {
					allLoaded = true;
					Message msg = new Message();
					msg.getData().putInt("index", 5);
					messageHandler.sendMessage(msg);
				}
				Message msg = new Message();
				msg.getData().putInt("index", 0);
				messageHandler.sendMessage(msg);
				succeeded = true;

			} else {
				isRequesting = false;
				moreAvailable = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				messageHandler.sendMessage(msg);
				succeeded = true;
			}

		} else if (isSuccess.equals("error")) {
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			messageHandler.sendMessage(msg);
		}
		return succeeded;
	}

	public void reloadQuestions() {
		// Starts over from page 1, but only when no load is running; otherwise the call does
		// nothing at all.
		if (!isRequesting) {
			pageIndex = 1;
			questionList.clear();
			moreAvailable = true;
			if (supplementList != null) {
				supplementList.clear();
			}
			// Any exception from notifying the adapter, including one thrown while the adapter is
			// still null, is printed and sent to messageHandler as index 6 with its text under
			// "error"; the reload then goes on.
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				try {
					e.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error", e.toString());
					messageHandler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error", ex.toString());
					messageHandler.sendMessage(msg);
				}
			}
			// Clears the initial-load and all-loaded markers so the footer and scroll loading act
			// as they do for a fresh list.
			isInitial = false;
			allLoaded = false; // 还原

			// isRequesting is still false at this point, so this always starts the page-1 load.
			loadMoreQuestions();
		}
	}

	/**
	 * Sends a UI message with the given index and text under "msg"; any thread may call it, since
	 * the Handler delivers the message on its own thread.
	 */
	final void postMessage(int index, String msgString) {
		Message msg = new Message();
		msg.getData().putInt("index", index);
		msg.getData().putString("msg", msgString);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Inflates the list footer without a parent and disables it; its button runs the footer click
	 * listener, which can try the load again after showFootError.
	 */
	public void initFootView() {
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.question_listfoot, null);
		footView.setEnabled(false);
		footButton = (Button) footView.findViewById(R.id.listfoot_btn);
		footProgress = (ProgressBar) footView
				.findViewById(R.id.listfoot_progressbar);
		footText = (TextView) footView.findViewById(R.id.listfoot_text);
		footImage = (ImageView) footView.findViewById(R.id.listfoot_img);
		footButton.setOnClickListener(new RaceFooterClickListener(this));
	}

	/**
	 * Footer state while a page is loading: spinner and text are shown, and the retry button and
	 * image are hidden.
	 */
	public void showFootLoading() {
		footView.setVisibility(View.VISIBLE);
		footButton.setVisibility(View.GONE);
		footImage.setVisibility(View.GONE);
		footProgress.setVisibility(View.VISIBLE);
		footText.setText("正在加载");
	}

	/**
	 * Footer state after a failed load: spinner hidden, retry button and image shown.
	 */
	public void showFootError() {
		footView.setVisibility(View.VISIBLE);
		footProgress.setVisibility(View.GONE);
		footButton.setVisibility(View.VISIBLE);
		footImage.setVisibility(View.VISIBLE);
		footText.setText("加载失败!");
	}

	/**
	 * Field initializers run when the fragment is constructed, so this receiver exists before
	 * onCreateView registers it for "choose.broadcast.action".
	 */
	BroadcastReceiver chooseReceiver = new BankIdsReceiver(this);

	/**
	 * 设置最近更新
	 */
	final void refreshLastUpdatedLabel() {
		// Stamps the current time in month-day hour:minute form on the refresh header.
		String label = formatTime(System.currentTimeMillis());
		refreshView.setLastUpdatedLabel(label);
	}

	/**
	 * 时间转化为String
	 * 
	 * @param time
	 * @return
	 */
	private String formatTime(long time) {
		// Zero maps to an empty label, and any other time is formatted with dateFormat.
		return (0l == time ? "" : dateFormat.format(new Date(time)));
	}

	public boolean hasLoadedOnce = false;

	@Override
	public void onPause() {
		super.onPause();
		// onResume and onPause bracket the page-view timing that the analytics library records
		// under this class's name, so the two calls stay paired.
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空子FragmentManager的引用
		try {
			// If the platform's Fragment has no such field, or access is refused, the exception is
			// swallowed and detach goes on unchanged.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
