/*
 * Caches the views of one question row, so the adapter looks each up once per inflated row and
 * reuses them whenever that row is recycled.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QuestionViewHolder {
	TextView gradeView,timeView,scoreView;
	LinearLayout scoreLayout;//分数
	LinearLayout altScoreLayout;
	LinearLayout scoreValueLayout;//点数
	RelativeLayout scoreBadgeLayout;
	RelativeLayout altScoreBadgeLayout;
	TextView altScoreView,scoreValueView,contentView,usernameView,answerCountView;
	ImageView imageView;
	ImageView audioView;

}
