/*
 * Grid click handler for IWantQuestionActivity that either opens the camera or previews a picked
 * image, depending on the clicked position.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.callalio.xueyianswerquestions.camera.CameraAty;
import com.callalio.xueyianswerquestions.util.BitmapLoader;

class IWantQuestionItemListener implements AdapterView.OnItemClickListener {
    final IWantQuestionActivity activity;

    IWantQuestionItemListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // A position equal to the number of loaded bitmaps, one past the last image, opens
        // CameraAty for a result under request code 104. With two images, position 2 opens the
        // camera, while positions 0 and 1 open PhotoActivity with that index as "ID".
        if (position == BitmapLoader.loadedBitmaps.size()) {
            Intent openCameraIntent = new Intent(activity, CameraAty.class);
            activity.startActivityForResult(openCameraIntent, 104);

        } else {
            Intent intent = new Intent(activity, PhotoActivity.class);
            intent.putExtra("ID", position);
            activity.startActivity(intent);

        }
    }
}
