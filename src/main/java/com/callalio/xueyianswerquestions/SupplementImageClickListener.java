/*
 * Opens the image of one supplement in qbcList full screen: its image value goes into the "image"
 * extra for TouchImageViewActivity, and transition animations are turned off.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callalio.xueyianswerquestions.bean.SupplementInfo;

public class SupplementImageClickListener
    implements android.view.View.OnClickListener
{
    final QuestionDetailActivity activity;
    int index;

    public SupplementImageClickListener(QuestionDetailActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, TouchImageViewActivity.class);
        Bundle bundle = new Bundle();
        // index is fixed at construction, so it must still be a valid position in qbcList when the
        // click happens, or get throws.
        bundle.putString("image", ((SupplementInfo)activity.qbcList.get(index)).getImage());
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(0, 0);
    }
}
