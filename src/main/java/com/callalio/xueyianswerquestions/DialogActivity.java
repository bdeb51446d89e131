/*
 * Activity with no title bar. A tap on the outer container goes to DialogCloseListener, a tap on
 * the inner box goes to DialogNoopListener, and the confirm button goes to DialogLoginListener,
 * each given this activity. Because the inner box has its own listener, taps on it are handled
 * there instead of by the container's. onResume and onPause pair the JPush and MobclickAgent
 * calls.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class DialogActivity extends Activity {
    RelativeLayout dialog_lay;
    RelativeLayout container;
    Button btn_qd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lay);
        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.container);
        dialog_lay = (RelativeLayout) findViewById(R.id.relativeLayout1);
        dialog_lay.setOnClickListener(new DialogNoopListener(this));
        container.setOnClickListener(new DialogCloseListener(this));
        btn_qd = (Button) findViewById(R.id.btn_qd);
        btn_qd.setOnClickListener(new DialogLoginListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
