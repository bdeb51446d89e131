/*
 * Shows two child list fragments in one container and switches between them with a pair of radio
 * buttons. Both children are created and added once in onCreate. A click hides one child, shows
 * the other with a slide animation and recolours the tab strips. onResume and onPause report page
 * start and page end to the analytics agent under the class name.
 */
package com.callalio.xueyianswerquestions.question;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.R;

/**
 * 我答的和我问的
 */
public class MyAnswerQuestionsFragment extends Fragment implements OnClickListener{

	private RadioButton myQusButton;
	private RadioButton myAnswerButton; 
	private TextView myQusTab;
	private TextView myAnswerTab;
	/**
	 * Index 0 holds the QuestionListFragment2 child and index 1 the QuestionListFragment4 child;
	 * onClick relies on this order.
	 */
	private Fragment[] fragments = new Fragment[2];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragments[0] = new QuestionListFragment2(); //我的提问
		fragments[1] = new QuestionListFragment4(); //我的回答
		// Both children go into the same container through the activity's fragment manager, so
		// they are layered there and stay alive while hidden.
		getActivity().getFragmentManager().beginTransaction().add(R.id.myanswer_qus_fragment, fragments[0]).add(R.id.myanswer_qus_fragment, fragments[1]).commit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_answer_question_lay, container, false);
		myQusButton = (RadioButton) v.findViewById(R.id.rb_myqus);
		myAnswerButton = (RadioButton) v.findViewById(R.id.rb_myanswer);
		myQusTab = (TextView) v.findViewById(R.id.tv_one);
		myAnswerTab = (TextView) v.findViewById(R.id.tv_two);
		myQusButton.setOnClickListener(this);
		myAnswerButton.setOnClickListener(this);
		// Calling onClick directly selects the first tab at creation: it hides child 1 and colours
		// the tabs before the button is marked checked.
		onClick(myQusButton);
		myQusButton.setChecked(true);
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through to default and changes nothing.
		switch (v.getId()) {
		case R.id.rb_myqus:
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_left_enter, R.animator.slide_right_exit).hide(fragments[1]).show(fragments[0]).commit();
			myQusTab.setBackgroundColor(getResources().getColor(R.color.main_color));
			myAnswerTab.setBackgroundColor(getResources().getColor(R.color.gray));
			break;
			
		case R.id.rb_myanswer:
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_right_enter, R.animator.slide_left_exit).hide(fragments[0]).show(fragments[1]).commit();
			myQusTab.setBackgroundColor(getResources().getColor(R.color.gray));
			myAnswerTab.setBackgroundColor(getResources().getColor(R.color.main_color));
			break;

		default:
			break;
		}
	}
	
}
