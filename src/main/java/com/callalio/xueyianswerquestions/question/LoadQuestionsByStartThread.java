/*
 * Loads questions newer than the owner's maxQuestionId for QuestionListFragment on a background
 * thread. It follows the same signal, check and request steps as the page loader, but it reports
 * through uiHandler and parses with parseQuestionList. When offline it sends status 2 and clears
 * canLoadMore and isLoading. A null response or a failed parse sends index 2 and clears isLoading.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class LoadQuestionsByStartThread extends Thread
{

	LoadQuestionsByStartThread(QuestionListFragment questionlistfragment)
	{
		owner = questionlistfragment;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void run()
	{
		if(owner.needReload)
		{
			owner.needReload = false;
			Message message = new Message();
			message.getData().putInt("index", 3);
			owner.uiHandler.sendMessage(message);
		} else
		{
			Message message1 = new Message();
			message1.getData().putInt("index", 1);
			owner.uiHandler.sendMessage(message1);
		}
		if(!NetworkUtils.isNetworkAvailable(owner.getActivity()))
		{
			owner.sendStatusMessage(2, "");
			owner.canLoadMore = false;
			owner.isLoading = false;
			return;
		}
		owner.canLoadMore = true;
		HashMap params = new HashMap();
		params.put("quserid", "0");
		params.put("state", "2");
		params.put("bankid", owner.categoryId);
		// Unlike the page loader, the position comes from maxQuestionId and page is fixed at "1".
		params.put("startquseid", String.valueOf(owner.maxQuestionId));
		params.put("removeuserid", String.valueOf(owner.settings.getString("UserID", "0")));
		params.put("page", "1");
		HashMap postParams = new HashMap();
		postParams.put("bankids", owner.keyword);
		InputStream inputstream = (new HttpRequestHelper(owner.getActivity())).postForm(owner.serverUrl, params, postParams);
		System.out.println(owner.keyword);
		if(inputstream == null)
		{
			Message message2 = new Message();
			message2.getData().putInt("index", 2);
			owner.uiHandler.sendMessage(message2);
			owner.isLoading = false;
		} else
		if(!owner.parseQuestionList(inputstream))
		{
			Message message3 = new Message();
			message3.getData().putInt("index", 2);
			owner.uiHandler.sendMessage(message3);
			owner.isLoading = false;
			return;
		}
	}

	final QuestionListFragment owner;
}
