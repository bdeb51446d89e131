/*
 * Fragment that shows a pull-to-refresh list of system messages fetched from
 * ApiUrls.systemMessageList. loadPage and loadNewMessages set the loading flag and start a worker
 * thread, so only one load runs at a time. The two parse methods turn a response stream into a
 * page of at most 10 MessageInfo items in pendingItems. They also update totalCount and
 * maxMessageId, and post status codes under the key "index" to callbackHandler or uiHandler, which
 * insert the items and reset loading. A "message.broadcast.reload" broadcast schedules a reload
 * two seconds later, and the footer helpers switch between the loading and the failed states.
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
import com.callalio.xueyianswerquestions.model.MessageInfo;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.ui.PullToRefreshListView;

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
import org.xml.sax.SAXException;

@SuppressLint("NewApi")
public class AnswerListFragment extends Fragment {
	PullToRefreshListView refreshListView;
	ListView listView;
	SharedPreferences settingsPrefs;
	View footerView;
	private Button footerButton;
	private ProgressBar footerProgress;
	private TextView footerText;
	private ImageView footerImage;
	private Handler handler;
	MessageListAdapter adapter;
	List<MessageInfo> items;
	/**
	 * One page of parsed items waiting to be shown. The handler for code 0 moves them into items
	 * and sets this back to null.
	 */
	MessageInfo[] pendingItems;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	boolean pullDown = true;
	/**
	 * Datetime of the message with the highest id seen so far. Only parsePageXml sets it.
	 */
	String lastDatetime = "";
	/**
	 * Highest messageid seen across all parses. It only ever grows.
	 */
	int maxMessageId = 0;
	String baseUrl = ApiUrls.systemMessageList;
	/**
	 * Load guard: set by loadPage and loadNewMessages, and cleared by the handlers or by the
	 * empty-result path of the parse methods.
	 */
	boolean loading = false;
	boolean showFooter = true;
	boolean autoLoad = true;
	/**
	 * 1-based page number used in the last-page check of both parse methods.
	 */
	int pageIndex = 1;
	private int totalCount = 0;
	boolean canRetry = true;
	private boolean noMoreData = false;
	boolean destroyed = false;
	/**
	 * The receiver and both handlers are created with the fragment, so they exist before
	 * onCreateView runs.
	 */
	BroadcastReceiver reloadReceiver = new MessageReloadReceiver(this);
	Handler uiHandler = new NewMessagesHandler(this);
	Handler callbackHandler = new MessagePageHandler(this);
	int previousItemCount = 0;
	private static int instanceCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	final void reload() {
		loadPage();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshListView = new PullToRefreshListView(getActivity());
		listView = refreshListView.getRefreshableView();
		// Pulling up to load is off and loading on scrolling to the end is on, so more pages come
		// from scrolling rather than from a pull gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		settingsPrefs = getActivity().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		
		// A new list is created for each view. The adapter over it is only built when status 3
		// reaches NewMessagesHandler.
		items = new ArrayList();
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		refreshListView.setOnRefreshListener(new MessagePullListener(this));
		updateRefreshTime();
		initFooter();
		
		IntentFilter filter = new IntentFilter("message.broadcast.reload");
		// Paired with unregisterReceiver in onDestroyView, so each created view registers exactly
		// once.
		getActivity().registerReceiver(reloadReceiver, filter);

		// Must exist before scheduleRefresh runs, so refreshes can only be scheduled after
		// onCreateView.
		handler = new Handler();
		loadPage();
		return refreshListView;
	}


	/**
	 * A call made while another load is running is dropped, not queued.
	 */
	final void loadNewMessages() {
		if (!loading) {
			loading = true;
			new NewMessagesLoadThread(this).start();
		}
	}

	/**
	 * Starts NextPageLoadThread, which loads the page at pageIndex. Its counterpart above starts
	 * NewMessagesLoadThread.
	 */
	final void loadPage() {
		if (!loading) {
			loading = true;
			new NextPageLoadThread(this).start();
		}
	}


	/**
	 * Posts a status code under "index" and a text under "msg" to callbackHandler.
	 */
	final void sendStatus(int code, String data) {
		Message msg = new Message();
		msg.getData().putInt("index", code);
		msg.getData().putString("msg", data);
		callbackHandler.sendMessage(msg);
	}

	/**
	 * Returns false when the parser cannot be built, the stream cannot be parsed or the root
	 * cannot be read, and for any response other than "success". Only "error" also posts code 2 to
	 * uiHandler. On success, results and status codes go to uiHandler.
	 */
	public boolean parseNewMessagesXml(InputStream inputStream) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
			return false;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}

		Document document = null;
		try {
			document = builder.parse(inputStream);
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

		Element root = null;
		String response;
		try {
			root = document.getDocumentElement();
			response = root.getAttribute("response");
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}

		if (response.equals("success")) {
			int resultCount = 0;
			// When allcount has no text, totalCount keeps its value from the previous parse.
			if (root.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null) {
				totalCount = Integer.parseInt(root
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}

			if (this.totalCount != 0) {
				int currPage = 0;
				if (root.getElementsByTagName("curpage").item(0)
						.getFirstChild() != null) {
					currPage = Integer
							.parseInt(root.getElementsByTagName("curpage")
									.item(0).getFirstChild().getNodeValue());
				}

				// Pages hold 10 items. With totalCount 23, curpage 1 gives 23-10 >= 0 and so 10
				// items, while curpage 3 gives 23-30 < 0 and so 23-20 = 3 items. A missing curpage
				// counts as 0 and gives 10.
				if (totalCount - currPage * 10 >= 0) {
					resultCount = 10;
				} else {
					resultCount = totalCount - (currPage - 1) * 10;
				}

				// When resultCount is zero or below, pendingItems keeps its old value and the loop
				// below does not run.
				if (resultCount > 0) {
					this.pendingItems = new MessageInfo[resultCount];
				}
			} else {
				// An empty list clears loading and canRetry here itself, because no code 0 will
				// follow to clear them.
				loading = false;
				canRetry = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				uiHandler.sendMessage(msg);
				return true;
			}

			// Each tag must occur at least resultCount times, because item(i) is read for every
			// index up to resultCount.
			for (int i = 0; i < resultCount; i++) {
				MessageInfo messageInfo = new MessageInfo();
				if (root.getElementsByTagName("questionid").item(i)
						.getFirstChild() != null) {
					String questionid = root
							.getElementsByTagName("questionid").item(i)
							.getFirstChild().getNodeValue();
					if (questionid != null) {
						// The questionid is kept in MessageInfo's date field, and the datetime is
						// kept in its title field.
						messageInfo.setDate(questionid);
					} else {
						messageInfo.setDate("");
					}
				} else {
					messageInfo.setDate("");
				}

				if (root.getElementsByTagName("messageid").item(i)
						.getFirstChild() != null) {
					String messageid = root
							.getElementsByTagName("messageid").item(i)
							.getFirstChild().getNodeValue();
					if (messageid != null) {
						// A non-numeric messageid throws NumberFormatException out of this method.
						int currentMessageId = Integer.parseInt(messageid);
						if (currentMessageId > maxMessageId) {
							maxMessageId = currentMessageId;
						}
					}
				}

				if (root.getElementsByTagName("content").item(i)
						.getFirstChild() != null) {
					String content = root
							.getElementsByTagName("content").item(i)
							.getFirstChild().getNodeValue();
					if (content != null) {
						messageInfo.setContent(content);
					} else {
						messageInfo.setContent("");
					}
				} else {
					messageInfo.setContent("");
				}

				if (root.getElementsByTagName("datetime").item(i)
						.getFirstChild() != null) {
					String datetime = root
							.getElementsByTagName("datetime").item(i)
							.getFirstChild().getNodeValue();
					if (datetime != null) {
						messageInfo.setTitle(datetime);
					} else {
						messageInfo.setTitle("");
					}
				} else {
					messageInfo.setTitle("");
				}

				if (this.pendingItems != null) {
                    //添加新数据行
					this.pendingItems[i] = messageInfo;
				} else {
					break;
				}
			}

			// The end check uses the field pageIndex, not curpage. With pageIndex 3, resultCount 3
			// and totalCount 23, 20+3 >= 23 sets noMoreData and posts 5 before 0.
			if ((pageIndex - 1) * 10 + resultCount >= totalCount) {
				noMoreData = true;
				Message msg = new Message();
				msg.getData().putInt("index", 5);
				uiHandler.sendMessage(msg);
			}

			Message msg = new Message();
			msg.getData().putInt("index", 0);
			uiHandler.sendMessage(msg);
			return true;
		} else if (response.equals("error")) {
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			uiHandler.sendMessage(msg);
		}

		return false;
	}

	/**
	 * Same parsing as parseNewMessagesXml, but results go to callbackHandler, and it also records
	 * the datetime of the newest message.
	 */
	public boolean parsePageXml(InputStream inputStream) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
			return false;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}

		Document document;
		try {
			document = builder.parse(inputStream);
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

		Element root;
		String response;
		try {
			root = document.getDocumentElement();
			response = root.getAttribute("response");
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}

		int tempMessageId;
		if (response.equals("success")) {
			int resultCount = 0;
			if (root.getElementsByTagName("allcount").item(0)
					.getFirstChild() != null) {
				totalCount = Integer.parseInt(root
						.getElementsByTagName("allcount").item(0)
						.getFirstChild().getNodeValue());
			}

			// Same empty-result handling as parseNewMessagesXml, but code 4 goes to
			// callbackHandler.
			if (this.totalCount == 0) {
				loading = false;
				canRetry = false;
				Message msg = new Message();
				msg.getData().putInt("index", 4);
				callbackHandler.sendMessage(msg);
				return true;
			}

			int currPage = 0;
			if (root.getElementsByTagName("curpage").item(0)
					.getFirstChild() != null) {
				currPage = Integer
						.parseInt(root.getElementsByTagName("curpage")
								.item(0).getFirstChild().getNodeValue());
			}

			if (totalCount - currPage * 10 >= 0) {
				resultCount = 10;
			} else {
				resultCount = totalCount - (currPage - 1) * 10;
			}

			if (resultCount > 0) {
				pendingItems = new MessageInfo[resultCount];
			}

			for (int i = 0; i < resultCount; i++) {
				MessageInfo messageInfo = new MessageInfo();

				// Reset for each item, so an item without a messageid compares as 0 below.
				tempMessageId = 0;
				if (root.getElementsByTagName("messageid").item(i)
						.getFirstChild() != null) {
					String messageid = root
							.getElementsByTagName("messageid").item(i)
							.getFirstChild().getNodeValue();
					if (messageid != null) {
						tempMessageId = Integer.parseInt(messageid);
						if (Integer.parseInt(messageid) > maxMessageId) {
							maxMessageId = Integer.parseInt(messageid);
						}
					}
				}

				if (root.getElementsByTagName("questionid").item(i)
						.getFirstChild() != null) {
					String questionid = root
							.getElementsByTagName("questionid").item(i)
							.getFirstChild().getNodeValue();
					if (questionid != null) {
						messageInfo.setDate(questionid);
					} else {
						messageInfo.setDate("");
					}
				} else {
					messageInfo.setDate("");
				}

				if (root.getElementsByTagName("content").item(i)
						.getFirstChild() != null) {
					String content = root
							.getElementsByTagName("content").item(i)
							.getFirstChild().getNodeValue();
					if (content != null) {
						messageInfo.setContent(content);
					} else {
						messageInfo.setContent("");
					}
				} else {
					messageInfo.setContent("");
				}

				if (root.getElementsByTagName("datetime").item(i)
						.getFirstChild() != null) {
					String datetime = root
							.getElementsByTagName("datetime").item(i)
							.getFirstChild().getNodeValue();
					if (datetime != null) {
						// maxMessageId has already been raised for this item, so the newest item
						// matches. With a previous max of 40 and items 42 and 41, item 42 sets
						// lastDatetime and item 41 does not.
						if (tempMessageId >= maxMessageId) {
							lastDatetime = datetime;
						}
						messageInfo.setTitle(datetime);
					} else {
						messageInfo.setTitle("");
					}
				} else {
					messageInfo.setTitle("");
				}

				if (pendingItems != null) {
					pendingItems[i] = messageInfo;
				} else {
					break;
				}
			}

			// Same last-page check as in parseNewMessagesXml, reported to callbackHandler.
			if ((pageIndex - 1) * 10 + resultCount >= totalCount) {
				noMoreData = true;
				Message msg = new Message();
				msg.getData().putInt("index", 5);
				callbackHandler.sendMessage(msg);
			}

			Message msg = new Message();
			msg.getData().putInt("index", 0);
			callbackHandler.sendMessage(msg);
			return true;
		} else if (response.equals("error")) {
			Message msg = new Message();
			msg.getData().putInt("index", 2);
			callbackHandler.sendMessage(msg);
		}

		return false;
	}

	/**
	 * Inflates the footer without a parent and disables it. Its button starts a retry through
	 * RetryClickListener.
	 */
	public void initFooter() {

			footerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.question_listfoot, null);
			footerView.setEnabled(false);
			footerButton = (Button) footerView.findViewById(R.id.listfoot_btn);
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.listfoot_progressbar);
			footerText = (TextView) footerView.findViewById(R.id.listfoot_text);
			footerImage = (ImageView) footerView.findViewById(R.id.listfoot_img);
			footerButton.setOnClickListener(new RetryClickListener(this));
	}

	/**
	 * Failed state: the progress bar is hidden, and the retry button and image are shown.
	 */
	public void showLoadFailed() {

			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerButton.setVisibility(View.VISIBLE);
			footerImage.setVisibility(View.VISIBLE);
			footerText.setText("加载失败!");
	}

	/**
	 * Loading state: the retry button and image are hidden, and the progress bar is shown.
	 */
	public void showLoading() {

			footerView.setVisibility(View.VISIBLE);
			footerButton.setVisibility(View.GONE);
			footerImage.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载");

	}

	public void scheduleRefresh() {
		// The ListUpdateRunnable runs 2000 ms later on the handler created in onCreateView.
		handler.postDelayed(new ListUpdateRunnable(this), 2000l);
	}

	final void updateRefreshTime() {
		String now = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(now);
	}

	private String formatTime(long time) {
		// A time of 0 gives an empty label. Any other time is formatted with the "MM-dd HH:mm"
		// pattern, without a year.
		return 0 == time ? "" : this.dateFormat.format(new Date(time));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the platform Fragment's private mChildFragmentManager after detach. If the
			// field is missing or cannot be accessed, the exceptions are ignored and detach
			// completes normally.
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
		// Ends the analytics page named by the class name. It is paired with onPageStart in
		// onResume.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (reloadReceiver != null) {
			// The receiver is registered in onCreateView, which ran before this, and is registered
			// again when the view is created again.
			getActivity().unregisterReceiver(reloadReceiver);
		}
	}
}
