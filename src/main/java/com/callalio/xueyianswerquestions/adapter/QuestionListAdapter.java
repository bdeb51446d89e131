/*
 * Binds a list of Question objects to ListView rows and drives the delete flow for each row.
 * getView fills a cached holder from the Question at that position and decides which parts to
 * show: reward count, audio icon, image, status label and delete button. Tapping delete opens a
 * confirmation; on confirm, deleteQuestion sends a Volley GET whose listeners rewrite the same
 * dialog with the outcome. Those listeners read question ids from items by position, so positions
 * must still match the list when a dialog is confirmed.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.bean.Question;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.ApiUrlBuilder;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;
import com.callalio.xueyianswerquestions.util.NetworkUtils;
import com.callalio.xueyianswerquestions.util.QuestionsApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 问题列表适配器
 **/
public class QuestionListAdapter extends BaseAdapter {

    /**
     * Raw list whose elements are cast to Question. It is held by reference, so changes made by
     * its owner appear on the next getView.
     */
    List items;

    LayoutInflater inflater = null;

    Context context;

    String searchText = "";

    /**
     * Reassigned on every getView call to the current row's holder. It only has meaning during
     * that call.
     */
    QuestionItemHolder holder = null;

    private int lastPosition = 0;

    private String[] subjectNames;
    private int[] subjectIds;

    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageLoadListener = new ImageLoadListener();

    private ListView listView;

