package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.callalio.xueyianswerquestions.bean.CompositionArticle;

/**
 * Opens the composition detail screen for the tapped row.
 */
class CompositionItemClickListener implements OnItemClickListener {
	final SeachCompositionAty activity;

	CompositionItemClickListener(SeachCompositionAty seachcompositionaty) {
		activity = seachcompositionaty;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent in = new Intent(activity, CompositionContentAty.class);
		// position is used directly as an index into resultList, so the list must match the rows
		// the adapter shows.
		in.putExtra("title", ((CompositionArticle) activity.resultList.get(position))
				.getTitle());
		in.putExtra("articleid", ((CompositionArticle) activity.resultList.get(position))
				.getArticleId());
		activity.startActivity(in);		
	}
	
}
