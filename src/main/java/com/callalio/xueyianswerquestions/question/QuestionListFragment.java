/*
 * Shows a paged list of questions in a pull-to-refresh list and turns the server's XML pages into
 * Question objects. onCreateView registers three broadcast receivers, builds the list and its
 * footer, and starts a first load. Loads are started as new thread objects behind the shared
 * isLoading flag. The two parse methods fill questionInfos with at most ten questions per page and
 * update totalCount, maxQuestionId and isLastPage. They report each outcome to a Handler as a
 * message whose "index" entry selects the case. refresh resets paging and reloads from page one,
 * and onDestroyView undoes the receiver registrations made in onCreateView.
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Most fields are package-private. The listeners, receivers, handlers and threads created in this
 * class are each constructed with this fragment, so it is the shared context they are given.
 */
@SuppressLint("NewApi")
public class QuestionListFragment extends Fragment {
	
	// 定义问题列表
	List questionList;
	// 配置变量
	SharedPreferences settings;
	// 定义listView投影集合
	String[] subjectNames;
	// 定义问题列表适配器
	HallQuestionListAdapter adapter;
	// 定义listView
	ListView listView;
	// 定义问题列表的footer
	View footerView;
	// 定义footer组件
	private Button footerButton;
	/**
	 * These footer widgets are set by initFooter and switched by showLoading and showLoadFailed.
	 * They stay null until onCreateView has run.
	 */
	private ProgressBar footerProgress;
	private TextView footerText;
	private ImageView footerImage;
	// 定义下拉刷新listview
	PullToRefreshListView pullToRefreshListView;
	// 时间显示
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	// 是否自动加载
	boolean pullDown = true;
	// 定义服务器地址
	String serverUrl = ApiUrls.questionList;
	// 定义异步任务是否正在加载标志
	boolean isLoading = false;
	// 定义是否需要重新加载标志
	boolean needReload = true;
	// 定义是否还可以加载更多标志
	boolean canLoadMore = true;
	// 定义页面索引
	int pageIndex = 1;
	// 定义总元素个数
	private int totalCount = 0;
	// 定义是否还是否有更多内容可以加载
	boolean hasMoreData = true;
	// 定义是否已经到列表的最后一页
	private boolean isLastPage = false;
	// 定义数组对象, 即问题基本信息
	Question questionInfos[];
	// 定义是否正在刷新标志
	boolean isRefreshing = false;
	// 定义直接传递参数
	String categoryId = "0";
	String keyword = "";
	// 定义记录选择行号的变量
	int selectedIndex = -1;
	// 定义记录当前最新问题时间
	String latestQuestionTime = "";
	// 定义当前最大问题ID
	int maxQuestionId = 0;
	// 定义补充信息集合
	private ArrayList supplementList = null;
	// 创建列表问题获取Handler对象
	Handler dataHandler = new DekaronPageHandler(this);
	// 创建UIHandle对象
	Handler uiHandler = new QuestionHandler(this);
	// 定义有关页面初始化
	public boolean initialized = false;
	
	// 监听广播得到传送过来的题库范围
	BroadcastReceiver chooseReceiver = new DekaronBankIdsReceiver(this);
	// 监听广播接受刷新
	BroadcastReceiver reloadReceiver = new UpdateReceiver(this);
	// 监听广播得到传送过来得问题ID
	BroadcastReceiver updateCountReceiver = new AnswerCountReceiver(this);
	
