/*
 * Confirms the grade and subject choice: it requires a grade, then a subject, shows them as
 * grade/subject, looks up gradeId, toggles the chooser panel and submits the question.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class SubjectSelectListener implements View.OnClickListener {
    final IWantQuestionActivity activity;

    SubjectSelectListener(IWantQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.gradeText.equals("")) {
            if (!activity.subjectText.equals("")) {
                activity.chooseText.setText(activity.gradeText + "/" + activity.subjectText);

                //set gradeId
                String[] gradeArrays = activity.getResources().getStringArray(R.array.arraySubject);
                // gradeId becomes the index of the arraySubject entry equal to grade and subject
                // joined with no separator; with several matches the last one wins, and with none
                // gradeId keeps its old value.
                for (int i = 0; i < gradeArrays.length; i++) {
                    if (gradeArrays[i].equals(activity.gradeText + activity.subjectText)) {
                        activity.gradeId = i + "";
                    }
                }

                activity.startSlideAnimations();
                // A visible panel slides out to the top and hides, a hidden one slides in, and the
                // arrow icon follows.
                if (activity.chooseLayout.getVisibility() != View.GONE) {
                    activity.chooseLayout.startAnimation(activity.slideOutToTop);
                    activity.chooseLayout.setVisibility(View.GONE);
                    activity.arrowImage.setImageResource(R.drawable.choose_icon_1);
                } else {
                    activity.chooseLayout.startAnimation(activity.slideInFromTop);
                    activity.chooseLayout.setVisibility(View.VISIBLE);
                    activity.arrowImage.setImageResource(R.drawable.choose_icon);
                }
                activity.submitQuestionWithoutCheck();
            } else {
                activity.showToast("请选择科目");
            }
        } else {
            activity.showToast("请选择年级");
        }
    }
}