    public QuestionListAdapter(Context context, List items, ListView list) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        listView = list;
        // While an image loads, a placeholder drawable is shown; if loading fails, an error
        // drawable is shown. Images are cached in memory and on disk and decoded as RGB_565, which
        // uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // getView indexes the names directly by a question's numeric subject id, so the array
        // order must match the ids.
        subjectNames = context.getResources().getStringArray(R.array.arraySubject);
        subjectIds = context.getResources().getIntArray(R.array.arraySubjectId);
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
        // Every row reports the same id, 0.
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // With no recycled row available, a new row is inflated and its views are looked up once
        // and stored as its tag. Recycled rows reuse that holder, so each field below is set on
        // every call to overwrite the previous row's values.
        if (convertView == null) {
            holder = new QuestionItemHolder();
            convertView = inflater.inflate(R.layout.my_quastion_list_item,
                    null);

            holder.gradeText = (TextView) convertView
                    .findViewById(R.id.tv_grade);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_xs);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.usernameText = (TextView) convertView
                    .findViewById(R.id.tv_username);
            holder.answerCountText = (TextView) convertView
                    .findViewById(R.id.tv_answercount);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_qusimg_1);
            holder.countLayout = (LinearLayout) convertView
                    .findViewById(R.id.rl_xs);
            holder.deleteLayout = (LinearLayout) convertView
                    .findViewById(R.id.rl_delete);
            holder.audioIcon = (ImageView) convertView.findViewById(R.id.iv_audio);

            convertView.setTag(holder);
        } else {
            holder = (QuestionItemHolder) convertView.getTag();
        }

        // The subject id string is parsed as an int and used as an index into the names; for
        // example, "2" shows the third entry. The id must be numeric and within the array.
        holder.gradeText.setText(subjectNames[Integer.parseInt(((Question) items.get(position)).getSubjectId())]);

        holder.timeText.setText(((Question) items.get(position)).getTime());

        // Count is expected in decimal form like "5.00"; the part before the dot, "5", is shown. A
        // value without a dot is shown whole.
        if (!(((Question) items.get(position)).getCount() == null || ((Question) items
                .get(position)).getCount().equals(""))) {
            String count = ((Question) items.get(position)).getCount()
                    .split("\\.")[0];
            holder.countText.setText(count);

            // After the split, "0.00" gives 0 and hides the count area, while "5.00" gives 5 and
            // shows it. INVISIBLE keeps the area's space in the layout.
            if (Integer.parseInt(count) <= 0) {
                holder.countLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.countLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.countLayout.setVisibility(View.INVISIBLE);
        }

        if (((Question) items.get(position)).getAudio() == null || ((Question) items.get(position)).getAudio().equals("")) {
            holder.audioIcon.setVisibility(View.GONE);
        } else {
            holder.audioIcon.setVisibility(View.VISIBLE);
        }

        holder.contentText.setText(((Question) items.get(position)).getContent());

        if (!(((Question) items.get(position)).getImage() == null || ((Question) items
                .get(position)).getImage().equals(""))) {
            holder.imageView.setVisibility(View.VISIBLE);
            // When several images are joined by "^", only the first is shown; for example,
            // "a.jpg^b.jpg" loads "a.jpg".
            if (((Question) items.get(position)).getImage().contains("^")) {
                ImageLoader.getInstance().displayImage(splitByCaret(((Question) items
                        .get(position)).getImage())[0], holder.imageView, displayOptions, imageLoadListener);
            } else {
                ImageLoader.getInstance().displayImage(((Question) items
                        .get(position)).getImage(), holder.imageView, displayOptions, imageLoadListener);
            }

        } else {
            // With no image, the thumbnail is shown instead. With neither, the image view is
            // removed from the layout.
            if (!((Question) items.get(position)).getThumbnail().equals("")) {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((Question) items
                        .get(position)).getThumbnail(), holder.imageView, displayOptions, imageLoadListener);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }

        // The label is cleared first because a recycled row may still carry the previous
        // question's text, and some status values below set none.
        holder.usernameText.setText("");
        if (!(((Question) items.get(position)).getIsReplied().equals(""))) {
            // A replied question takes the replied label. Otherwise, answerStatus "1", "2" and "3"
            // select the unanswered, awaiting-adoption and adopted labels, each with its own
            // colour. Any other value leaves the label empty.
            if (((Question) items.get(position)).getIsReplied().equals("true")) {
                holder.usernameText.setTextColor(context.getResources().getColor(R.color.yjj));
                holder.usernameText.setText("被回答");
            } else {
                if (!((Question) items.get(position)).getAnswerStatus().equals("")) {
                    if (((Question) items.get(position)).getAnswerStatus()
                            .equals("1")) {
                        holder.usernameText.setTextColor(context.getResources().getColor(R.color.wjj));
                        holder.usernameText.setText("未解答");
                    } else if (((Question) items.get(position))
                            .getAnswerStatus().equals("2")) {
                        holder.usernameText.setTextColor(context.getResources().getColor(R.color.dcn));
                        holder.usernameText.setText("待采纳");
                    } else if (((Question) items.get(position))
                            .getAnswerStatus().equals("3")) {
                        holder.usernameText.setTextColor(context.getResources().getColor(R.color.yjj));
                        holder.usernameText.setText("已采纳");
                    }
                }
            }
        }

        if (!(((Question) items.get(position)).getAnswerCount() == null || ((Question) items
                .get(position)).getAnswerCount().equals(""))) {
            holder.answerCountText
                    .setText(((Question) items.get(position)).getAnswerCount());
            // Delete is offered only when the answer count is zero or absent; for example, "0"
            // shows it and "3" hides it.
            if (Integer.parseInt(((Question) items.get(position))
                    .getAnswerCount()) == 0) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.deleteLayout.setVisibility(View.GONE);
            }
        } else {
            holder.answerCountText.setText("0");
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }
        // This runs after the answer-count check, so a deleted question ends with the deleted
        // label and its delete button hidden, overriding earlier choices.
        if (!((Question) items.get(position)).getIsDeleted().equals("")) {
            if (((Question) items.get(position)).getIsDeleted().equals("true")) {
                holder.usernameText.setTextColor(context.getResources().getColor(R.color.wjj));
                holder.usernameText.setText("已删除");
                holder.deleteLayout.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on every bind because recycled rows change position. It
        // captures this call's position.
        holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, position));

        return convertView;
    }

    /**
     * Splits on every "^" with StringTokenizer, which drops empty pieces; for example, "a^^b^"
     * gives ["a", "b"]. The array is sized from countTokens, so there is exactly one slot per
     * token.
     */
    public static String[] splitByCaret(String data) {

        StringTokenizer stringTokenizer = new StringTokenizer(data, "^");
        String[] dataStr = new String[stringTokenizer.countTokens()];
        int i = 0;
        while (stringTokenizer.hasMoreTokens()) {
            dataStr[i] = stringTokenizer.nextToken();
            i++;
        }
        return dataStr;
    }

    /**
     * Each handler is created on the thread that constructs the adapter and uses that thread's
     * Looper.
     */
    private Handler okHandler = new OkHandler(this);
    private Handler indexHandler = new IndexHandler(this);
    private Thread workerThread = null;

    /**
     * Taken from the application-wide static queue when the adapter is created.
     */
    private RequestQueue requestQueue = QuestionsApplication.requestQueue;

    /**
     * Called by ConfirmDeleteListener with the confirmed row's id and position. Without a network,
     * only a toast appears and neither Volley listener runs. Otherwise the id goes into a GET URL
     * built by ApiUrlBuilder, and the response or error listener later updates the dialog passed
     * in.
     */
    final void deleteQuestion(final String questionId, final SweetAlertDialog dialog, final int position) {
        //删除问题
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "请连接网络！！！", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("questionid", questionId);

        String url = ApiUrlBuilder.buildUrl(ApiUrls.questionDelete, params, context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new DeleteResponseListener(this, dialog, position), new DeleteErrorListener(this, dialog));
        // Volley runs the request asynchronously, and one of the two listeners is called once it
        // finishes.
        requestQueue.add(request);
    }
}
