package com.callalio.xueyianswerquestions.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one answer row (answer_list_item) and of its last follow-up row
 * (answer_list_zw_item).
 */
class AnswerHolder {
	/**
	 * These are plain fields with no logic. The code that inflates a row fills them, and any left
	 * unset stay null.
	 */
	LinearLayout zdLayout, outerRecordLayout, zwRecordLayout;
	TextView timeText, contentText, usernameText, zwText, yyText, zwTitleText, zwContentText, zwYyText;
	ImageView imageView1, imageView2, imageView3, zdIcon, bestAnswerIcon, zwImageView;
	RelativeLayout answerLayout;
}
