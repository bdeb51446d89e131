/*
 * Binds a list of Question objects to the rows of a ListView. Each row is inflated once, and its
 * child views are cached in a QuestionViewHolder kept in the row's tag. Recycled rows reuse those
 * views, so getView must reset every view whose visibility depends on the item. The subject label
 * comes from a resource string array indexed by the question's subject number. Images are loaded
 * asynchronously through the shared Universal Image Loader instance, showing the first URL of a
 * caret-separated list.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.bean.Question;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;

import java.util.List;
import java.util.StringTokenizer;

public class HallQuestionListAdapter extends BaseAdapter {

		LayoutInflater inflater=null;
		String defaultText="";
		Context context;
		List items;
	    private ListView listView;
	    // APP学段-科目名称
	    private String[] subjectNames;
	    // APP学段-科目ID
	    private int[] subjectIds;
	    /**
	     * Shared across calls and reassigned at the start of every getView, so it points only at
	     * the row currently being bound.
	     */
	    QuestionViewHolder holder = null;
		/** 图片缓存 */
	    private DisplayImageOptions displayOptions;
		// 加载图片
	    private ImageLoadingListener imageLoadingListener = new ImageLoadListener();
		private int index = 0;
		private Handler handler = new QuestionListHandler(this);
		/**
		 * The list is stored by reference, and every element is cast to Question in getView, so
		 * callers must add only Question objects and call notifyDataSetChanged after changing the
		 * list.
		 */
		public HallQuestionListAdapter(Context context,List items,ListView listView) {
			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.listView = listView;

	        // Shows a stub while loading and an error image on failure, and caches both in memory
	        // and on disk. RGB_565 uses 2 bytes per pixel instead of 4, which drops alpha.
	        displayOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.ic_stub) // 图片加载过程显示的图片
	        .showImageOnFail(R.drawable.ic_error) // 加载失败显示的图片
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
	        
	        //获取APP学段-科目全称
			subjectNames = context.getResources().getStringArray(R.array.arraySubject);
			//获取APP学段-科目ID
			subjectIds = context.getResources().getIntArray(R.array.arraySubjectId);
		}
	//获取问题的个数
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
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new QuestionViewHolder();
				convertView = inflater.inflate(R.layout.quastion_list_item, null);
				holder.gradeView=(TextView)convertView.findViewById(R.id.tv_grade);
				holder.timeView=(TextView)convertView.findViewById(R.id.tv_time);
				holder.scoreView=(TextView)convertView.findViewById(R.id.tv_xs);
				holder.altScoreView=(TextView)convertView.findViewById(R.id.d_tv_xs);
				holder.scoreValueView=(TextView)convertView.findViewById(R.id.dianshu_value);
				holder.contentView=(TextView)convertView.findViewById(R.id.tv_content);
				holder.usernameView=(TextView)convertView.findViewById(R.id.tv_username);
				holder.answerCountView=(TextView)convertView.findViewById(R.id.tv_answercount);
				holder.imageView=(ImageView)convertView.findViewById(R.id.iv_qusimg_1);
				
				holder.scoreLayout=(LinearLayout)convertView.findViewById(R.id.rl_xs);
				holder.altScoreLayout=(LinearLayout)convertView.findViewById(R.id.d_rl_xs);
				holder.scoreBadgeLayout=(RelativeLayout)convertView.findViewById(R.id.rl_xsz);
				holder.altScoreBadgeLayout=(RelativeLayout)convertView.findViewById(R.id.d_rl_xsz);
				holder.scoreValueLayout=(LinearLayout)convertView.findViewById(R.id.dianshu);
				holder.audioView=(ImageView)convertView.findViewById(R.id.iv_audio);
				
				convertView.setTag(holder);
			}else{
				// A recycled row still carries the holder set on it when it was first inflated.
				holder=(QuestionViewHolder)convertView.getTag();
			}
			// Subject is a numeric string used directly as an array index; "2" shows
			// subjectNames[2]. Non-numeric text throws NumberFormatException, and an index past
			// the array throws ArrayIndexOutOfBoundsException.
			holder.gradeView.setText(subjectNames[Integer.parseInt(((Question)items.get(position)).getSubject())]);
			holder.timeView.setText(((Question)items.get(position)).getTime());
			if(((Question)items.get(position)).getReward() != null && !((Question)items.get(position)).getReward().equals("")){
				// The reward is cut at its first "." (for example "20.00" gives "20"); a reward with
				// no "." is kept whole.
				String reward=((Question)items.get(position)).getReward().split("\\.")[0];
				// Both reward labels get the same whole-number text; only one of their badges is
				// made visible below.
				holder.scoreView.setText(reward);
				holder.altScoreView.setText(reward);
				//分数零时隐藏
				if(Integer.parseInt(reward) <= 0){
					holder.scoreLayout.setVisibility(View.INVISIBLE);
				}else{
					holder.scoreLayout.setVisibility(View.VISIBLE);
				}
			}else{
				holder.scoreLayout.setVisibility(View.INVISIBLE);
			}
			// getType() must not be null here. Rows are recycled, so the points are hidden first and
			// shown only for a type-1 row with points.
			holder.scoreValueLayout.setVisibility(android.view.View.GONE);
			if(((Question)items.get(position)).getType().equals("1")){
				if(((Question)items.get(position)).getPoints() != null && !((Question)items.get(position)).getPoints().equals("0")){
					holder.scoreValueLayout.setVisibility(View.VISIBLE);
					holder.scoreValueView.setText(((Question)items.get(position)).getPoints());
				}
			}else if(((Question)items.get(position)).getType().equals("2")||((Question)items.get(position)).getType().equals("3")){
				if(((Question)items.get(position)).getReward()!=null && !((Question)items.get(position)).getReward().equals("")){
					String reward=((Question)items.get(position)).getReward().split("\\.")[0];
					if(Integer.parseInt(reward) > 0){
						holder.scoreBadgeLayout.setVisibility(android.view.View.GONE);
						holder.altScoreBadgeLayout.setVisibility(android.view.View.VISIBLE);
					}else{
						holder.scoreBadgeLayout.setVisibility(android.view.View.VISIBLE);
						holder.altScoreBadgeLayout.setVisibility(android.view.View.GONE);
					}
				}
			}
			// The audio icon shows only when an audio URL is present; it carries no playback
			// action here.
			if(((Question)items.get(position)).getAudioUrl()!=null && !((Question)items.get(position)).getAudioUrl().equals("")){
				holder.audioView.setVisibility(android.view.View.VISIBLE);
			}else{
				holder.audioView.setVisibility(android.view.View.GONE);
			}
			// Content is parsed as HTML, so tags such as <br> or <b> are rendered rather than
			// shown as text.
			holder.contentView.setText(Html.fromHtml(((Question)items.get(position)).getContent()));
			// The multi-image field takes priority over the single imageUrl. For "a.jpg^b.jpg"
			// only "a.jpg" is loaded into the one thumbnail.
			if(((Question)items.get(position)).getImageUrls() != null && !((Question)items.get(position)).getImageUrls().equals("")){
				holder.imageView.setVisibility(android.view.View.VISIBLE);
				//图片不为null时显示图片
				if(((Question)items.get(position)).getImageUrls().contains("^")){
					ImageLoader.getInstance().displayImage(this.splitByCaret(((Question)items.get(position)).getImageUrls())[0], holder.imageView, displayOptions, imageLoadingListener);
				}else{
					ImageLoader.getInstance().displayImage(((Question)items.get(position)).getImageUrls(), holder.imageView, displayOptions, imageLoadingListener);
				}
			}else{
				if(((Question)items.get(position)).getImageUrl() != null && !((Question)items.get(position)).getImageUrl().equals("")){
					holder.imageView.setVisibility(android.view.View.VISIBLE);
					ImageLoader.getInstance().displayImage(((Question)items.get(position)).getImageUrl(), holder.imageView, displayOptions, imageLoadingListener);
				}else{
					holder.imageView.setVisibility(android.view.View.GONE);
				}
			}
			holder.usernameView.setText(((Question)items.get(position)).getUserName());
			// A null or empty answer count is shown as "0" rather than left blank.
			if(((Question)items.get(position)).getAnswerCount()!=null && !((Question)items.get(position)).getAnswerCount().equals("")){
				holder.answerCountView.setText(((Question)items.get(position)).getAnswerCount());  
			}else{
				holder.answerCountView.setText("0");
			}
			return convertView;
		}
		/**
		 * StringTokenizer skips empty tokens, so "a^^b" gives ["a","b"] and "^a" gives ["a"]. A
		 * string holding only carets, or an empty string, gives a zero-length array. The array is
		 * sized from countTokens first, then filled in order.
		 */
		public static String[] splitByCaret(String args){
	        StringTokenizer st = new StringTokenizer(args,"^");
	        String[] sp = new String[st.countTokens()];
	        int i = 0;
	        while (st.hasMoreTokens()) {
	            sp[i] = st.nextToken();
	            i++;
	        }
	        return sp;
	    }
}
