/*
 * Has the same ten view fields as QuestionItemHolder: the text views, the image and audio icons,
 * and the count and delete layouts of one row.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpareItemHolder {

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
