/*
 * Grid adapter for the question's attached photos, reading the shared BitmapLoader.loadedBitmaps
 * list and adding a trailing add-photo cell unless exactly nine are loaded. refresh hands work to
 * ImageLoadRunnable on a new thread, which posts messages back to handler so the redraw runs on
 * the handler's thread.
 */
package com.callalio.xueyianswerquestions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callalio.xueyianswerquestions.util.BitmapLoader;
import com.callalio.xueyianswerquestions.util.ImageItem;

@SuppressLint("HandlerLeak")
public class PhotoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater=null;
    private int selectedPosition = -1;

    final IWantQuestionActivity activity;

    public PhotoGridAdapter(IWantQuestionActivity activity,Context context) {
        this.activity=activity;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        startImageLoading();
    }

    @Override
    public int getCount() {
        // Exactly nine images fill the grid with no add cell; any other count gets one extra cell,
        // e.g. 4 images give 5 cells.
        if (BitmapLoader.loadedBitmaps.size() != 9) {
            return (BitmapLoader.loadedBitmaps.size()+1);
        }else{
            return BitmapLoader.loadedBitmaps.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Cells read BitmapLoader directly in getView, so no item objects or ids are exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell may be the hidden add cell.
        holder.image.setVisibility(View.VISIBLE);
        // The cell just past the last image is the add button; with exactly 3 images that cell,
        // position 3, is hidden instead.
        if(position == BitmapLoader.loadedBitmaps.size()){
            holder.image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.photo_btn));
            if(position == 3){
                holder.image.setVisibility(View.GONE);
            }
        } else{
            holder.image.setImageBitmap(((ImageItem) BitmapLoader.loadedBitmaps.get(position)).getBitmap());
        }

        return convertView;
    }

    // refreshes the grid from a background thread
    public void startImageLoading() {
        new Thread(new ImageLoadRunnable(this)).start();
    }

    /**
     * Created in the field initializer, so it binds to the looper of the thread that builds the
     * adapter.
     */
    Handler handler = new GridUpdateHandler(this);
}
