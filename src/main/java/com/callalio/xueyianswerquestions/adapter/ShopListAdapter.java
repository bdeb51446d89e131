/*
 * Binds each good to a shop_list_item cell. The three views are cached in a GoodHolder tag, the
 * image loads through the shared ImageLoader, and the price is shown as whole points followed by
 * 点. The adapter keeps the caller's list object itself, not a copy, and reads it by position on
 * every call.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.model.QuestionInfo;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;

import java.util.List;

/**
 * Grid cells of the points shop and of my goods: image, name and price of each good. The goods
 * are QuestionInfo objects: imageUrl holds the image, content the name and analysis the price.
 */
public class ShopListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageLoadListener = new ImageLoadListener();

    public ShopListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        // An empty or null URL shows the stub, the same as while loading, and a failed load shows
        // the error drawable. No bitmap config is set, so decoding uses the library default.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item keeps its id only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodHolder holder;
        if (convertView == null) {
            holder = new GoodHolder();
            // Inflating against parent with attachToRoot false applies the cell's XML layout
            // params but does not add the cell to the grid, which the grid does itself.
            convertView = inflater.inflate(R.layout.shop_list_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_goodimg);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goodname);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goodcount);
            convertView.setTag(holder);
        } else {
            holder = (GoodHolder) convertView.getTag();
        }
        QuestionInfo good = (QuestionInfo) items.get(position);
        ImageLoader.getInstance().displayImage(good.getImageUrl(), holder.image, displayOptions,
                imageLoadListener);
        holder.name.setText(good.getContent());
        // Prices come as decimals ("200.00"); points are shown as whole numbers.
        String price = good.getAnalysis();
        // Everything from the first dot on is dropped: "200.00" gives "200" and "200" stays as it
        // is. A null price is printed as "null点", because string concatenation turns null into
        // "null".
        if (price != null && price.indexOf(".") >= 0) {
            price = price.substring(0, price.indexOf("."));
        }
        holder.price.setText(price + "点");
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. There is one per inflated cell, kept as
     * that cell's tag.
     */
    static class GoodHolder {
        ImageView image;
        TextView name;
        TextView price;
    }
}
