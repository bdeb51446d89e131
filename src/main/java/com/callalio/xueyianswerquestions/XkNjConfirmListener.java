/*
 * Confirm handler for XkNjDialogActivity's grade and subject picker. It turns the two selected
 * labels into a "choose.broadcast.action" broadcast that carries a "bankids" string and a "bank"
 * display name, then closes the dialog. If the grade or subject is missing, it only shows a toast
 * and keeps the dialog open. There are three ways to build the ids: grade 全部 uses a fixed id pair
 * per subject, subject 全部 uses a fixed list per grade, and a specific grade with a specific
 * subject uses the index of their combined name in bankNames.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;
import android.view.View;

class XkNjConfirmListener implements View.OnClickListener {
    final XkNjDialogActivity activity;

    XkNjConfirmListener(XkNjDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are compared with equals, so they must be non-null; the radio listeners fill
        // them with the checked button's label, and the empty string means nothing has been picked
        // yet.
        if (activity.selectedGrade.equals("")) {
            activity.showToast("请选择年级");
        } else if (activity.selectedSubject.equals("")) {
            activity.showToast("请选择学科");
        } else {
            // When the grade is 全部, a subject of 全部 sends an empty bankids, and each named subject
            // sends two ids, one from 1–9 plus the id nine above it, so 数学 gives "2,11". A subject
            // outside this chain sends nothing, but the dialog still closes.
            if (activity.selectedGrade.equals("全部")) {
                if (activity.selectedSubject.equals("全部")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "");
                    xiti.putExtra("bank", "全部问题");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("语文")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "1,10");
                    xiti.putExtra("bank", "全部语文");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("数学")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "2,11");
                    xiti.putExtra("bank", "全部数学");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("英语")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "3,12");
                    xiti.putExtra("bank", "全部英语");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("物理")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "4,13");
                    xiti.putExtra("bank", "全部物理");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("化学")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "5,14");
                    xiti.putExtra("bank", "全部化学");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("政治")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "7,16");
                    xiti.putExtra("bank", "全部政治");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("生物")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "6,15");
                    xiti.putExtra("bank", "全部生物");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("历史")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "8,17");
                    xiti.putExtra("bank", "全部历史");
                    activity.sendBroadcast(xiti);
                } else if (activity.selectedSubject.equals("地理")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "9,18");
                    xiti.putExtra("bank", "全部地理");
                    activity.sendBroadcast(xiti);
                }
            } else if (activity.selectedSubject.equals("全部")) {
                // Only 初中 gets ids 1–9; every other grade label, not just 高中, falls into the else
                // branch and gets 10–18.
                if (activity.selectedGrade.equals("初中")) {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "1,2,3,4,5,6,7,8,9");
                    xiti.putExtra("bank", "初中全部");
                    activity.sendBroadcast(xiti);
                } else {
                    Intent xiti = new Intent("choose.broadcast.action");
                    xiti.putExtra("bankids", "10,11,12,13,14,15,16,17,18");
                    xiti.putExtra("bank", "高中全部");
                    activity.sendBroadcast(xiti);
                }
            } else {
                // Each bankNames entry equal to grade plus subject sends its own broadcast with
                // its index as bankids, so 初中数学 at index 2 gives "2". No match sends nothing, and
                // duplicate entries send one broadcast each.
                for (int i = 0; i < activity.bankNames.length; i++) {
                    if (activity.bankNames[i].equals(activity.selectedGrade
                            + activity.selectedSubject)) {
                        Intent xiti = new Intent("choose.broadcast.action");
                        xiti.putExtra("bankids", i + "");
                        xiti.putExtra("bank", activity.selectedGrade
                                + activity.selectedSubject);
                        activity.sendBroadcast(xiti);
                    }
                }
            }
            // Reached on every branch after validation, whether or not a broadcast was sent.
            activity.finish();
        }
    }
}
