/*
 * Caches the ten views of one question row. QuestionListAdapter looks them up once per inflated
 * row and reuses them whenever the row is recycled.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuestionItemHolder {

    TextView gradeText;

    TextView timeText;

    TextView contentText;

    TextView usernameText;

    TextView countText;

    TextView answerCountText;

    ImageView imageView;
    ImageView audioIcon;
    LinearLayout countLayout;
    LinearLayout deleteLayout;

}
