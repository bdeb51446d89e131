/*
 * Binds MessageInfo objects from the fragment's list to rows of mymessage_item_lay, showing each
 * message's content and title. The list reference is kept, not copied, so later changes to it
 * appear once the adapter is notified or replaced.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.model.MessageInfo;

import java.util.List;

class MessageListAdapter extends BaseAdapter {
	final AnswerListFragment fragment;

	public MessageListAdapter(AnswerListFragment f, Context con, List data) {
        context = con;
        items = data;
        fragment = f;
    }

    //用来返回Item的数量
    public int getCount() {
        return items.size();
    }

    /**
     * This returns null for every position, so a caller that needs the MessageInfo must read it
     * from the list directly.
     */
    public Object getItem(int position) {
        return null;
    }

    //用来返回当前的Item的ID。
    public long getItemId(int position) {
        return position;
    }

    //用来更新和绘制列表。
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MessageViewHolder holder = null;

        //为了节省在内存中重复加载Layout，
        //这里先判断当前的convertView是否已加载
        //若未加载出来，则加载布局。
        //并且利用 MessageViewHolder 物件，
        //将TextView obtain到。
        //将holder的物件指定为layout上的所有view物件
        if (convertView == null) {
            holder = new MessageViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.mymessage_item_lay, parent, false);
            holder.contentView = (TextView) view.findViewById(R.id.tv_msgcontent);
            holder.titleView = (TextView) view.findViewById(R.id.tv_msgtitle);
            view.setTag(holder);
        } else {
        	// A recycled row already carries its holder in its tag, so its views are looked up
        	// once when the row is inflated and reused afterwards.
        	holder = (MessageViewHolder) convertView.getTag();
        }
        // Each item is cast to MessageInfo, so any other element type throws ClassCastException
        // here.
        holder.contentView.setText(((MessageInfo)items.get(position)).getContent());
        holder.titleView.setText(((MessageInfo)items.get(position)).getTitle());
        return view;
    }

    //定义Context物件
    private Context context;
    //定义List物件
    private List items;
}
