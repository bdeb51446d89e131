/*
 * Turns a search reply's "success_response" into CompositionArticle objects added to the
 * activity's resultList, then updates the list view and the refresh layout. With append true the
 * existing adapter is notified; otherwise a new adapter over resultList is set on the list view.
 * Every path stops both refresh indicators. A zero allcount ends early, and a JSON error shows the
 * load-failure message, so only a parsed, non-empty reply makes the list visible.
 */
package com.callalio.xueyianswerquestions;

import com.android.volley.Response;
import com.callalio.xueyianswerquestions.bean.CompositionArticle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CompositionResponseListener implements Response.Listener<JSONObject> {
	private final boolean append;
	final SeachCompositionAty activity;

	CompositionResponseListener(SeachCompositionAty seachcompositionaty,
			boolean append) {
		activity = seachcompositionaty;
		this.append = append;
	}

	@Override
	public void onResponse(JSONObject response) {
		parseArticles(response);
	}

	public void parseArticles(JSONObject data) {
		try {
			JSONObject json = data.getJSONObject("success_response");
			// An empty result also turns off further paging. The "not found" message only appears
			// for page 1, so an empty later page just stops paging without a message.
			if (json.getInt("allcount") == 0) {// 没有信息时

				activity.refreshListView.onPullDownRefreshComplete();
				activity.refreshListView.onPullUpRefreshComplete();
				activity.refreshListView.setHasMoreData(false);
				if (activity.pageIndex == 1) {
					activity.showLoading(false, "对不起，没有找到范文");
				}

				return;
			}
			JSONArray articleInfoJson = json.getJSONArray("article");
			CompositionArticle item;
			for (int i = 0; i < articleInfoJson.length(); i++) {

				item = new CompositionArticle();
				item.setTitle(articleInfoJson.getJSONObject(i).getString("title"));
				item.setIntro(articleInfoJson.getJSONObject(i).getString("intro"));
				item.setArticleId(articleInfoJson.getJSONObject(i)
						.getInt("articleid"));
				// resultList is not cleared here, so any reset for a fresh search has to happen
				// before the reply arrives.
				activity.resultList.add(item);
			}

			// When append is true, adapter must already exist, otherwise notifyDataSetChanged
			// throws.
			if (append) {
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.adapter = new CompositionAdapter(activity,
						activity, activity.resultList);
				activity.listView.setAdapter(activity.adapter);
			}
			boolean hasMoreData = true;
			// A page shorter than 10 articles is taken as the last one: 7 articles give false, and
			// 10 give true.
			if (articleInfoJson.length() < 10) {
				hasMoreData = false;
			}

			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
			activity.refreshListView.setHasMoreData(hasMoreData);
			System.out.println("url--hasMoreData有没有更多的数据了 --->" + hasMoreData);
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be read ends the refresh and shows the failure, as a failed
			// request does.
			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
			activity.showLoading(false, "加载失败");
			return;
		}
		// Runs unless there were no results or the reply could not be read.
		activity.setListVisible(true);

	}
}
