/*
 * Shows composition search results as list rows, each with an article title and intro rendered
 * from HTML. getView inflates a row only when no recycled row is given. It stores the row's two
 * TextViews in a CompositionViewHolder set as the row's tag, then fills both from the article at
 * that position.
 */
package com.callalio.xueyianswerquestions;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.bean.CompositionArticle;

import java.util.List;

class CompositionAdapter extends BaseAdapter
	{
		private Context context;

		/**
		 * Holds CompositionArticle objects. The response listener passes the activity's resultList
		 * itself, so rows added there appear after notifyDataSetChanged.
		 */
		private List items;

		final SeachCompositionAty activity;

		public CompositionAdapter(SeachCompositionAty seachcompositionaty,
				Context context, List items)
		{
			activity = seachcompositionaty;
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CompositionViewHolder viewHolder = null;

			if (convertView == null)
			{

				viewHolder = new CompositionViewHolder(this);
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.mymessage_item_lay, parent, false);

				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_msgcontent);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_msgtitle);
				convertView.setTag(viewHolder);

			}
			else
			{
				viewHolder = (CompositionViewHolder) convertView.getTag();
			}

			// Each element is cast to CompositionArticle, and any other type throws
			// ClassCastException.
			viewHolder.content
					.setText(Html.fromHtml(((CompositionArticle) items.get(position)).getIntro()));

			viewHolder.title
					.setText(Html.fromHtml(((CompositionArticle) items
							.get(position)).getTitle()));
			return convertView;
		}
	}
