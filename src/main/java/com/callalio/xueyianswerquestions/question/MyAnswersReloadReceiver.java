package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callalio.xueyianswerquestions.util.AppLog;

/**
 * Reacts to the "main.broadcast.reload" broadcast by logging the questionid extra and reloading
 * the list.
 */
class MyAnswersReloadReceiver extends BroadcastReceiver
{

	MyAnswersReloadReceiver(QuestionListFragment4 fragment)
	{
		this.owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// questionid is only logged and is null when the extra is absent.
		String questionid = intent.getStringExtra("questionid");
		System.out.println("刷新一下");
		AppLog.error("------问题ID-----", "questionid:"+questionid);
		// Reloads the whole list, not just the question named in the broadcast.
		owner.reloadQuestions();
	}

	final QuestionListFragment4 owner;
}
