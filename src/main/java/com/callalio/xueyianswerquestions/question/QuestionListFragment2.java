/*
 * Shows the user's questions in a pull-to-refresh list and fills it by parsing XML responses for
 * question pages and for a selected question's supplements. onCreateView builds the list view,
 * registers two broadcast receivers, prepares the footer and starts the first load. loadQuestions
 * and loadSupplements share the loading flag, so neither starts a thread while it is set. The
 * parse methods write into the shared fields questions, questionList, supplements and the paging
 * counters. They report to the UI through handler messages whose "index" value picks the case: 0
 * for a parsed result, 2 for an "error" response, 4 for an empty result and 5 for the last page,
 * while refresh sends 6 with the text of a caught exception.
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

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.adapter.QuestionListAdapter;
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
public class QuestionListFragment2 extends Fragment {
	ListView listView;
	QuestionListAdapter adapter;
	// Rows shown by the adapter; the receivers, sendReloadBroadcast and parseSupplements all index
	// into it by position.
	List<Question> questionList;
	// Holds the most recently parsed page, sized to that page's itemCount, at most 10.
	Question[] questions;
	private SupplementInfo currentSupplement;
	SharedPreferences preferences;
	private SharedPreferences settingPrefs;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	boolean pullDown = true;
	String questionListUrl = ApiUrls.myQuestionList,
			supplementListUrl = ApiUrls.suppQuestionList;
	// loading is set before each load thread starts and blocks refresh and further loads while
	// true; in this class it is cleared only on the empty-result path of parseQuestions and
	// parseSupplements.
	boolean loading = false, initialLoad = true, firstPageLoaded = true;
	// pageIndex is 1-based and drives the last-page test in parseQuestions; refresh resets it to
	// 1.
	int pageIndex = 1, supplementQuestionId = 0;
	// totalCount comes from the "allcount" element and keeps its old value when that element has
	// no text.
	private int pageCount = 0, totalCount = 0;
	boolean hasData = true;
	private boolean lastPageReached = false;
	boolean pendingReload = false;
	// Index into questionList of the chosen question, -1 for none; sendReloadBroadcast and
	// parseSupplements need it to point at an existing row before they run.
	int selectedPosition = -1;
	View footView;
	private TextView footText;
	private ImageView footImage;
	private ProgressBar footProgressBar;
	private Button loadMoreButton;
	String[] subjectNames;
	PullToRefreshListView refreshView;
	private boolean suppLoaded = false;
	// Raw list rebuilt for each parsed question or supplement response; refresh and onDestroyView
	// empty the most recent one.
	private ArrayList supplements = null;
	BroadcastReceiver refreshReceiver = new QuestionDeletedReceiver(this),
			reloadReceiver = new ReloadReceiver(this);
	// Both handlers read the "index" int from each message's data bundle to choose what to show.
	Handler supplementHandler = new SupplementHandler(this),
			questionHandler = new ListUpdateHandler(this);
	public boolean active = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// settingPrefs and preferences both open the same private "SETTINGInfos" file.
		settingPrefs = getActivity().getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
		refreshView = new PullToRefreshListView(this.getActivity());
		listView = refreshView.getRefreshableView();
		// Pull-up loading is turned off and loading more happens on scroll, while pulling down
		// goes to PullRefreshListener.
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		// Both receivers are registered on every view creation and unregistered in onDestroyView,
		// so the two calls stay paired one-to-one.
		IntentFilter intentFilter = new IntentFilter("shuaxin.broadcast.action");
		getActivity().registerReceiver(refreshReceiver, intentFilter);
		IntentFilter filter = new IntentFilter("main.broadcast.reload");
		getActivity().registerReceiver(reloadReceiver, filter);
		preferences = getActivity().getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
		// A new empty list is created on every view creation, before the listeners and the first
		// load that use it.
		questionList = new ArrayList();
		refreshView
				.setOnRefreshListener(new PullRefreshListener(this));
		updateLastUpdatedLabel();
		listView.setOnItemClickListener(new ItemClickListener(this));
		// The footer views must exist before loadQuestions starts, since showLoading and
		// showLoadFailed change them.
		initFooter();
		loadQuestions();
		return refreshView;
	}

	// Sends "zwzd.broadcast.reload", attaching the selected question's last supplement under
	// "QuestionBCInfo" when it has any; with no supplements the intent goes out with no extras.
	final void sendReloadBroadcast() {
		Intent intent = new Intent("zwzd.broadcast.reload");
		if (questionList.get(selectedPosition).getSupplements() != null
				&& questionList.get(selectedPosition).getSupplements().size() > 0) {
			SupplementInfo supplementBCInfo = new SupplementInfo();
			// The last element is at size minus one, so with three supplements the one at index 2
			// is sent.
			supplementBCInfo = questionList.get(selectedPosition)
					.getSupplements().get(
					questionList.get(selectedPosition).getSupplements()
							.size() - 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("QuestionBCInfo", supplementBCInfo);
			intent.putExtras(bundle);
		}
		getActivity().sendBroadcast(intent);
	}
	
	// The flag is set on the calling thread before the thread starts, so a second call right after
	// this one does nothing.
	final void loadQuestions() {
		if (!loading) {
			loading = true;
			new PageLoadThread(this).start();
		}
	}

	final void loadSupplements() {
		if (!loading) {
			loading = true;
			new SupplementLoadThread(this).start();
		}
	}

	// Parses one supplement response and replaces the supplements of the question at
	// selectedPosition with the ones found. Returns true for a "success" response; every failure
	// to build the parser, parse the stream or read the root returns false without sending a
	// message.
	public boolean parseSupplements(InputStream inputStream) {
		boolean success = false;
		NodeList questionNodes = null, suppNodes = null;
		DocumentBuilderFactory factory = null;
		factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off DOCTYPE declarations; a parser that rejects this feature throws, the
			// exception is ignored and parsing goes on with default settings.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// 解析器不支持该特性时忽略
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return success;
		} catch (Exception e1) {
			e1.printStackTrace();
			return success;
		}
		Document xmldoc = null;
		try {
			xmldoc = builder.parse(inputStream);
		} catch (SAXException e1) {
			e1.printStackTrace();
			return success;
		} catch (IOException e1) {
			e1.printStackTrace();
			return success;
		} catch (Exception e1) {
			e1.printStackTrace();
			return success;
		}
		Element questionDoc = null;
		String response = "";
		try {
			questionDoc = xmldoc.getDocumentElement();
			// The root's "response" attribute picks the branch; any value other than "success" or
			// "error" returns false with no message.
			response = questionDoc.getAttribute("response");
		} catch (Exception e1) {
			e1.printStackTrace();
			return success;
		}
		if (response.equals("success")) {
			if (questionDoc.getElementsByTagName("suppquestions") == null) {
				loading = false;
				hasData = false;
				Message message = new Message();
				message.getData().putInt("index", 4);
				supplementHandler.sendMessage(message);
				return true;
			}
			try {
				if (questionDoc.getElementsByTagName("suppquestions") != null) {
					questionNodes = questionDoc
							.getElementsByTagName("suppquestions");
				}
				// Only the first "suppquestions" element is read here, so a response for one
				// question is expected.
				if (((Element) questionNodes.item(0)) != null) {
					if (((Element) questionNodes.item(0))
							.getElementsByTagName("suppquestion") != null) {
						suppNodes = ((Element) questionNodes.item(0))
								.getElementsByTagName("suppquestion");
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String suppcontent, suppimgpaths, suppaudiopath;
			// The selected question's current list is emptied before parsing, so with no
			// "suppquestion" nodes it ends with an empty list.
			questionList.get(selectedPosition).getSupplements()
					.clear();
			supplements = new ArrayList();
			if (suppNodes != null) {
				if (suppNodes.getLength() > 0) {
					for (int j = 0; j < suppNodes.getLength(); j++) {
						// Each field takes the text of the first matching child element; when that
						// element has no child node the field becomes an empty string.
						if (((Element) suppNodes.item(j))
								.getElementsByTagName("suppcontent").item(0)
								.getFirstChild() != null) {
							suppcontent = ((Element) suppNodes.item(j))
									.getElementsByTagName("suppcontent").item(0)
									.getFirstChild().getNodeValue();
							if (suppcontent == null)
								suppcontent = "";
						} else {
							suppcontent = "";
						}

						if (((Element) suppNodes.item(j))
								.getElementsByTagName("suppimgpath").item(0)
								.getFirstChild() != null) {
							suppimgpaths = ((Element) suppNodes.item(j))
									.getElementsByTagName("suppimgpath").item(0)
									.getFirstChild().getNodeValue();
							if (suppimgpaths == null)
								suppimgpaths = "";
						} else {
							suppimgpaths = "";
						}
						if (((Element) suppNodes.item(j))
								.getElementsByTagName("suppaudiopath").item(0)
								.getFirstChild() != null) {
							suppaudiopath = ((Element) suppNodes.item(j))
									.getElementsByTagName("suppaudiopath")
									.item(0).getFirstChild().getNodeValue();
							if (suppaudiopath == null)
								suppaudiopath = "";
						} else {
							suppaudiopath = "";
						}
						currentSupplement = new SupplementInfo();
						currentSupplement.setContent(suppcontent);
						currentSupplement.setImagePath(suppimgpaths);
						currentSupplement.setAudioPath(suppaudiopath);
						supplements.add(currentSupplement);
						// The same list is set on every pass, so after the loop the question holds
						// every parsed supplement in document order.
						questionList.get(selectedPosition).setSupplements(supplements);
					}
				}
			}
			Message message = new Message();
			message.getData().putInt("index", 0);
			supplementHandler.sendMessage(message);
			success = true;
		} else if (response.equals("error")) {
			Message message = new Message();
			message.getData().putInt("index", 2);
			supplementHandler.sendMessage(message);
		}
		return success;
	}

	@SuppressWarnings("unchecked")
	public boolean parseQuestions(InputStream inputStream) {
		boolean success = false;
		NodeList questionNodes = null, suppNodes = null;
		DocumentBuilderFactory factory = null;
		factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// 解析器不支持该特性时忽略
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return success;
		} catch (Exception e1) {
			e1.printStackTrace();
			return success;
		}
		Document xmldoc = null;
		try {
			xmldoc = builder.parse(inputStream);
		} catch (SAXException e1) {
			e1.printStackTrace();
			return success;
		} catch (IOException e1) {
			e1.printStackTrace();
			return success;
		} catch (Exception e1) {
			e1.printStackTrace();
			return success;
		}
		Element questionDoc;
		String response = "";
		try {
			questionDoc = xmldoc.getDocumentElement();
			response = questionDoc.getAttribute("response");
		} catch (Exception e1) {
			e1.printStackTrace();
			return success;
		}
		if (response.equals("success")) {
			if (questionDoc.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null)
				totalCount = Integer.parseInt(questionDoc
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			// An empty result clears loading and hasData and reports index 4 without touching
			// questions.
			if (totalCount == 0) {
				loading = false;
				hasData = false;
				Message message = new Message();
				message.getData().putInt("index", 4);
				questionHandler.sendMessage(message);
				return true;
			}
			int currentPage = 0;
			if (questionDoc.getElementsByTagName("curpage").item(0)
					.getFirstChild() != null)
				currentPage = Integer.parseInt(questionDoc
						.getElementsByTagName("curpage").item(0)
						.getFirstChild().getNodeValue());
			XmlElementReader.getElementText(questionDoc, "currentTime", 0);
			int itemCount = 0;
			// itemCount is 10 unless the current page is the partial last one. With totalCount 25:
			// page 2 gives 25 - 20 = 5 >= 0, so 10 items; page 3 gives 25 - 30 < 0, so 25 - 20 = 5
			// items. A missing "curpage" leaves currentPage at 0, giving 10.
			if (totalCount - currentPage * 10 >= 0) {
				itemCount = 10;
			} else
				itemCount = totalCount - (currentPage - 1) * 10;
			// When itemCount is not positive, questions is not reallocated. Any earlier array
			// stays in place.
			if (itemCount > 0) {
				questions = new Question[itemCount];
			}
			String id, content, qdateTime, qUserId, username, answerShow, isdelete, imgPaths, audioPath, bankid, quesId, point, money, state, answercount, questionpicpath, msgNos;
			// The i-th question reads the i-th occurrence of each tag anywhere in the document, so
			// tags are paired by their order.
			for (int i = 0; i < itemCount; i++) {
				Question question = new Question();
				// Each string field falls back to an empty string when its element has no child
				// node or the child's value is null.
				if (questionDoc.getElementsByTagName("id").item(i)
						.getFirstChild() != null) {
					id = questionDoc.getElementsByTagName("id").item(i)
							.getFirstChild().getNodeValue();
					if (id != null) {
						question.setId(id);
					} else
						question.setId("");
				} else
					question.setId("");
				if (questionDoc.getElementsByTagName("content").item(i)
						.getFirstChild() != null) {
					content = questionDoc.getElementsByTagName("content")
							.item(i).getFirstChild().getNodeValue();
					if (content != null) {
						question.setContent(content);
					} else
						question.setContent("");
				} else
					question.setContent("");
				if (questionDoc.getElementsByTagName("qdatetime").item(i)
						.getFirstChild() != null) {
					qdateTime = questionDoc.getElementsByTagName("qdatetime")
							.item(i).getFirstChild().getNodeValue();
					if (qdateTime != null) {
						question.setQuestionDateTime(qdateTime);
					} else
						question.setQuestionDateTime("");
				} else
					question.setQuestionDateTime("");
				if (questionDoc.getElementsByTagName("quserid").item(i)
						.getFirstChild() != null) {
					qUserId = questionDoc.getElementsByTagName("quserid")
							.item(i).getFirstChild().getNodeValue();
					if (qUserId != null) {
						question.setQuestionUserId(qUserId);
					} else
						question.setQuestionUserId("");
				} else
					question.setQuestionUserId("");
				if (questionDoc.getElementsByTagName("qusername").item(i)
						.getFirstChild() != null) {
					username = questionDoc.getElementsByTagName("qusername")
							.item(i).getFirstChild().getNodeValue();
					if (username != null) {
						question.setQuestionUserName(username);
					} else
						question.setQuestionUserName("");
				} else
					question.setQuestionUserName("");
				if (questionDoc.getElementsByTagName("isanswershow").item(i)
						.getFirstChild() != null) {
					answerShow = questionDoc
							.getElementsByTagName("isanswershow").item(i)
							.getFirstChild().getNodeValue();
					if (answerShow != null) {
						question.setAnswerShow(answerShow);
					} else
						question.setAnswerShow("");
				} else
					question.setAnswerShow("");
				if (questionDoc.getElementsByTagName("isdelete").item(i)
						.getFirstChild() != null) {
					isdelete = questionDoc.getElementsByTagName("isdelete")
							.item(i).getFirstChild().getNodeValue();
					if (isdelete != null) {
						question.setIsDelete(isdelete);
					} else
						question.setIsDelete("");
				} else
					question.setIsDelete("");
				if (questionDoc.getElementsByTagName("imgpaths").item(i)
						.getFirstChild() != null) {
					imgPaths = questionDoc.getElementsByTagName("imgpaths")
							.item(i).getFirstChild().getNodeValue();
					if (imgPaths != null) {
						question.setImagePaths(imgPaths);
					} else
						question.setImagePaths("");
				} else
					question.setImagePaths("");
				// For "audiopath", "answercount", "questionpicpath" and "msgNos" a missing i-th
				// element is allowed; the other tags are dereferenced without that check and must
				// appear at least itemCount times.
				if (questionDoc.getElementsByTagName("audiopath").item(i) != null) {
					if (questionDoc.getElementsByTagName("audiopath").item(i)
							.getFirstChild() != null) {
						audioPath = questionDoc
								.getElementsByTagName("audiopath").item(i)
								.getFirstChild().getNodeValue();
						if (audioPath != null) {
							question.setAudioPath(audioPath);
						} else
							question.setAudioPath("");
					} else
						question.setAudioPath("");
				} else
					question.setAudioPath("");
				if (questionDoc.getElementsByTagName("bankid").item(i)
						.getFirstChild() != null) {
					bankid = questionDoc.getElementsByTagName("bankid").item(i)
							.getFirstChild().getNodeValue();
					if (bankid != null) {
						question.setBankId(bankid);
					} else
						question.setBankId("");
				} else
					question.setBankId("");

				if (questionDoc.getElementsByTagName("quesid").item(i)
						.getFirstChild() != null) {
					quesId = questionDoc.getElementsByTagName("quesid").item(i)
							.getFirstChild().getNodeValue();
					if (quesId != null) {
						question.setQuesId(quesId);
					} else
						question.setQuesId("");
				} else
					question.setQuesId("");

				// Point, money and answer count fall back to "0" rather than an empty string.
				if (questionDoc.getElementsByTagName("point").item(i)
						.getFirstChild() != null) {
					point = questionDoc.getElementsByTagName("point").item(i)
							.getFirstChild().getNodeValue();
					if (point != null) {
						question.setPoint(point);
					} else
						question.setPoint("0");
				} else
					question.setPoint("0");

				if (questionDoc.getElementsByTagName("money").item(i)
						.getFirstChild() != null) {
					money = questionDoc.getElementsByTagName("money").item(i)
							.getFirstChild().getNodeValue();
					if (money != null) {
						question.setMoney(money);
					} else
						question.setMoney("0");
				} else
					question.setMoney("0");

				if (questionDoc.getElementsByTagName("state").item(i)
						.getFirstChild() != null) {
					state = questionDoc.getElementsByTagName("state").item(i)
							.getFirstChild().getNodeValue();
					if (state != null) {
						question.setState(state);
					} else
						question.setState("");
				} else
					question.setState("");

				if (questionDoc.getElementsByTagName("answercount").item(i) != null) {
					if (questionDoc.getElementsByTagName("answercount").item(i)
							.getFirstChild() != null) {
						answercount = questionDoc
								.getElementsByTagName("answercount").item(i)
								.getFirstChild().getNodeValue();
						if (answercount != null) {
							question.setAnswerCount(answercount);
						} else
							question.setAnswerCount("0");
					} else
						question.setAnswerCount("0");
				} else
					question.setAnswerCount("0");

				if (questionDoc.getElementsByTagName("questionpicpath").item(i) != null) {
					if (questionDoc.getElementsByTagName("questionpicpath")
							.item(i).getFirstChild() != null) {
						questionpicpath = questionDoc
								.getElementsByTagName("questionpicpath").item(i)
								.getFirstChild().getNodeValue();
						if (questionpicpath != null) {
							question.setQuestionPicPath(questionpicpath);
						} else
							question.setQuestionPicPath("");
					} else
						question.setQuestionPicPath("");
				} else
					question.setQuestionPicPath("");

				if (questionDoc.getElementsByTagName("msgNos").item(i) != null) {
					if (questionDoc.getElementsByTagName("msgNos").item(i)
							.getFirstChild() != null) {
						msgNos = questionDoc.getElementsByTagName("msgNos")
								.item(i).getFirstChild().getNodeValue();
						if (msgNos != null) {
							question.setMsgNos(msgNos);
						} else
							question.setMsgNos("");
					} else
						question.setMsgNos("");
				} else
					question.setMsgNos("");

				// Reset for each question so one without its own "suppquestions" element does not
				// reuse the previous question's nodes.
				questionNodes = null;
				suppNodes = null;
				try {
					if (questionDoc.getElementsByTagName("suppquestions") != null) {
						questionNodes = questionDoc
								.getElementsByTagName("suppquestions");
					}
					// The i-th "suppquestions" element belongs to the i-th question; a missing one
					// leaves suppNodes null and the question gets no supplements.
					if (((Element) questionNodes.item(i)) != null) {
						if (((Element) questionNodes.item(i))
								.getElementsByTagName("suppquestion") != null) {
							suppNodes = ((Element) questionNodes.item(i))
									.getElementsByTagName("suppquestion");
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String suppcontent, suppimgpaths, suppaudiopath;
				// A new list per question, so each question holds its own supplements.
				supplements = new ArrayList();
				if (suppNodes != null) {
					if (suppNodes.getLength() > 0) {
						for (int j = 0; j < suppNodes.getLength(); j++) {
							if (((Element) suppNodes.item(j))
									.getElementsByTagName("suppcontent")
									.item(0).getFirstChild() != null) {
								suppcontent = ((Element) suppNodes.item(j))
										.getElementsByTagName("suppcontent")
										.item(0).getFirstChild().getNodeValue();
								if (suppcontent == null)
									suppcontent = "";
							} else {
								suppcontent = "";
							}
							// Writes each supplement's content to standard output.
							System.out.println("suppcontent++++++++" + suppcontent);

							if (((Element) suppNodes.item(j))
									.getElementsByTagName("suppimgpath")
									.item(0).getFirstChild() != null) {
								suppimgpaths = ((Element) suppNodes.item(j))
										.getElementsByTagName("suppimgpath")
										.item(0).getFirstChild().getNodeValue();
								if (suppimgpaths == null)
									suppimgpaths = "";
							} else {
								suppimgpaths = "";
							}
							if (((Element) suppNodes.item(j))
									.getElementsByTagName("suppaudiopath")
									.item(0).getFirstChild() != null) {
								suppaudiopath = ((Element) suppNodes.item(j))
										.getElementsByTagName("suppaudiopath")
										.item(0).getFirstChild().getNodeValue();
								if (suppaudiopath == null)
									suppaudiopath = "";
							} else {
								suppaudiopath = "";
							}
							SupplementInfo currentSupplement = new SupplementInfo();
							currentSupplement.setContent(suppcontent);
							currentSupplement.setImagePath(suppimgpaths);
							currentSupplement.setAudioPath(suppaudiopath);
							supplements.add(currentSupplement);
							question
									.setSupplements(supplements);
						}
					}
				}

				if (questions != null) {
					questions[i] = question;
				} else {
					break;
				}
			}
			// Uses the field pageIndex, not "curpage". With pageIndex 3, itemCount 5 and
			// totalCount 25, 20 + 5 >= 25, so the last page is flagged and index 5 is queued
			// before the index 0 message.
			if ((pageIndex - 1) * 10 + itemCount >= totalCount) {
				lastPageReached = true;
				Message message = new Message();
				message.getData().putInt("index", 5);
				questionHandler.sendMessage(message);
			}
			Message message = new Message();
			message.getData().putInt("index", 0);
			questionHandler.sendMessage(message);
			return true;
		} else if (response.equals("error")) {
			Message message = new Message();
			message.getData().putInt("index", 2);
			questionHandler.sendMessage(message);
			return false;
		}
		return success;
	}

	/**
	 * 刷新列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void refresh() {
		// Does nothing while a load is running; otherwise goes back to page 1, empties the list
		// and the latest supplement list, and restores hasData before reloading.
		if (!loading) {
			pageIndex = 1;
			questionList.clear();
			hasData = true;
			if (supplements != null) {
				supplements.clear();
			}
			try {
				// An exception from the adapter is reported as index 6 with its text under
				// "error", and the refresh still continues.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				try {
					e.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error", e.toString());
					questionHandler.sendMessage(msg);
				} catch (Exception e2) {
					e2.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error", e2.toString());
					questionHandler.sendMessage(msg);
				}
			}
			// Both flags are reset before loadQuestions so the fresh load starts without the
			// last-page state of the old list.
			initialLoad = false;
			lastPageReached = false;
			loadQuestions();
		}
	}

	/**
	 * 通过列表Handler发送消息
	 */
	final void postMessage(int index, String message) {
		// Carries the text under "msg", unlike refresh, which uses "error".
		Message msg = new Message();
		msg.getData().putInt("index", index);
		msg.getData().putString("msg", message);
		questionHandler.sendMessage(msg);
	}

	/**
	 * 初始化ListView的列表底部视图
	 */
	public void initFooter() {
		// The footer is inflated without a parent and is not attached to the list here.
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.question_listfoot, null);
		footView.setEnabled(false);
		loadMoreButton = (Button) footView.findViewById(R.id.listfoot_btn);
		footProgressBar = (ProgressBar) footView
				.findViewById(R.id.listfoot_progressbar);
		footText = (TextView) footView.findViewById(R.id.listfoot_text);
		footImage = (ImageView) footView.findViewById(R.id.listfoot_img);
		// The footer button's listener gets this fragment.
		loadMoreButton.setOnClickListener(new MyQuestionsRetryClickListener(this));
	}

	/**
	 * 显示正在加载更多问题
	 */
	public void showLoading() {
		// The progress bar is shown while the retry button and image are hidden.
		footView.setVisibility(View.VISIBLE);
		loadMoreButton.setVisibility(View.GONE);
		footImage.setVisibility(View.GONE);
		footProgressBar.setVisibility(View.VISIBLE);
		footText.setText("正在加载");
	}

	/**
	 * 显示加载失败
	 */
	public void showLoadFailed() {
		footView.setVisibility(View.VISIBLE);
		// The reverse of showLoading: the progress bar is hidden and the retry button and image
		// are shown.
		footProgressBar.setVisibility(View.GONE);
		loadMoreButton.setVisibility(View.VISIBLE);
		footImage.setVisibility(View.VISIBLE);
		footText.setText("加载失败!");
	}

	final void updateLastUpdatedLabel() {
		// Stamps the pull-to-refresh header with the current time as "MM-dd HH:mm".
		String label = formatTime(System.currentTimeMillis());
		refreshView.setLastUpdatedLabel(label);
	}

	private String formatTime(long time) {
		// A time of 0 gives an empty label instead of a formatted date.
		return (0L == time) ? "" : timeFormat.format(new Date(time));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 清除子FragmentManager的引用
		try {
			// Uses reflection to set Fragment's private child manager field to null after
			// detaching; if the field is absent or cannot be set, the exception is swallowed and
			// nothing changes.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking starts in onResume and ends in onPause, both under the class's full name.
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onDestroyView() {
		// Empties the most recent supplement list before the view goes away.
		if (supplements != null) {
			supplements.clear();
		}
		// Unregistering here matches the registration in onCreateView, so a recreated view
		// registers the same receivers again.
		if (refreshReceiver != null)
			getActivity().unregisterReceiver(refreshReceiver);
		if (reloadReceiver != null)
			getActivity().unregisterReceiver(reloadReceiver);
		super.onDestroyView();
	}
}
