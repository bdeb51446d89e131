/*
 * Shows one article. onCreate reads articleid and title from the launching Intent, and
 * loadContentDatas then either shows a no-network error or sends a Volley GET built from
 * ApiUrls.zuoWenShow with articleid as a parameter. The reply and any failure go to
 * ArticleResponseListener and CompositionErrorListener, each given this activity. showContent and
 * showError are public and switch between the content panel and the loading/message panel.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.ApiUrlBuilder;
import com.callalio.xueyianswerquestions.util.NetworkUtils;
import com.callalio.xueyianswerquestions.util.QuestionsApplication;

import java.util.HashMap;
import java.util.Map;

public class CompositionContentAty extends Activity implements OnClickListener {
    // 页面请求对象
    private RequestQueue mQueue;

    // 布局控件
    private ImageView iv_back;// 返回键
    TextView tv_title, tv_content; // 标题、内容
    private LinearLayout loading_linear, content_linear;
    private TextView loading_content;
    TextView tv_main_title;

    private ProgressBar mProgressBar;
    String mTitle, mBody;
    /**
     * Kept from the Intent extra; it defaults to 0 when the extra is missing.
     */
    private int articleid;// 文章id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.composition_cont_layout);
        initView();
        // 获取传过来的数据
        Intent in = this.getIntent();
        // A missing extra yields 0, and that value is still sent in the request.
        articleid = in.getIntExtra("articleid", 0);
        mTitle = in.getStringExtra("title");
        // initView has to run first, because the offline branch changes views and the request
        // branch uses mQueue.
        loadContentDatas(articleid);
    }

    private void loadContentDatas(int articleid) {
        if (!NetworkUtils.isNetworkAvailable(this)) {// 是否有网络连接
            Toast.makeText(CompositionContentAty.this, "请连接网络！！！",
                    Toast.LENGTH_SHORT).show();
            // The offline path shows both a toast and the inline message, and no request is
            // queued.
            showError("加载失败!!!");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // The id goes in as a string parameter under the same key the server is queried with.
            map.put("articleid", "" + articleid);
            String url = ApiUrlBuilder.buildUrl(ApiUrls.zuoWenShow, map, this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url,
                    null, new ArticleResponseListener(this), new CompositionErrorListener(this));
            mQueue.add(jsonObjectRequest);
        }
    }

    private void initView() {
        // The queue comes from a static field of QuestionsApplication, not one created for this
        // screen.
        mQueue = QuestionsApplication.requestQueue;
        iv_back = (ImageView) this.findViewById(R.id.iv_back);// 返回键
        tv_title = (TextView) this.findViewById(R.id.tv_title); // 标题
        tv_content = (TextView) this.findViewById(R.id.tv_content); // 内容
        loading_content = (TextView) this.findViewById(R.id.loading_content); // 提示
        tv_main_title = (TextView) this.findViewById(R.id.tv_main_title);
        loading_linear = (LinearLayout) this.findViewById(R.id.loading_linear);
        content_linear = (LinearLayout) findViewById(R.id.content_linear);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回键
                this.finish();
                break;
        }
    }

    /**
     * true shows the content panel and hides the loading panel, and false does the reverse. The
     * progress bar is left as it is either way.
     */
    public void showContent(boolean show) {
        if (show) {
            content_linear.setVisibility(View.VISIBLE);
            loading_linear.setVisibility(View.GONE);
        } else {
            content_linear.setVisibility(View.GONE);
            loading_linear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike showContent(false), this also hides the progress bar, so only the message text
     * remains in the loading panel.
     */
    public void showError(String message) {
        // 加载失败时显示提示
        content_linear.setVisibility(View.GONE);
        loading_linear.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        loading_content.setText(message);
    }

}
