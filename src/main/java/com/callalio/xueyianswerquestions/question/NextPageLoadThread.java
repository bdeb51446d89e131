/*
 * Loads the page numbered by pageIndex for AnswerListFragment on a background thread. Messages
 * sent to callbackHandler carry an index: 3 when a pending footer is consumed, 1 otherwise at
 * start, and 2 when the POST returns no stream or parsePageXml rejects it. Each failure also
 * clears loading.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Message;

import com.callalio.xueyianswerquestions.util.HttpRequestHelper;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Same flow as the new-messages thread, but it reports to callbackHandler and posts pageIndex with
 * the last request time header.
 */
class NextPageLoadThread extends Thread
{
	final AnswerListFragment fragment;

	NextPageLoadThread(AnswerListFragment f)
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
            fragment.callbackHandler.sendMessage(m);
		}
		else
		{
			Message m = new Message();
            m.getData().putInt("index", 1);
            fragment.callbackHandler.sendMessage(m);
		}

		// With no network, status 2 is sent and both autoLoad and loading are cleared, so
		// ListUpdateRunnable's !loading check passes again.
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
            params.put("userid", fragment.settingsPrefs.getString(
            		"UserID", "0") + "");
            // pageIndex is sent as it is, and this thread does not advance it.
            params.put("page", fragment.pageIndex + "");
            
            HashMap<String, String> headers = new HashMap<String, String>();
            // lastDatetime goes in a header, not the form body. If it is a null reference, string
            // concatenation sends the text "null".
            headers.put("requesttime", fragment.lastDatetime + "");

            InputStream respInputStream = new HttpRequestHelper(fragment.getActivity()).
            		postForm(fragment.baseUrl, params, headers);
            if (respInputStream == null)
            {
				Message m = new Message();
	            m.getData().putInt("index", 2);
	            fragment.callbackHandler.sendMessage(m);
	            fragment.loading = false;
            	return;
            }
            if (fragment.parsePageXml(respInputStream) == false)
			{
				Message m = new Message();
	            m.getData().putInt("index", 2);
	            fragment.callbackHandler.sendMessage(m);
	            fragment.loading = false;
                return;
			}
		}
	}
}
