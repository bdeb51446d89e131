/*
 * Fetches messages newer than the fragment's maxMessageId on a background thread. It first posts
 * index 3 to uiHandler, clearing showFooter, if a footer was pending, and otherwise posts index 1.
 * Offline, it sends status 2. Online, it requests page 1 of baseUrl and passes the stream to
 * parseNewMessagesXml. A null stream or a parse failure posts index 2 and clears loading.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

class NewMessagesLoadThread extends Thread
{
	final AnswerListFragment fragment;

	NewMessagesLoadThread(AnswerListFragment f)
	{
		fragment = f;
	}

	@Override
	public void run()
	{
		if (fragment.showFooter == true)
		{
            fragment.showFooter = false;
            Message m = new Message();
            m.getData().putInt("index", 3);
            fragment.uiHandler.sendMessage(m);
		}
		else
		{
			Message m = new Message();
            m.getData().putInt("index", 1);
            fragment.uiHandler.sendMessage(m);
		}

		// Going offline clears autoLoad, and RetryClickListener sets it again once the network is
		// available.
		if (NetworkUtils.isNetworkAvailable(fragment.getActivity()) == false)
		{
			fragment.sendStatus(2, "");
			fragment.autoLoad = false;
			fragment.loading = false;
		}
		else
		{
			fragment.autoLoad = true;
            HashMap<String, String> params = new HashMap<String, String>();
            // A missing UserID defaults to "0", and appending the empty string only converts the
            // value to a String.
            params.put("userid", fragment.settingsPrefs.getString(
            		"UserID", "0") + "");
            params.put("page", "1");
            params.put("startmessageid", fragment.maxMessageId + "");
            
            InputStream respInputStream = new HttpRequestHelper(fragment.getActivity()).
            		fetchStream(fragment.baseUrl, params);
            if (respInputStream == null)
            {
				Message m = new Message();
	            m.getData().putInt("index", 2);
	            fragment.uiHandler.sendMessage(m);
	            fragment.loading = false;
            	return;
            }
            if (fragment.parseNewMessagesXml(respInputStream) == false)
			{
				Message m = new Message();
	            m.getData().putInt("index", 2);
	            fragment.uiHandler.sendMessage(m);
	            fragment.loading = false;
                return;
			}
		}
	}
}