	/**
	 * Nothing is set up here. Receivers, list and footer are all created in onCreateView, so they
	 * are rebuilt each time the view is recreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the view from scratch on every call, including a fresh empty questionList, so rows
	 * shown by an earlier view are not carried over.
	 */
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载广播
		IntentFilter filter = new IntentFilter("choose.broadcast.action");
		// The receivers are registered on the activity each time the view is created, and
		// unregistered in onDestroyView, so each register is matched by one unregister there.
		getActivity().registerReceiver(chooseReceiver, filter);
		// 加载再次注册广播
		IntentFilter filter2 = new IntentFilter("QuesAdd.broadcast.reload");
		// Each receiver only gets broadcasts whose action string matches its filter exactly.
		getActivity().registerReceiver(reloadReceiver, filter2);
		// 加载答案得回调广播
		IntentFilter filter3 = new IntentFilter("Updquesanswercount.broadcast.reload");
		getActivity().registerReceiver(updateCountReceiver, filter3);
		// 初始化下拉刷新的ListView
		pullToRefreshListView = new PullToRefreshListView(getActivity());
		// 初始化ListView并配置它
		listView = pullToRefreshListView.getRefreshableView();
		// 设置刷新前的加载更多为false
		pullToRefreshListView.setPullLoadEnabled(false);
		// 设置加载更多为true
		pullToRefreshListView.setScrollLoadEnabled(true);
		// 加载配置信息准备个性化显示
		settings = getActivity().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		// 初始化问题列表
		questionList = new ArrayList<Question>();
		// 创建下拉监听
		pullToRefreshListView
				.setOnRefreshListener(new PullListener(this));
		// Shows the current time as the last-updated label at once, before any data has arrived.
		updateLastUpdatedLabel();
		// 加载监听
		listView.setOnItemClickListener(new DekaronItemClickListener(this));
		// 初始化视图
		initFooter();
		// initFooter has already run, so footerView and its children exist before any load starts.
		// showLoading and showLoadFailed use them without null checks.
		loadData();
		// The pull-to-refresh wrapper, not the inner ListView, is returned as the fragment's root
		// view.
		return pullToRefreshListView;
	}
	
	@Override
	public void onDestroyView() {
		//清理补充信息集合
		if (supplementList != null){
			// supplementList holds the list created for the last question parsed. If that question
			// had supplements, it holds this same object, so its supplements are emptied too.
			supplementList.clear();
		}
		//解除广播
		if (chooseReceiver != null){
			// unregisterReceiver throws if the receiver is not registered on that context. Each
			// call therefore depends on onCreateView having registered it on the same activity.
			getActivity().unregisterReceiver(chooseReceiver);
		}
		if(reloadReceiver != null) {
			getActivity().unregisterReceiver(reloadReceiver);
		}
		if(updateCountReceiver != null) {
			getActivity().unregisterReceiver(updateCountReceiver);
		}
		//清理内存缓存和磁盘缓存
		ImageLoader.getInstance().clearMemoryCache();
		// ImageLoader.getInstance() returns a shared singleton, so this empties the memory and
		// disk caches for every screen that uses it, not only this list.
		ImageLoader.getInstance().clearDiskCache();
		super.onDestroyView();
	}
	
	// 定义加载方法
	final void loadNewQuestions() {
		// Checking and then setting isLoading stops a second load thread from starting while one
		// is marked as running. Nothing in this method clears the flag again.
		if (!isLoading) {
			isLoading = true;
			new LoadQuestionsByStartThread(this).start();
		}
	}
	
	/**
	 * 未在加载时启动加载线程
	 */
	final void loadData() {
		// This uses the same guard as loadNewQuestions. The two methods start different thread classes.
		if (!isLoading) {
			isLoading = true;
			// refresh and onCreateView both start loading through this method, so both are subject
			// to the same isLoading guard.
			new LoadMoreQuestionsThread(this).start();
		}
	}
	
	/**
	 * Description:解析返回的XML数据 Parameters：InputStream
	 * Return：返回解析状态信息
	 */
	public boolean parseQuestionList(InputStream answerListStream) {
		// Returns true only for a "success" response, with or without questions. Setup, parse or
		// root-element failures return false and send no message. An "error" response sends index
		// 2 and also returns false. Any other response value sends nothing.
		boolean status = false;
		// 使获取属性的方式统一，操作更方便
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			// If the parser does not recognise this feature, the exception is only printed and
			// parsing continues without the restriction.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Document docXML = null;
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		try {
			docXML = db.parse(answerListStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return status;
		} catch (IOException e) {
			e.printStackTrace();
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		String response = null;
		Element element = null;
		try {
			// getAttribute returns an empty string, not null, when the attribute is missing, so
			// response is non-null for the equals checks below.
			element = docXML.getDocumentElement();
			// 获取审核结果
			response = element.getAttribute("response");
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		if (response.equals("success")) {
			// 获得总量
			if (element.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null) {
				// An empty allcount leaves totalCount at its value from the previous call. A
				// non-numeric value throws NumberFormatException out of this method, because only
				// the earlier steps are inside try blocks.
				totalCount = Integer.parseInt(element
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}
			// A zero total goes to the else branch, which marks the list as having no more data.
			if (totalCount != 0) {
				// 获得当前加载的页数，已经机型到第几页
				int curPage = 0;
				// 获得当前的页
				if (element.getElementsByTagName("curpage").item(0)
						.getFirstChild() != null) {
					// curPage stays 0 when curpage is empty. The check below then always picks a
					// full 10 items.
					curPage = (Integer.parseInt(element
							.getElementsByTagName("curpage").item(0)
							.getFirstChild().getNodeValue()));
				}
				// 获得元素个数
				int itemCount = 0;
				// 判断是否还有内容未加载
				if (totalCount - curPage * 10 >= 0) {
					itemCount = 10;
				} else {
					// This branch runs only when the page goes past the total. With totalCount 23
					// and curPage 3, 23-30 is negative, so itemCount = 23-(3-1)*10 = 3. With
					// curPage 2, 23-20 is not negative, so the branch above gives a full 10.
					itemCount = totalCount - (curPage - 1) * 10;
				}
				// 判断是否还有内容未加载
				if (itemCount > 0) {
					// When itemCount is not positive, no array is made, questionInfos keeps
					// whatever it held before, and the loop below does not run.
					questionInfos = new Question[itemCount];
				}
				// The i-th occurrence of each tag anywhere under the root is taken as belonging to
				// the i-th question. Every question must therefore carry each tag once and in the
				// same order, because getElementsByTagName searches all descendants.
				for (int i = 0; i < itemCount; i++) {
					Question questions = new Question();
					// A missing tag gives item(i) null and throws here. An empty tag has no first
					// child and falls to the empty-string default.
					if (element.getElementsByTagName("id").item(i)
							.getFirstChild() != null) {
						String id = element.getElementsByTagName("id").item(i)
								.getFirstChild().getNodeValue();
						if (id != null) {
							questions.setId(id);
							// maxQuestionId only grows, across pages and refreshes alike, since
							// refresh does not reset it. A non-numeric id throws
							// NumberFormatException.
							if (Integer.parseInt(id) > maxQuestionId) {
								maxQuestionId = Integer.parseInt(id);
							}
						} else {
							questions.setId("");
						}
					} else {
						questions.setId("");
					}
					if (element.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = element.getElementsByTagName("state")
								.item(i).getFirstChild().getNodeValue();
						if (state != null) {
							questions.setState(state);
						} else {
							questions.setState("");
						}
					} else {
						questions.setState("");
					}
					if (element.getElementsByTagName("content").item(i)
							.getFirstChild() != null) {
						String content = element
								.getElementsByTagName("content").item(i)
								.getFirstChild().getNodeValue();
						if (content != null) {
							questions.setContent(content);
						} else {
							questions.setContent("");
						}
					} else {
						questions.setContent("");
					}
					if (element.getElementsByTagName("qdatetime").item(i)
							.getFirstChild() != null) {
						String qdatetime = element
								.getElementsByTagName("qdatetime").item(i)
								.getFirstChild().getNodeValue();
						if (qdatetime != null) {
							questions.setDateTime(qdatetime);
						} else {
							questions.setDateTime("");
						}
					} else {
						questions.setDateTime("");
					}
					if (element.getElementsByTagName("qusername").item(i)
							.getFirstChild() != null) {
						String qusername = element
								.getElementsByTagName("qusername").item(i)
								.getFirstChild().getNodeValue();
						if (qusername != null) {
							questions.setUserName(qusername);
						} else {
							questions.setUserName("");
						}
					} else {
						questions.setUserName("");
					}
					if (element.getElementsByTagName("imgpaths").item(i)
							.getFirstChild() != null) {
						String imgpaths = element
								.getElementsByTagName("imgpaths").item(i)
								.getFirstChild().getNodeValue();
						if (imgpaths != null) {
							questions.setImgPaths(imgpaths);
						} else {
							questions.setImgPaths("");
						}
					} else {
						questions.setImgPaths("");
					}
					// audiopath is first checked for presence, so a question without that element
					// gets an empty path instead of an exception. answercount, questionpicpath and
					// msgNos below are handled the same way.
					if (element.getElementsByTagName("audiopath").item(i) != null) {
						if (element.getElementsByTagName("audiopath").item(i)
								.getFirstChild() != null) {
							String audiopath = element
									.getElementsByTagName("audiopath").item(i)
									.getFirstChild().getNodeValue();
							if (audiopath != null) {
								questions.setAudioPath(audiopath);
							} else {
								questions.setAudioPath("");
							}
						} else {
							questions.setAudioPath("");
						}
					} else {
						questions.setAudioPath("");
					}
					if (element.getElementsByTagName("bankid").item(i)
							.getFirstChild() != null) {
						String bankId = element.getElementsByTagName("bankid")
								.item(i).getFirstChild().getNodeValue();
						if (bankId != null) {
							questions.setBankId(bankId);
						} else {
							questions.setBankId("");
						}
					} else {
						questions.setBankId("");
					}
					if (element.getElementsByTagName("quesid").item(i)
							.getFirstChild() != null) {
						String quesId = element.getElementsByTagName("quesid")
								.item(i).getFirstChild().getNodeValue();
						if (quesId != null) {
							questions.setQuesId(quesId);
						} else {
							questions.setQuesId("");
						}
					} else {
						questions.setQuesId("");
					}
					if (element.getElementsByTagName("quserid").item(i)
							.getFirstChild() != null) {
						String userId = element
								.getElementsByTagName("quserid").item(i)
								.getFirstChild().getNodeValue();
						if (userId != null) {
							questions.setUserId(userId);
						} else {
							questions.setUserId("");
						}
					} else {
						questions.setUserId("");
					}
					// point, rewardpoint and money default to "0" when absent or empty, while the
					// text fields above default to an empty string.
					if (element.getElementsByTagName("point").item(i)
							.getFirstChild() != null) {
						String point = element.getElementsByTagName("point")
								.item(i).getFirstChild().getNodeValue();
						if (point != null) {
							questions.setPoint(point);
						} else {
							questions.setPoint("0");
						}
					} else {
						questions.setPoint("0");
					}
					if (element.getElementsByTagName("rewardpoint").item(i)
							.getFirstChild() != null) {
						String rPoint = element.getElementsByTagName("rewardpoint")
								.item(i).getFirstChild().getNodeValue();
						if (rPoint != null) {
							questions.setRewardPoint(rPoint);
						} else {
							questions.setRewardPoint("0");
						}
					} else {
						questions.setRewardPoint("0");
					}
					if (element.getElementsByTagName("money").item(i)
							.getFirstChild() != null) {
						String money = element.getElementsByTagName("money")
								.item(i).getFirstChild().getNodeValue();
						if (money != null) {
							questions.setMoney(money);
						} else {
							questions.setMoney("0");
						}
					} else {
						questions.setMoney("0");
					}
					if (element.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = element.getElementsByTagName("state")
								.item(i).getFirstChild().getNodeValue();
						if (state != null) {
							questions.setState(state);
						} else {
							questions.setState("");
						}
					} else {
						questions.setState("");
					}
					// answerCount defaults to "0", which updateAnswerCount can parse and
					// increment.
					if (element.getElementsByTagName("answercount").item(i) != null) {
						if (element.getElementsByTagName("answercount").item(i)
								.getFirstChild() != null) {
							String answerCount = element
									.getElementsByTagName("answercount").item(i)
									.getFirstChild().getNodeValue();
							if (answerCount != null) {
								questions.setAnswerCount(answerCount);
							} else {
								questions.setAnswerCount("0");
							}
						} else {
							questions.setAnswerCount("0");
						}
					} else {
						questions.setAnswerCount("0");
					}
					if (element.getElementsByTagName("questionpicpath").item(i) != null) {
						if (element.getElementsByTagName("questionpicpath")
								.item(i).getFirstChild() != null) {
							String picPath = element
									.getElementsByTagName("questionpicpath")
									.item(i).getFirstChild().getNodeValue();
							if (picPath != null) {
								questions.setQuestionPicPath(picPath);
							} else {
								questions.setQuestionPicPath("");
							}
						} else {
							questions.setQuestionPicPath("");
						}
					} else {
						questions.setQuestionPicPath("");
					}
					if (element.getElementsByTagName("msgNos").item(i) != null) {
						if (element.getElementsByTagName("msgNos")
								.item(i).getFirstChild() != null) {
							String msgNos = element
									.getElementsByTagName("msgNos")
									.item(i).getFirstChild().getNodeValue();
							if (msgNos != null) {
								questions.setMsgNos(msgNos);
							} else {
								questions.setMsgNos("");
							}
						} else {
							questions.setMsgNos("");
						}
					} else {
						questions.setMsgNos("");
					}
					// 定义补充问题，并赋值
					Element suppElement = null;
					NodeList suppNodeList = null;
					NodeList suppQuestionNodeList = null;
					try {
						if (element.getElementsByTagName("suppquestions") != null) {
							suppQuestionNodeList = element
									.getElementsByTagName("suppquestions");
						}
						// The i-th suppquestions element is paired with the i-th question. When
						// there are fewer of them, item(i) is null, suppNodeList stays null, and
						// the question gets no supplements set.
						if (suppQuestionNodeList != null
								&& (Element) suppQuestionNodeList.item(i) != null
								&& ((Element) suppQuestionNodeList.item(i))
										.getElementsByTagName("suppquestion") != null) {
							suppElement = (Element) suppQuestionNodeList
									.item(i);
							suppNodeList = suppElement
									.getElementsByTagName("suppquestion");
						}
					} catch (Exception e) {
						// Errors while locating supplements are printed, and the question is still
						// stored without them.
						e.printStackTrace();
					}
					// 创建补充信息集合
					supplementList = new ArrayList<SupplementInfo>();
					if (suppNodeList != null && suppNodeList.getLength() > 0) {
						for (int k = 0; k < suppNodeList.getLength(); k++) {
							// 获得补充问题内容
							String suppContent = "";
							// Each suppquestion needs suppcontent, suppimgpath and suppaudiopath
							// children. A missing one throws at item(0), while an empty one yields
							// an empty string. This loop is outside any try block.
							if (((Element) suppNodeList.item(k))
									.getElementsByTagName("suppcontent").item(0)
									.getFirstChild() != null) {
								suppContent = ((Element) suppNodeList.item(k))
										.getElementsByTagName("suppcontent")
										.item(0).getFirstChild()
										.getNodeValue();
								if (suppContent == null) {
									suppContent = "";
								}
							}
							
							// 获得补充问题图片路径
							String suppImgpath = "";
							if (((Element) suppNodeList.item(k))
									.getElementsByTagName("suppimgpath").item(0)
									.getFirstChild() != null) {
								suppImgpath = ((Element) suppNodeList.item(k))
										.getElementsByTagName("suppimgpath")
										.item(0).getFirstChild()
										.getNodeValue();
								if (suppImgpath == null) {
									suppImgpath = "";
								}
							}
							
							// 获得补充问题语音路径
							String suppAudiopath = "";
							if (((Element) suppNodeList.item(k))
									.getElementsByTagName("suppaudiopath").item(0)
									.getFirstChild() != null) {
								suppAudiopath = ((Element) suppNodeList.item(k))
										.getElementsByTagName("suppaudiopath")
										.item(0).getFirstChild()
										.getNodeValue();
								if (suppAudiopath == null) {
									suppAudiopath = "";
								}
							}
							
							SupplementInfo supplementInfo = new SupplementInfo();
							supplementInfo.setContent(suppContent);
							supplementInfo.setImgPath(suppImgpath);
							supplementInfo.setAudioPath(suppAudiopath);
							supplementList.add(supplementInfo);
							// setSupplements is called on every pass with the same list object, so
							// after the loop the question holds all of its supplements.
							questions.setSupplements(supplementList);
						}
					}
					// The break only happens when no array was allocated for this call and
					// questionInfos is still null. That means itemCount was not positive.
					if (questionInfos != null) {
						questionInfos[i] = questions;
					} else {
						break;
					}
				}
				// The last-page test uses the fragment's pageIndex, not the parsed curPage. With
				// pageIndex 3, itemCount 3 and totalCount 23, (3-1)*10+3 = 23 >= 23, so index 5 is
				// queued on uiHandler ahead of the index 0 message.
				if (((pageIndex - 1) * 10 + itemCount) >= totalCount) {
					// 标记是否到了最后一页
					isLastPage = true;
					Message lastMsg = new Message();
					lastMsg.getData().putInt("index", 5);
					// 发送最后一页通知
					uiHandler.sendMessage(lastMsg);
				}
				// 线程通知操作
				Message msg1 = new Message(); // 创建message对象
				// Index 0 is sent for every page that had questions, whether or not it was the
				// last one.
				msg1.getData().putInt("index", 0);
				uiHandler.sendMessage(msg1); // 发送message信息
				status = true;
			} else {
				// This is the only place in this method that clears isLoading. Every other outcome
				// leaves it as it was.
				isLoading = false;
				// 标记无数据
				hasMoreData = false;
				Message msg2 = new Message(); // 创建message对象
				msg2.getData().putInt("index", 4);
				uiHandler.sendMessage(msg2); // 发送message信息
				status = true;
			}
		} else if (response.equals("error")) {
			// Index 2 is sent only for the literal "error" response. Any other unexpected value
			// falls through silently.
			Message msg3 = new Message();
			msg3.getData().putInt("index", 2);
			uiHandler.sendMessage(msg3);
		}
		return status;
	}
	
	/**
	 * Description:解析返回的XML数据，问题时间显示为距今多久 Parameters：InputStream
	 * Return：返回解析状态信息
	 */
	public boolean parseQuestionListAgo(InputStream answerListStream) {
		// Parses the same way as parseQuestionList, with three differences. qdatetime becomes a
		// relative age label, the newest question's raw time is kept in latestQuestionTime, and
		// every outcome message goes to dataHandler instead of uiHandler.
		boolean status = false;
		// 使获取属性的方式统一，操作更方便
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Document docXML = null;
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		try {
			docXML = db.parse(answerListStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return status;
		} catch (IOException e) {
			e.printStackTrace();
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		String response = null;
		Element element = null;
		try {
			element = docXML.getDocumentElement();
			// 获取审核结果
			response = element.getAttribute("response");
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		if (response.equals("success")) {
			// 获得总量
			if (element.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null) {
				totalCount = Integer.parseInt(element
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}
			if (totalCount != 0) {
				// 获得当前加载的页数，已经机型到第几页
				int curPage = 0;
				// 获得当前的页
				if (element.getElementsByTagName("curpage").item(0)
						.getFirstChild() != null) {
					curPage = (Integer.parseInt(element
							.getElementsByTagName("curpage").item(0)
							.getFirstChild().getNodeValue()));
				}
				// 获得元素个数
				int itemCount = 0;
				// 判断是否还有内容未加载
				if (totalCount - curPage * 10 >= 0) {
					itemCount = 10;
				} else {
					itemCount = totalCount - (curPage - 1) * 10;
				}
				// 判断是否还有内容未加载
				if (itemCount > 0) {
					questionInfos = new Question[itemCount];
				}
				for (int i = 0; i < itemCount; i++) {
					Question questions = new Question();
					// id stays 0 when the id tag is empty. The latestQuestionTime check below then
					// matches only while maxQuestionId is still 0.
					int id = 0;
					if (element.getElementsByTagName("id").item(i)
							.getFirstChild() != null) {
						String bid = element.getElementsByTagName("id").item(i)
								.getFirstChild().getNodeValue();
						if (bid != null) {
							questions.setId(bid);
							id = Integer.parseInt(bid);
							if (Integer.parseInt(bid) > maxQuestionId) {
								maxQuestionId = Integer.parseInt(bid);
							}
						} else {
							questions.setId("");
						}
					} else {
						questions.setId("");
					}
					if (element.getElementsByTagName("content").item(i)
							.getFirstChild() != null) {
						String content = element
								.getElementsByTagName("content").item(i)
								.getFirstChild().getNodeValue();
						if (content != null) {
							questions.setContent(content);
						} else {
							questions.setContent("");
						}
					} else {
						questions.setContent("");
					}
					if (element.getElementsByTagName("qdatetime").item(i)
							.getFirstChild() != null) {
						String rec = element
								.getElementsByTagName("qdatetime").item(i)
								.getFirstChild().getNodeValue();
						if (rec != null) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss");
							// maxQuestionId has already been updated with this id, so the test
							// holds whenever this question has the largest id seen so far, ties
							// included. A later row with a larger id overwrites the stored time.
							if (id >= maxQuestionId) {
								latestQuestionTime = rec;
							}
							String dis = "";
							// Parsing rec and formatting it back with the same pattern gives
							// normalised text. If rec does not match yyyy/MM/dd HH:mm:ss, dis
							// stays empty.
							try {
								Date d1 = sdf.parse(rec);
								sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
								dis = sdf.format(d1);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Date d1 = new Date(System.currentTimeMillis());
							java.util.Calendar calendar = Calendar
									.getInstance();
							// When dis is empty this parse fails and is only printed. calendar
							// keeps the current time, so the label below comes out as 刚刚.
							try {
								calendar.setTime(new SimpleDateFormat(
										"yyyy/MM/dd HH:mm:ss").parse(dis));
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							long c2 = calendar.getTimeInMillis();
							long minute = 60 * 1000;//一分钟数
							long hour = minute * 60;//一小时数
							long day = hour * 24;//一天数
							long week = day * 7;//一周数
							// A month is counted as a fixed 30 days.
							long month = day * 30;//一月数
							// c1 is the age in milliseconds. A time in the future makes it
							// negative, so every ratio below is under 1 and the label is 刚刚.
							long c1 = d1.getTime() - c2;
							double monthC = c1 / (month * 1.0);
							double weekC = c1 / (week * 1.0);
							double dayC = c1 / (day * 1.0);
							double hourC = c1 / (hour * 1.0);
							double minuteC = c1 / (minute * 1.0);
							// The largest unit whose ratio reaches 1 is used, truncated to an
							// integer. 90 minutes gives hourC 1.5, shown as 1个小时前. 10 days gives
							// weekC about 1.43, shown as 1周前. 45 days gives monthC 1.5, shown as
							// 1个月前.
							if (monthC >= 1) {
								dis = (int) monthC + "个月前";// 月
							} else if (weekC >= 1) {
								dis = (int) weekC + "周前";// 周
							} else if (dayC >= 1) {
								dis = (int) dayC + "天前";// 天
							} else if (hourC >= 1) {
								dis = (int) hourC + "个小时前";// 小时
							} else if (minuteC >= 1) {
								dis = (int) minuteC + "分钟前";// 分钟
							} else {
								dis = "刚刚";
							}
							questions.setDateTime(dis);
						} else {
							questions.setDateTime("");
						}
					} else {
						questions.setDateTime("");
					}
					if (element.getElementsByTagName("qusername").item(i)
							.getFirstChild() != null) {
						String qusername = element
								.getElementsByTagName("qusername").item(i)
								.getFirstChild().getNodeValue();
						if (qusername != null) {
							questions.setUserName(qusername);
						} else {
							questions.setUserName("");
						}
					} else {
						questions.setUserName("");
					}
					if (element.getElementsByTagName("imgpaths").item(i)
							.getFirstChild() != null) {
						String imgpaths = element
								.getElementsByTagName("imgpaths").item(i)
								.getFirstChild().getNodeValue();
						if (imgpaths != null) {
							questions.setImgPaths(imgpaths);
						} else {
							questions.setImgPaths("");
						}
					} else {
						questions.setImgPaths("");
					}
					if (element.getElementsByTagName("audiopath").item(i) != null) {
						if (element.getElementsByTagName("audiopath").item(i)
								.getFirstChild() != null) {
							String audiopath = element
									.getElementsByTagName("audiopath").item(i)
									.getFirstChild().getNodeValue();
							if (audiopath != null) {
								questions.setAudioPath(audiopath);
							} else {
								questions.setAudioPath("");
							}
						} else {
							questions.setAudioPath("");
						}
					} else {
						questions.setAudioPath("");
					}
					if (element.getElementsByTagName("bankid").item(i)
							.getFirstChild() != null) {
						String bankId = element.getElementsByTagName("bankid")
								.item(i).getFirstChild().getNodeValue();
						if (bankId != null) {
							questions.setBankId(bankId);
						} else {
							questions.setBankId("");
						}
					} else {
						questions.setBankId("");
					}
					if (element.getElementsByTagName("quesid").item(i)
							.getFirstChild() != null) {
						String quesId = element.getElementsByTagName("quesid")
								.item(i).getFirstChild().getNodeValue();
						if (quesId != null) {
							questions.setQuesId(quesId);
						} else {
							questions.setQuesId("");
						}
					} else {
						questions.setQuesId("");
					}
					if (element.getElementsByTagName("quserid").item(i)
							.getFirstChild() != null) {
						String userId = element
								.getElementsByTagName("quserid").item(i)
								.getFirstChild().getNodeValue();
						if (userId != null) {
							questions.setUserId(userId);
						} else {
							questions.setUserId("");
						}
					} else {
						questions.setUserId("");
					}
					if (element.getElementsByTagName("point").item(i)
							.getFirstChild() != null) {
						String point = element.getElementsByTagName("point")
								.item(i).getFirstChild().getNodeValue();
						if (point != null) {
							questions.setPoint(point);
						} else {
							questions.setPoint("0");
						}
					} else {
						questions.setPoint("0");
					}
					if (element.getElementsByTagName("rewardpoint").item(i)
							.getFirstChild() != null) {
						String rPoint = element.getElementsByTagName("rewardpoint")
								.item(i).getFirstChild().getNodeValue();
						if (rPoint != null) {
							questions.setRewardPoint(rPoint);
						} else {
							questions.setRewardPoint("0");
						}
					} else {
						questions.setRewardPoint("0");
					}
					if (element.getElementsByTagName("money").item(i)
							.getFirstChild() != null) {
						String money = element.getElementsByTagName("money")
								.item(i).getFirstChild().getNodeValue();
						if (money != null) {
							questions.setMoney(money);
						} else {
							questions.setMoney("0");
						}
					} else {
						questions.setMoney("0");
					}
					if (element.getElementsByTagName("state").item(i)
							.getFirstChild() != null) {
						String state = element.getElementsByTagName("state")
								.item(i).getFirstChild().getNodeValue();
						if (state != null) {
							questions.setState(state);
						} else {
							questions.setState("");
						}
					} else {
						questions.setState("");
					}
					if (element.getElementsByTagName("answercount").item(i) != null) {
						if (element.getElementsByTagName("answercount").item(i)
								.getFirstChild() != null) {
							String answerCount = element
									.getElementsByTagName("answercount").item(i)
									.getFirstChild().getNodeValue();
							if (answerCount != null) {
								questions.setAnswerCount(answerCount);
							} else {
								questions.setAnswerCount("0");
							}
						} else {
							questions.setAnswerCount("0");
						}
					} else {
						questions.setAnswerCount("0");
					}
					if (element.getElementsByTagName("questionpicpath").item(i) != null) {
						if (element.getElementsByTagName("questionpicpath")
								.item(i).getFirstChild() != null) {
							String picPath = element
									.getElementsByTagName("questionpicpath")
									.item(i).getFirstChild().getNodeValue();
							if (picPath != null) {
								questions.setQuestionPicPath(picPath);
							} else {
								questions.setQuestionPicPath("");
							}
						} else {
							questions.setQuestionPicPath("");
						}
					} else {
						questions.setQuestionPicPath("");
					}
					if (element.getElementsByTagName("msgNos").item(i) != null) {
						if (element.getElementsByTagName("msgNos")
								.item(i).getFirstChild() != null) {
							String msgNos = element
									.getElementsByTagName("msgNos")
									.item(i).getFirstChild().getNodeValue();
							if (msgNos != null) {
								questions.setMsgNos(msgNos);
							} else {
								questions.setMsgNos("");
							}
						} else {
							questions.setMsgNos("");
						}
					} else {
						questions.setMsgNos("");
					}
					// 定义补充问题，并赋值
					Element suppElement = null;
					NodeList suppNodeList = null;
					NodeList suppQuestionNodeList = null;
					try {
						if (element.getElementsByTagName("suppquestions") != null) {
							suppQuestionNodeList = element
									.getElementsByTagName("suppquestions");
						}
						if (suppQuestionNodeList != null
								&& (Element) suppQuestionNodeList.item(i) != null
								&& ((Element) suppQuestionNodeList.item(i))
										.getElementsByTagName("suppquestion") != null) {
							suppElement = (Element) suppQuestionNodeList
									.item(i);
							suppNodeList = suppElement
									.getElementsByTagName("suppquestion");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 创建补充信息集合
					supplementList = new ArrayList<SupplementInfo>();
					if (suppNodeList != null && suppNodeList.getLength() > 0) {
						for (int k = 0; k < suppNodeList.getLength(); k++) {
							// 获得补充问题内容
							String suppContent = "";
							if (((Element) suppNodeList.item(k))
									.getElementsByTagName("suppcontent").item(0)
									.getFirstChild() != null) {
								suppContent = ((Element) suppNodeList.item(k))
										.getElementsByTagName("suppcontent")
										.item(0).getFirstChild()
										.getNodeValue();
								if (suppContent == null) {
									suppContent = "";
								}
							}
							
							// 获得补充问题图片路径
							String suppImgpath = "";
							if (((Element) suppNodeList.item(k))
									.getElementsByTagName("suppimgpath").item(0)
									.getFirstChild() != null) {
								suppImgpath = ((Element) suppNodeList.item(k))
										.getElementsByTagName("suppimgpath")
										.item(0).getFirstChild()
										.getNodeValue();
								if (suppImgpath == null) {
									suppImgpath = "";
								}
							}
							
							// 获得补充问题语音路径
							String suppAudiopath = "";
							if (((Element) suppNodeList.item(k))
									.getElementsByTagName("suppaudiopath").item(0)
									.getFirstChild() != null) {
								suppAudiopath = ((Element) suppNodeList.item(k))
										.getElementsByTagName("suppaudiopath")
										.item(0).getFirstChild()
										.getNodeValue();
								if (suppAudiopath == null) {
									suppAudiopath = "";
								}
							}
							SupplementInfo supplementInfo = new SupplementInfo();
							supplementInfo.setContent(suppContent);
							supplementInfo.setImgPath(suppImgpath);
							supplementInfo.setAudioPath(suppAudiopath);
							supplementList.add(supplementInfo);
							questions.setSupplements(supplementList);
						}
					}
					if (questionInfos != null) {
						questionInfos[i] = questions;
					} else {
						break;
					}
				}
				if (((pageIndex - 1) * 10 + itemCount) >= totalCount) {
					// 标记是否到了最后一页
					isLastPage = true;
					// Same last-page rule as in parseQuestionList, but index 5 and the index 0
					// that follows are both sent to dataHandler.
					Message lastMsg = new Message();
					lastMsg.getData().putInt("index", 5);
					// 发送最后一页通知
					dataHandler.sendMessage(lastMsg);
				}
				// 线程通知操作
				Message msg1 = new Message(); // 创建message对象
				msg1.getData().putInt("index", 0);
				dataHandler.sendMessage(msg1); // 发送message信息
				status = true;
			} else {
				isLoading = false;
				// 标记无数据
				hasMoreData = false;
				Message msg2 = new Message(); // 创建message对象
				msg2.getData().putInt("index", 4);
				dataHandler.sendMessage(msg2); // 发送message信息
				status = true;
			}
		} else if (response.equals("error")) {
			Message msg3 = new Message();
			msg3.getData().putInt("index", 2);
			dataHandler.sendMessage(msg3);
		}
		return status;
	}
	
	/**
	 * 刷新列表
	 */
	public void refresh() {
		// A refresh requested while a load is running is dropped, not queued.
		if (!isLoading) {
			// 标记加载第一页
			pageIndex = 1;
			// 清理列表
			questionList.clear();
			// 设置查询页的hasMore为true
			hasMoreData = true;
			//清理supplementList
			if (supplementList != null){
				// This also empties the supplements of the last parsed question, if it was given
				// this list object.
				supplementList.clear();
			}
			try {
				// Any exception here, including one from a null adapter, is printed and sent to
				// dataHandler as index 6 with its text under "error". The refresh then continues
				// and still starts a load.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				try {
					e.printStackTrace();
					Message lastMsg = new Message();
					lastMsg.getData().putInt("index", 6);
					lastMsg.getData().putString("error", e.toString());
					dataHandler.sendMessage(lastMsg);
				} catch (Exception e1) {
					e1.printStackTrace();
					Message lastMsg = new Message();
					lastMsg.getData().putInt("index", 6);
					lastMsg.getData().putString("error", e1.toString());
					dataHandler.sendMessage(lastMsg);
				}
			}
			// 设置是否需要重新加载
			needReload = false;
			// 设置是否最后一页
			isLastPage = false;
			// 加载数据
			loadData();
		}
	}
	
	/**
	 * Description:发送通知到Handler 并加上返回信息 Parameters：int,消息类型
	 * String,要显示的信息
	 */
	final void sendStatusMessage(int status, String uiMessage) {
		// The status goes under "index" and the text under "msg". What each index means is decided
		// by the handler that receives the message.
		Message msg4 = new Message();
		msg4.getData().putInt("index", status);
		msg4.getData().putString("msg", uiMessage);
		dataHandler.sendMessage(msg4);
	}
	
	/**
	 * Description:初始化 footerView视图
	 */
	public void initFooter() {
		// 得到footerView视图
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.question_listfoot, null);
		// footerView的onTouch事件不响应
		footerView.setEnabled(false);
		// These ids must exist in question_listfoot. Otherwise findViewById returns null, and
		// showLoading and showLoadFailed fail when they touch the widget.
		footerButton = (Button) footerView.findViewById(R.id.listfoot_btn);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.listfoot_progressbar);
		footerText = (TextView) footerView.findViewById(R.id.listfoot_text);
		footerImage = (ImageView) footerView.findViewById(R.id.listfoot_img);
		// load more data
		footerButton.setOnClickListener(new QuestionFooterClickListener(this));
	}
	
	/**
	 * Description:设置页脚显示正在加载
	 */
	public void showLoading() {
		// set footer visible, button and image not visible
		footerView.setVisibility(View.VISIBLE);
		// While loading, the retry button and image are hidden and the progress bar is shown.
		// showLoadFailed reverses this, so the two methods between them set the footer's two
		// states.
		footerButton.setVisibility(View.GONE);
		footerImage.setVisibility(View.GONE);
		// set progressbar visible
		footerProgress.setVisibility(View.VISIBLE);
		// set textview is loading
		footerText.setText("正在加载");
	}
	
	/**
	 * Description:设置页脚显示加载失败
	 */
	public void showLoadFailed() {
		// set footer visible
		footerView.setVisibility(View.VISIBLE);
		// set progressbar not visible
		footerProgress.setVisibility(View.GONE);
		// set button visible
		footerButton.setVisibility(View.VISIBLE);
		footerImage.setVisibility(View.VISIBLE);
		// set textview is load failed
		footerText.setText("加载失败!");
	}
	
	/**
	 * Description:设置下拉刷新显示最近更新的时间
	 */
	final void updateLastUpdatedLabel() {
		// 设置时间显示并刷新显示
		String label = formatTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(label);
	}
	
	/**
	 * Returns an empty string for 0. Otherwise it formats as month-day hour:minute in the default
	 * time zone, using the shared dateFormat field.
	 */
	private String formatTime(long l) {
		return 0L == l ? "" : dateFormat.format(new Date(l));
	}
	
	// 更新单个列表项内容
	void updateAnswerCount(String questionId) {
		// selectedIndex must point at a row in questionList, and its starting value of -1 throws.
		// Ids are compared as integers, so "07" and "7" match. On a match the count goes up by
		// one, for example "3" becomes "4", and the list redraws.
		if (Integer.parseInt(((Question) questionList.get(selectedIndex)).getQuestionId()) == Integer
				.parseInt(questionId)) {
			String answerCount = String.valueOf(Integer
					.parseInt(((Question) questionList.get(selectedIndex)).getAnswerCount()) + 1);
			((Question) questionList.get(selectedIndex)).setAnswerCount(answerCount);
			adapter.notifyDataSetChanged();
		}
	}
	
	// 在列表顶部插入新问题
	public void addNewQuestion(Intent newQuestionIntent) {
		// The questionInfoArray extra is read as a single Question. questionInfos is replaced by a
		// one-element array, and the question goes in at row 0, which moves every existing row
		// down by one, including the row selectedIndex pointed to.
		if (newQuestionIntent.getSerializableExtra("questionInfoArray") != null) {
			questionInfos = new Question[1];
			questionInfos[0] = (Question) newQuestionIntent
					.getSerializableExtra("questionInfoArray");
			questionList.add(0, questionInfos[0]);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**友盟统计分析 **/
	@Override
	public void onPause() {
		super.onPause();
		// Page end here and page start in onResume are reported under the same class name, so the
		// analytics agent can pair them.
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}
	
	/**重载onDetach()方法，通过反射清空子Fragment管理器**/
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The field is looked up by name on the platform Fragment class. If it does not exist
			// or cannot be set, the exception is ignored and the detach still completes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException | IllegalAccessException e) {
		}
	}
}
