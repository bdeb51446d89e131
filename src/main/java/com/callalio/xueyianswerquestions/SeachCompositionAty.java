package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.ui.PullToRefreshListView;
import com.callalio.xueyianswerquestions.util.ApiUrlBuilder;
import com.callalio.xueyianswerquestions.util.NetworkUtils;
import com.callalio.xueyianswerquestions.util.QuestionsApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作文搜索: searches the compositions by a keyword and lists them page by page; pulling up at the
 * end of the list loads the next page, a row opens CompositionContentAty.
 */
public class SeachCompositionAty extends Activity implements OnClickListener {
	/**
	 * This is the queue shared across the app. It is set in initView, so no request can be made
	 * before initView has run.
	 */
	private RequestQueue mQueue;

	private TextView tv_back;
	private EditText et_keyword;
	private Button btn_search;
	private FrameLayout fl_result;
	private LinearLayout loading_linear;
	private ProgressBar mProgressBar;
	private TextView loading_content;

	PullToRefreshListView refreshListView;
	ListView listView;
	CompositionAdapter adapter;
	List resultList = new ArrayList();
	/**
	 * This is the 1-based number of the last page requested. A new search resets it to 1 and each
	 * pull-up adds one.
	 */
	int pageIndex = 1;
	/**
	 * This is the trimmed text of the last search. The first load runs before any search, so it
	 * sends this empty value.
	 */
	private String keyword = "";
	Handler handler = new CompositionRefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_composition_aty);
		initView();
		// The first page of all compositions is listed until a keyword is searched.
		loadSearchResults(false);
	}

	private void initView() {
		mQueue = QuestionsApplication.requestQueue;
		tv_back = (TextView) findViewById(R.id.tv_back);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		fl_result = (FrameLayout) findViewById(R.id.fl_result);
		loading_linear = (LinearLayout) findViewById(R.id.loading_linear);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		loading_content = (TextView) findViewById(R.id.loading_content);
		tv_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		refreshListView = new PullToRefreshListView(this);
		listView = refreshListView.getRefreshableView();
		// More rows load only by scrolling to the end of the list. Pull-down refresh is off.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new CompositionRefreshListener(this));
		listView.setOnItemClickListener(new CompositionItemClickListener(this));
		fl_result.addView(refreshListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_search:
			keyword = et_keyword.getText().toString().trim();
			// A new search hides the old results until its first page arrives.
			handler.sendEmptyMessage(1);
			loadSearchResults(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests one page of results: append false starts again at page 1, append true asks for the
	 * next page and adds it to the list.
	 */
	void loadSearchResults(boolean append) {
		// With no network nothing is sent and pageIndex is left unchanged, so a failed pull-up
		// asks for the same page again next time.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "请连接网络！！！", Toast.LENGTH_SHORT).show();
			// The pull-up spinner is always stopped. Only a fresh search also swaps the list for
			// the failure message.
			refreshListView.onPullUpRefreshComplete();
			if (!append) {
				showLoading(false, "加载失败");
			}
			return;
		}
		if (append) {
			// The page number is advanced before the URL is built, so this request asks for the
			// following page.
			pageIndex++;
		} else {
			pageIndex = 1;
			// The rows are emptied and the adapter is told at once, so old results are not shown
			// while page 1 loads.
			resultList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			showLoading(true, "正在加载...");
		}
		Map<String, String> map = new HashMap<String, String>();
		// The keyword is percent-encoded here, so the builder receives a value that is ready for
		// the query string.
		map.put("keyword", URLEncoder.encode(keyword));
		map.put("page", "" + pageIndex);
		// Ten results come per page. For example, page 3 covers results 21 to 30.
		map.put("pagesize", "10");
		String url = ApiUrlBuilder.buildUrl(ApiUrls.zuoWenList, map, this);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new CompositionResponseListener(this, append), new CompositionSearchErrorListener(this));
		// The response listener gets the same append flag, so it knows whether to replace the rows
		// or add to them.
		mQueue.add(request);
	}

	/**
	 * Shows the message panel in place of the list, with the spinner only while loading.
	 */
	void showLoading(boolean loading, String message) {
		// This always hides the list, which is why it is called only for a fresh load and never
		// for a pull-up.
		fl_result.setVisibility(View.GONE);
		loading_linear.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		loading_content.setText(message);
	}

	/**
	 * Exactly one of the result list and the message panel is visible.
	 */
	void setListVisible(boolean visible) {
		if (visible) {
			fl_result.setVisibility(View.VISIBLE);
			loading_linear.setVisibility(View.GONE);
		} else {
			fl_result.setVisibility(View.GONE);
			loading_linear.setVisibility(View.VISIBLE);
		}
	}
}
