/*
 * Binds Question objects to my_quastion_list_item rows, reusing recycled rows through a
 * SpareItemHolder kept as the view's tag. Subject names come from the arraySubject resource,
 * indexed by the question's bank id. Images go through the shared ImageLoader with stub and error
 * drawables and with memory and disk caching. parseResponse is a separate XML check of a server
 * reply's root attribute.
 */
package com.callalio.xueyianswerquestions.adapter;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.bean.Question;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 我的回答列表适配器: shows the answered questions in the same rows as QuestionListAdapter
 * (my_quastion_list_item), without the delete button.
 */
public class QuestionAdapter extends BaseAdapter {

    List items;
    LayoutInflater inflater;
    Context context;
    /**
     * Holds the holder of the row bound last; getView reassigns it on every call, so it only means
     * something during one getView.
     */
    SpareItemHolder holder = null;
    /**
     * A Handler created here binds to the looper of the thread that constructs the adapter.
     */
    Handler handler = new Handler();
    private String[] subjectNames;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageLoadListener = new ImageLoadListener();

    public QuestionAdapter(Context context, List items, ListView list) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // RGB_565 uses half the bytes per pixel of ARGB_8888 and drops alpha, which lowers the
        // memory used by list images.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Entry i is the name of subject id i. getView parses the bank id as that index, so a
        // non-numeric id throws NumberFormatException and an id past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        subjectNames = context.getResources().getStringArray(R.array.arraySubject);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row. Inflating with a null parent leaves
        // the XML root's layout_ attributes unapplied, and each child is looked up once and cached
        // in the holder.
        if (convertView == null) {
            holder = new SpareItemHolder();
            convertView = inflater.inflate(R.layout.my_quastion_list_item, null);
            holder.gradeText = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_xs);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.usernameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.answerCountText = (TextView) convertView.findViewById(R.id.tv_answercount);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_qusimg_1);
            holder.countLayout = (LinearLayout) convertView.findViewById(R.id.rl_xs);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.rl_delete);
            holder.audioIcon = (ImageView) convertView.findViewById(R.id.iv_audio);
            convertView.setTag(holder);
        } else {
            holder = (SpareItemHolder) convertView.getTag();
        }
        Question question = (Question) items.get(position);

        // For example, bank id "3" shows subjectNames[3].
        holder.gradeText.setText(subjectNames[Integer.parseInt(question.getSubjectId())]);
        holder.timeText.setText(question.getTime());
        // 悬赏, e.g. "5.00" shows "5"; hidden when 0
        if (!(question.getCount() == null || question.getCount().equals(""))) {
            // The dot is escaped because split takes a regex. "12.50" gives "12", and a value with
            // no dot is used whole. ".5" gives "", and parseInt then throws, as it does on any
            // non-numeric text before the dot.
            String count = question.getCount().split("\\.")[0];
            holder.countText.setText(count);
            // INVISIBLE, not GONE, so the reward area keeps its space in the row.
            holder.countLayout.setVisibility(Integer.parseInt(count) <= 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.countLayout.setVisibility(View.INVISIBLE);
        }
        // Every branch sets the visibility, so a recycled row never keeps the audio icon of the
        // question it showed before.
        holder.audioIcon.setVisibility(question.getAudio() == null || question.getAudio().equals("")
                ? View.GONE : View.VISIBLE);
        holder.contentText.setText(question.getContent());
        if (!(question.getImage() == null || question.getImage().equals(""))) {
            holder.imageView.setVisibility(View.VISIBLE);
            // only the first of the "^"-joined images is shown
            ImageLoader.getInstance().displayImage(QuestionListAdapter.splitByCaret(question.getImage())[0],
                    holder.imageView, displayOptions, imageLoadListener);
        } else if (!question.getThumbnail().equals("")) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(question.getThumbnail(), holder.imageView,
                    displayOptions, imageLoadListener);
        } else {
            // Hiding the view here matters because a recycled row may still show the image view of
            // an earlier question.
            holder.imageView.setVisibility(View.GONE);
        }
        holder.usernameText.setText(question.getUserName());
        if (!(question.getAnswerCount() == null || question.getAnswerCount().equals(""))) {
            holder.answerCountText.setText(question.getAnswerCount());
        } else {
            // An empty count shows "0" so a recycled row never keeps the previous question's
            // count.
            holder.answerCountText.setText("0");
        }
        holder.deleteLayout.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * True when the reply's root element has response="success".
     */
    boolean parseResponse(InputStream inputStream) {
        // Any parse or I/O failure, including a malformed reply, prints the stack trace and
        // returns false, so callers see a single failure value. getAttribute returns "" when the
        // attribute is missing, which also fails the comparison.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return "success".equals(factory.newDocumentBuilder().parse(inputStream)
                    .getDocumentElement().getAttribute("response"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
