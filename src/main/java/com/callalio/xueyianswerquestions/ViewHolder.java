/*
 * Holds a grid cell's ImageView so recycled cells skip the findViewById lookup.
 */
package com.callalio.xueyianswerquestions;

import android.widget.ImageView;

public class ViewHolder {
    public ImageView image;

    final PhotoGridAdapter adapter;

    public ViewHolder(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }
}
