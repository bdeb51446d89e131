/*
 * Tests the question detail screen against the stub API server. Each test puts users, questions
 * and answers straight into the server's store, opens QuestionDetailActivity with the extras a
 * list would give it, and waits for asynchronous loads with Ui.idleUntil. It then acts through
 * views and checks both the screen and the store. Rows are laid out only after a frame, so loaded
 * waits for the adapter count, row scrolls an answer into view and maps its position to a child,
 * and child reads an already laid-out child. Voice tests feed Robolectric's recorder a tone paced
 * in real time, and uploads are fetched back over HTTP from the address that start returned.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.callalio.xueyianswerquestions.bean.SupplementInfo;
import com.callalio.xueyianswerquestions.camera.CameraAty;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import apistub.ApiServer;
import apistub.Rec;
import apistub.Store;

/** The question detail screen: its answers, answering by text, voice and photo, follow-ups, supplements, adopting. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {
    /**
     * Fixed user ids. user() adds each one only when the store lacks it, so all tests can share
     * them.
     */
    private static final String ASKER = "11001";
    private static final String TEACHER = "11002";
    private static final String OTHER = "11003";

    private String host;

    @Before
    public void startServer() {
        host = ApiServer.start();
        user(ASKER, "t11asker");
        user(TEACHER, "t11teacher");
        user(OTHER, "t11other");
    }

    @After
    public void clearMicrophone() {
        // The recorder source is set statically by microphone(), so it is cleared after each test.
        ShadowAudioRecord.clearSource();
    }

    private static Store store() {
        return ApiServer.store();
    }

    private static void user(String id, String name) {
        synchronized (store()) {
            // Skips ids already present, so repeated setups never add a duplicate user. Each user
            // starts with 10 points, no money and the teacher role.
            if (store().find("user", "id", id) == null) {
                store().all("user").add(new Rec().set("id", id).set("name", name).set("passportsn", "p" + id)
                        .set("password", "e14fcd72fc01736928c70c08a0328de5").set("point", "10.00")
                        .set("money", "0.00").set("identity", "老师"));
            }
        }
    }

    /**
     * Throws NullPointerException when the record is gone, because the null from find is
     * dereferenced.
     */
    private static String get(String kind, String id, String field) {
        synchronized (store()) {
            return store().find(kind, "id", id).get(field);
        }
    }

    /** A new question of the user, worth 5 points. */
    private static Rec question(String userId, String content) {
        // The id comes from the store's question counter. quesid names a parent question; the
        // paging test replaces the "0" with the parent's id.
        synchronized (store()) {
            Rec q = new Rec().set("id", String.valueOf(store().nextId("question"))).set("userid", userId)
                    .set("bankid", "11").set("datetime", "2026/12/10 10:00:00").set("point", "5")
                    .set("quesid", "0").set("content", content);
            store().all("question").add(q);
            return q;
        }
    }

    /**
     * minute sets the answer's time to 11:mm:00. For example, minute 9 gives 11:09:00, which the
     * paging test expects on row 9.
     */
    private static Rec answer(Rec question, String userId, String content, int minute) {
        synchronized (store()) {
            Rec a = new Rec().set("id", String.valueOf(store().nextId("answer"))).set("questionid", question.get("id"))
                    .set("userid", userId).set("datetime", String.format("2026/12/10 11:%02d:00", minute))
                    .set("satisfactionstate", "0").set("content", content);
            store().all("answer").add(a);
            return a;
        }
    }

    private static int answersOf(Rec question) {
        synchronized (store()) {
            int n = 0;
            for (Rec a : store().all("answer")) {
                n += a.get("questionid").equals(question.get("id")) ? 1 : 0;
            }
            return n;
        }
    }

    private static Rec last(String kind) {
        synchronized (store()) {
            // Takes the last record in the store's list of that kind. If there are none, get(-1)
            // throws.
            return store().all(kind).get(store().all(kind).size() - 1);
        }
    }

    /** The detail screen with the extras the lists give it (ItemClickListener). */
    private static QuestionDetailActivity open(Rec q, String from, Bundle extra) {
        // Every extra the screen reads gets a value: the question's own fields or fixed values.
        // The list name from goes under wicthacitvity. putAll runs last, so extra overrides any of
        // these, for example audio and image in the voice test.
        Bundle b = new Bundle();
        b.putString("wicthacitvity", from);
        b.putString("id", q.get("id"));
        b.putString("quserid", q.get("userid"));
        b.putString("qusername", "t11asker");
        b.putString("quseid", q.get("quesid"));
        b.putString("bankid", q.get("bankid"));
        b.putString("grade", "高中数学");
        b.putString("time", q.get("datetime"));
        b.putString("content", q.get("content"));
        b.putString("state", "1");
        b.putString("xs", "");
        b.putString("audio", "");
        b.putString("image", "");
        b.putString("questionpicpath", "");
        if (extra != null) {
            b.putAll(extra);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtras(b);
        return Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
    }

    /** Waits until the list holds the header, the answers and, while pages remain, the footer. */
    private static ListView loaded(Activity a, int items) {
        ListView lv = a.findViewById(R.id.lv_answer);
        Ui.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == items);
        // The count can be right before any row is laid out, so one frame runs before callers read
        // children.
        frame();
        return lv;
    }

    /** Lets the screen draw (layout runs on the next frame). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits, drawing frames, until the screen shows what the condition looks for. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // A frame runs inside each poll, because these conditions read laid-out children, and
        // those change only after a frame.
        Ui.idleUntil(() -> {
            frame();
            return condition.getAsBoolean();
        });
    }

    /** How many follow-ups the first answer's row shows (-1 while the row is not laid out). */
    private static int followUps(Activity a) {
        // Child 0 is the question header, so child 1 is the first answer's row.
        View row = child(a, 1);
        return row == null ? -1 : ((LinearLayout) row.findViewById(R.id.ll_zdandzw)).getChildCount();
    }

    /** The list's i-th child (an answer row, 0 is the question), or null while it is not one. */
    private static View child(Activity a, int i) {
        View row = ((ListView) a.findViewById(R.id.lv_answer)).getChildAt(i);
        // A child with no rl_answer view is treated as absent.
        return row == null || row.findViewById(R.id.rl_answer) == null ? null : row;
    }

    /** The row of the i-th answer, scrolled into view. */
    private static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv_answer);
        // setSelection(i + 1) skips the header. After a frame, the child index is the adapter
        // position minus the first visible position; for example, answer 11 at position 12 with
        // position 9 first visible is child 3.
        lv.setSelection(i + 1);
        frame();
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The editor (its view id becomes the answerer's id when a follow-up is opened). */
    private static String hint(QuestionDetailActivity a) {
        // The hint tells which mode the editor is in, and the tests check the follow-up, reply and
        // supplement modes by it.
        return a.answerEditText.getHint().toString();
    }

    /**
     * Only sets the text and clicks send, so the screen applies its own checks, such as the
     * six-character minimum.
     */
    private static void send(QuestionDetailActivity a, String text) {
        a.answerEditText.setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    private static void submitted() {
        // showedToast matches any toast shown so far, not only the latest, so a later reward toast
        // cannot hide the success.
        Ui.idleUntil(() -> ShadowToast.showedToast("提交成功!"));
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body, so uploaded files can be compared byte for byte with what the
        // server returns.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File jpeg(int width, int height) throws Exception {
        // Writes an all-black JPEG of the given size into the app's cache directory. nanoTime
        // keeps the file names distinct across calls, and the width is later checked in the image
        // viewer.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void showsQuestionSupplementInfoAndAnswersPageByPage() {
        Ui.logIn("t11asker", "123456");
        // The question has a parent with one answer, so the header can show the original question
        // and its answer. The 12 answers alternate between the teacher and the other user.
        Rec parent = question(ASKER, "求f(x)=x²的导数。");
        answer(parent, TEACHER, "f'(x)=2x", 0);
        Rec q = question(ASKER, "那么二阶导数呢？");
        q.set("quesid", parent.get("id"));
        for (int i = 0; i < 12; i++) {
            answer(q, i % 2 == 0 ? TEACHER : OTHER, "回答" + i, i);
        }
        // Supplements reach the screen as the first element of the list extra, a list that wraps
        // the SupplementInfo list. The raw cast lets it pass as a parcelable list.
        SupplementInfo supplement = new SupplementInfo();
        supplement.setContent("补充：x取实数。");
        ArrayList<SupplementInfo> supplements = new ArrayList<>();
        supplements.add(supplement);
        ArrayList<Object> list = new ArrayList<>();
        list.add(supplements);
        Bundle extra = new Bundle();
        extra.putParcelableArrayList("list", (ArrayList) list);

        QuestionDetailActivity a = open(q, "MyQusFragment", extra);
        ListView lv = loaded(a, 12); // header, a page of 10, footer
        View header = lv.getChildAt(0);
        assertEquals("那么二阶导数呢？", text(header, R.id.tv_content));
        assertEquals("补充提问", text(header, R.id.btn_addqustion));
        // The original-question text arrives by its own load, so the test waits for it to become
        // visible before reading it.
        Ui.idleUntil(() -> header.findViewById(R.id.ques_tv_content).getVisibility() == View.VISIBLE);
        assertEquals("原问题：求f(x)=x²的导数。\nt11teacher的回答：f'(x)=2x", text(header, R.id.ques_tv_content));
        // After opening, the server's question has isanswershow set to "true".
        assertEquals("true", get("question", q.get("id"), "isanswershow"));

        // Rows 0 and 9 are the two ends of the first page. row scrolls each one into view before
        // it is read.
        assertEquals("回答0", text(row(a, 0), R.id.tv_content));
        assertEquals("t11teacher", text(row(a, 0), R.id.tv_username));
        assertEquals("2026/12/10 11:09:00", text(row(a, 9), R.id.tv_time));
        // Scrolling to row 9 reached the end and loaded page two. The count of 13 means the header
        // plus 12 answers, with the footer gone.
        loaded(a, 13); // scrolled to the end: the second page, no footer
        View last = row(a, 11);
        assertEquals("回答11", text(last, R.id.tv_content));
        assertEquals("t11other", text(last, R.id.tv_username));

        // A follow-up question from a row the list has reused goes to that row's answer.
        last.findViewById(R.id.tv_zw).performClick();
        assertEquals("输入追问内容", hint(a));
        // The editor's tag holds the id of the answer the follow-up goes to, here the twelfth,
        // most recently added answer.
        assertEquals(last("answer").get("id"), a.answerEditText.getTag());

        // The header's ll_zdandzw lists supplements with their label and content.
        LinearLayout supplementsShown = header.findViewById(R.id.ll_zdandzw);
        assertEquals(1, supplementsShown.getChildCount());
        assertEquals("【补充】", text(supplementsShown, R.id.tv_zw_text));
        assertEquals("补充：x取实数。", text(supplementsShown, R.id.tv_zw_content));
    }

    @Test
    public void teacherAnswersWithTextEarnsPointsAndTellsTheAsker() {
        Ui.logIn("t11teacher", "123456");
        Rec q = question(ASKER, "勾股定理说的是什么？");
        // Points before answering, so the reward of exactly 5, the question's worth, can be
        // checked afterwards.
        double points = Double.parseDouble(get("user", TEACHER, "point"));
        QuestionDetailActivity a = open(q, "RaceAnswerFragment", null);
        // tv_noanswer becoming visible marks the empty answer list as loaded.
        Ui.idleUntil(() -> a.findViewById(R.id.tv_noanswer).getVisibility() == View.VISIBLE);

        // A four-character answer is refused by the screen with a toast, and nothing reaches the
        // store.
        send(a, "两边平方");
        assertEquals("回答内容不能低于6个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(0, answersOf(q));

        send(a, "直角三角形两直角边的平方和等于斜边的平方。");
        submitted();
        assertTrue(ShadowToast.showedToast("恭喜！获得5点数奖励！"));
        // The new answer becomes the first row. The answerer is offered a reply on it, and the
        // edit area is hidden once the answer is given.
        until(() -> child(a, 1) != null);
        assertEquals("直角三角形两直角边的平方和等于斜边的平方。", text(row(a, 0), R.id.tv_content));
        assertEquals("追答", text(row(a, 0), R.id.tv_zw));
        assertEquals(View.GONE, a.findViewById(R.id.rl_edit).getVisibility());

        // The store gets the teacher's answer, the teacher's points rise by 5, the asker gets a
        // message about the question, and a delques.broadcast.reload broadcast is among those the
        // application sent.
        Rec given = last("answer");
        assertEquals(q.get("id"), given.get("questionid"));
        assertEquals(TEACHER, given.get("userid"));
        assertEquals(points + 5, Double.parseDouble(get("user", TEACHER, "point")), 0.001);
        Rec message = last("message");
        assertEquals(ASKER, message.get("userid"));
        assertEquals(q.get("id"), message.get("questionid"));
        assertEquals("你的提问有了新回答。", message.get("content"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().equals("delques.broadcast.reload")));
    }

    /** The microphone: a 440 Hz tone in real time for as long as the app reads it. */
    private static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // At most 1024 samples are made per read. sample keeps counting across calls, so
                // the sine 8000·sin(2π·440·t/44100) continues without jumps, where t is the sample
                // index.
                int n = Math.min(size, 1024);
                for (int i = 0; i < n; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                }
                // Paced in real time like a real microphone (SystemClock.sleep only moves
                // Robolectric's clock): the first MP3 bytes come after the press has run.
                try {
                    // For example, 1024 samples sleep 1024·1000/44100 = 23 ms.
                    Thread.sleep(n * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }

    /** Switches the editor to voice and gives the hold-to-talk button's centre on the screen. */
    private static int[] voiceButton(QuestionDetailActivity a) {
        // btn_sendly switches to voice mode. A frame runs so the hold button is laid out and has a
        // size before its centre is taken.
        a.findViewById(R.id.btn_sendly).performClick();
        frame();
        View button = a.findViewById(R.id.btn_ly);
        assertEquals(View.VISIBLE, button.getVisibility());
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The centre is the button's screen position plus half its width and height.
        return new int[] {at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2};
    }

    private static void touch(QuestionDetailActivity a, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The event goes straight to the button's
        // dispatchTouchEvent, so its touch handling sees it.
        a.findViewById(R.id.btn_ly).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void hold(long millis) {
        // Waits on the wall clock rather than Robolectric's, because the recorder is paced by real
        // sleeps and only captures that much sound in real time.
        long until = System.currentTimeMillis() + millis;
        Ui.idleUntil(() -> System.currentTimeMillis() >= until);
    }

    @Test
    public void teacherAnswersWithVoiceHeldAndReleased() throws Exception {
        microphone();
        Ui.logIn("t11teacher", "123456");
        Rec q = question(ASKER, "请读一下这个英语句子。");
        QuestionDetailActivity a = open(q, "DekaronFragment", null);
        int[] at = voiceButton(a);

        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // A press of 2.3 seconds of real time produces a recording that is kept and sent.
        hold(2300);
        touch(a, MotionEvent.ACTION_UP, at[0], at[1]);
        submitted();
        // ll_zw_record2 becoming visible marks the new row as a voice answer.
        until(() -> child(a, 1) != null && child(a, 1).findViewById(R.id.ll_zw_record2).getVisibility() == View.VISIBLE);

        Rec given = last("answer");
        assertEquals(q.get("id"), given.get("questionid"));
        // audiopath is a server path. The file fetched from it must be more than 200 bytes.
        byte[] voice = fetch("http://" + host + given.get("audiopath"));
        assertTrue(voice.length > 200);
        assertEquals((byte) 0xFF, voice[0]); // an MP3 frame
    }

    @Test
    public void tooShortOrCancelledRecordingsAreNotSent() {
        microphone();
        Ui.logIn("t11teacher", "123456");
        Rec q = question(ASKER, "这个单词怎么读？");
        QuestionDetailActivity a = open(q, "DekaronFragment", null);
        int[] at = voiceButton(a);
        // Toasts from opening are dropped, so the counts below start at zero.
        ShadowToast.reset();

        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(a, MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount()); // the "too short" tip, once

        hold(600);
        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        hold(1300);
        // Moving to (-100, -100), outside the button, must cancel at once with a toast. Releasing
        // there adds no further toast, so the total stays 2, no lost-file error appears and no
        // answer is stored.
        touch(a, MotionEvent.ACTION_MOVE, -100, -100);
        assertEquals("已取消录音", ShadowToast.getTextOfLatestToast());
        touch(a, MotionEvent.ACTION_UP, -100, -100);
        hold(300);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.showedToast("录音文件丢失！"));
        assertEquals(0, answersOf(q));
    }

    @Test
    public void teacherAnswersWithAPhotoThatOpensFullSize() throws Exception {
        Ui.logIn("t11teacher", "123456");
        Rec q = question(ASKER, "这道几何题怎么画辅助线？");
        QuestionDetailActivity a = open(q, "RaceAnswerFragment", null);
        // A cancelled camera opens no editor.
        a.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

        a.findViewById(R.id.btn_sendimg).performClick();
        // The camera screen is started for a result and returns the photo's path in file_path.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CameraAty.class.getName(), camera.getComponent().getClassName());
        File photo = jpeg(64, 48);
        // A RESULT_OK carrying the photo path is enough for the screen to submit the photo as an
        // answer, with no further input.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        submitted();
        until(() -> child(a, 1) != null);

        Rec given = last("answer");
        assertEquals(q.get("id"), given.get("questionid"));
        // imgpaths is a server path here, and the bytes fetched from it must equal the file, so
        // the upload kept the JPEG unchanged.
        String url = "http://" + host + given.get("imgpaths");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), fetch(url)));
        View image = row(a, 0).findViewById(R.id.iv_qusimg_1);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Tapping the image opens TouchImageViewActivity with the full URL, and a width of 64
        // shows that the original size was loaded.
        image.performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(url, full.getStringExtra("image"));
        shownFullSize(full, 64);
    }

    /** Opens the image screen and waits for the picture, loaded from the server, at its own width. */
    private static void shownFullSize(Intent intent, int width) {
        Activity viewer = Robolectric.buildActivity(TouchImageViewActivity.class, intent).setup().get();
        ImageView view = viewer.findViewById(R.id.imageView);
        // Keeps polling until the drawable is a bitmap of the expected width, so a placeholder or
        // scaled image keeps it waiting.
        Ui.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void askerAsksAFollowUpAndTheAnswererRepliesToIt() {
        Rec q = question(ASKER, "为什么x²≥0？");
        // mine is the teacher's answer that receives both the follow-up and the reply.
        Rec mine = answer(q, TEACHER, "实数的平方非负。", 1);
        answer(q, OTHER, "可以分正负讨论。", 2);

        Ui.logIn("t11asker", "123456");
        QuestionDetailActivity a = open(q, "MyQusFragment", null);
        loaded(a, 3);
        View first = row(a, 0);
        assertEquals("追问", text(first, R.id.tv_zw));
        first.findViewById(R.id.tv_zw).performClick();
        assertEquals("输入追问内容", hint(a));
        send(a, "负数的平方也非负吗？");
        submitted();
        until(() -> followUps(a) == 1);
        View followUp = ((LinearLayout) row(a, 0).findViewById(R.id.ll_zdandzw)).getChildAt(0);
        assertEquals("【追问】", text(followUp, R.id.tv_zw_text));
        assertEquals("负数的平方也非负吗？", text(followUp, R.id.tv_zw_content));

        Ui.logIn("t11teacher", "123456");
        ShadowToast.reset();
        // The same question seen by the teacher from MyAnswerFragment. Only the teacher's own row
        // offers a reply, while the other answerer's row hides tv_zw.
        QuestionDetailActivity b = open(q, "MyAnswerFragment", null);
        ListView lv = loaded(b, 3);
        assertEquals(3, lv.getChildCount()); // both rows shown, the other teacher's bound last
        View own = lv.getChildAt(1);
        assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.tv_zw).getVisibility());
        assertEquals("追答", text(own, R.id.tv_zw));
        own.findViewById(R.id.tv_zw).performClick();
        assertEquals("输入追答内容", hint(b));
        send(b, "是的，负负得正。");
        submitted();
        // The count reaches 2 because the row now shows the follow-up and the reply.
        until(() -> followUps(b) == 2);
        LinearLayout followUps = child(b, 1).findViewById(R.id.ll_zdandzw);
        assertEquals("【追答】", text(followUps.getChildAt(1), R.id.tv_zw_text));

        // Both are stored as chasinganswer children of the answer, in order: classid 1 for the
        // asker's follow-up and 2 for the teacher's reply. The asker then gets a message.
        synchronized (store()) {
            assertEquals(2, mine.children("chasinganswer").size());
            assertEquals("1", mine.children("chasinganswer").get(0).get("classid"));
            assertEquals("2", mine.children("chasinganswer").get(1).get("classid"));
            assertEquals("是的，负负得正。", mine.children("chasinganswer").get(1).get("content"));
        }
        assertEquals(ASKER, last("message").get("userid"));
        assertEquals("你的追问有了新的回答。", last("message").get("content"));
    }

    @Test
    public void askerSupplementsTheQuestionAndTheSupplementStays() {
        Rec q = question(ASKER, "一元二次方程怎么解？");
        answer(q, TEACHER, "可以用求根公式。", 1);
        Ui.logIn("t11asker", "123456");
        QuestionDetailActivity a = open(q, "MyQusFragment", null);
        ListView lv = loaded(a, 2);
        View header = lv.getChildAt(0);

        // The header's button puts the editor into supplement mode.
        header.findViewById(R.id.btn_addqustion).performClick();
        assertEquals("输入补充内容", hint(a));
        send(a, "补充：是x²-5x+6=0。");
        submitted();
        synchronized (store()) {
            assertEquals("补充：是x²-5x+6=0。", q.children("supplement").get(0).get("content"));
        }
        // Among the main.broadcast.reload broadcasts, reduce keeps the last one, and it must carry
        // the question id.
        Intent reload = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals("main.broadcast.reload")).reduce((x, y) -> y).get();
        assertEquals(q.get("id"), reload.getStringExtra("questionid"));

        // My questions reloads and hands the newest supplement back (ListUpdateHandler).
        SupplementInfo added = new SupplementInfo();
        added.setContent("补充：是x²-5x+6=0。");
        // A zwzd.broadcast.reload carrying a SupplementInfo under QuestionBCInfo adds it to the
        // header. Idling the looper delivers the broadcast.
        a.sendBroadcast(new Intent("zwzd.broadcast.reload").putExtra("QuestionBCInfo", added));
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout supplements = header.findViewById(R.id.ll_zdandzw);
        assertEquals(1, supplements.getChildCount());

        // A follow-up afterwards reloads the answers to their last page; the supplement stays.
        row(a, 0).findViewById(R.id.tv_zw).performClick();
        send(a, "求根公式是什么？");
        submitted();
        Ui.idleUntil(() -> a.isListReset); // the last page has come (QuestionDetailFlagThread)
        hold(200);
        until(() -> followUps(a) == 1);
        // After the reload, the header still holds exactly one supplement, not a second copy.
        assertEquals(1, supplements.getChildCount());
        assertEquals("补充：是x²-5x+6=0。", text(supplements, R.id.tv_zw_content));
    }

    @Test
    public void askerAdoptsTheBestAnswer() {
        Rec q = question(ASKER, "三角形内角和是多少？");
        Rec other = answer(q, OTHER, "两个直角。", 1);
        Rec best = answer(q, TEACHER, "180度。", 2);
        // Points before adopting, to compare with the total afterwards.
        double points = Double.parseDouble(get("user", TEACHER, "point"));
        Ui.logIn("t11asker", "123456");
        QuestionDetailActivity a = open(q, "MyQusFragment", null);
        loaded(a, 3);

        View icon = row(a, 1).findViewById(R.id.iv_bestanswer); // not the oldest answer
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("设置成功!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // Waits until the first answer's row is laid out and visible again after the dialog.
        until(() -> child(a, 1) != null && child(a, 1).findViewById(R.id.rl_answer).getVisibility() == View.VISIBLE);
        View first = row(a, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_answer).getVisibility());
        // Once an answer is adopted, no row offers adopting or a follow-up.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(a, i).findViewById(R.id.iv_bestanswer).getVisibility());
            assertEquals(View.GONE, row(a, i).findViewById(R.id.tv_zw).getVisibility());
        }

        // Only the adopted answer has satisfactionstate "2", and the teacher gets a message about
        // it.
        assertEquals("2", get("answer", best.get("id"), "satisfactionstate"));
        assertEquals("0", get("answer", other.get("id"), "satisfactionstate"));
        assertEquals(points + 20, Double.parseDouble(get("user", TEACHER, "point")), 0.001);
        assertEquals(TEACHER, last("message").get("userid"));
        assertEquals("你的回答被采纳为最佳答案。", last("message").get("content"));
    }

    @Test
    public void adoptingAfterAnotherAdoptionFails() {
        Rec q = question(ASKER, "1+1等于几？");
        answer(q, TEACHER, "等于2。", 1);
        Rec other = answer(q, OTHER, "二。", 2);
        Ui.logIn("t11asker", "123456");
        QuestionDetailActivity a = open(q, "MyQusFragment", null);
        loaded(a, 3);
        synchronized (store()) {
            other.set("satisfactionstate", "2"); // adopted meanwhile, on another device
        }
        // The screen still offers adopting the teacher's answer, but because another answer
        // already has state "2", the attempt ends in the failure toast.
        row(a, 0).findViewById(R.id.iv_bestanswer).performClick();
        Ui.idleUntil(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void voicesPlayOnTheTappedRowAndTheQuestionImageOpensFullSize() throws Exception {
        String voice;
        String image;
        File photo = jpeg(80, 60);
        synchronized (store()) {
            // saveFile stores bytes under a name and MIME type and returns a server path. The
            // voice is four bytes that begin like an MP3 frame.
            voice = store().saveFile("voice.mp3", "audio/mpeg", new byte[] {(byte) 0xFF, (byte) 0xFB, 0, 0});
            image = store().saveFile("question.jpg", "image/jpeg", Files.readAllBytes(photo.toPath()));
        }
        String voiceUrl = "http://" + host + voice;
        // Robolectric's media player has to be told about the URL. MediaInfo(3000, 0) gives it a
        // duration of 3000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Rec q = question(ASKER, "听这段录音回答。");
        // Both answers carry the same voice path and no text.
        answer(q, TEACHER, "", 1).set("audiopath", voice);
        answer(q, OTHER, "", 2).set("audiopath", voice);
        SupplementInfo supplement = new SupplementInfo();
        supplement.setAudioPath(voiceUrl);
        ArrayList<SupplementInfo> supplements = new ArrayList<>();
        supplements.add(supplement);
        ArrayList<Object> list = new ArrayList<>();
        list.add(supplements);
        Bundle extra = new Bundle();
        extra.putParcelableArrayList("list", (ArrayList) list);
        // The audio and image extras give the question its own voice and picture in the header.
        extra.putString("audio", voiceUrl);
        extra.putString("image", "http://" + host + image);

        QuestionDetailActivity a = open(q, "RaceAnswerFragment", extra);
        ListView lv = loaded(a, 3);
        View header = lv.getChildAt(0);
        TextView first = lv.getChildAt(1).findViewById(R.id.tv_yy);
        TextView second = lv.getChildAt(2).findViewById(R.id.tv_yy);
        // Tapping row 1's voice plays it, while row 2 stays at its idle text.
        lv.getChildAt(1).findViewById(R.id.ll_zw_record2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在播放...", first.getText().toString());
        assertEquals("点击播放语音", second.getText().toString());

        TextView questionVoice = header.findViewById(R.id.tv_yy);
        header.findViewById(R.id.ll_zw_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在播放...", questionVoice.getText().toString());
        assertEquals("点击播放语音", first.getText().toString()); // one voice at a time

        View supplementRow = ((LinearLayout) header.findViewById(R.id.ll_zdandzw)).getChildAt(0);
        supplementRow.findViewById(R.id.ll_zw_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Supplement rows show their state in tv_yy2, and starting a supplement's voice stops the
        // question's voice.
        assertEquals("正在播放...", text(supplementRow, R.id.tv_yy2));
        assertEquals("点击播放语音", questionVoice.getText().toString());

        header.findViewById(R.id.iv_qusimg_1).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals("http://" + host + image, full.getStringExtra("image"));
        shownFullSize(full, 80);
    }

    @Test
    public void loggedOutFailedListAndRefusedAnswerShowOnTheScreen() {
        Rec q = question(ASKER, "什么是质数？");
        // No login has happened yet, so the screen shows the login prompt and hides the edit area.
        QuestionDetailActivity loggedOut = open(q, "RaceAnswerFragment", null);
        // getRootView() reaches the window's root, and the text is read from there.
        assertEquals("登陆后才可以回答。", text(loggedOut.findViewById(R.id.tv_noanswer).getRootView(), R.id.tv_noanswer));
        assertEquals(View.GONE, loggedOut.findViewById(R.id.rl_edit).getVisibility());

        Ui.logIn("t11teacher", "123456");
        // The store has no question with this id, so the answer list load fails. The footer then
        // shows the failure text and its button.
        QuestionDetailActivity missing = open(new Rec().set("id", "999999").set("userid", ASKER)
                .set("quesid", "0").set("bankid", "11").set("content", "已删除").set("datetime", ""), "RaceAnswerFragment", null);
        Ui.idleUntil(() -> "加载失败!".equals(text(missing.footerView, R.id.listfoot_text)));
        assertEquals(View.VISIBLE, missing.footerView.findViewById(R.id.listfoot_btn).getVisibility());

        QuestionDetailActivity a = open(q, "RaceAnswerFragment", null);
        Ui.idleUntil(() -> a.findViewById(R.id.tv_noanswer).getVisibility() == View.VISIBLE);
        synchronized (store()) {
            store().all("question").remove(q); // deleted meanwhile
        }
        send(a, "只能被1和它本身整除的数。");
        // The send fails with the network toast, and the edit area stays visible.
        Ui.idleUntil(() -> "提交失败，请检查网络是否连接!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_edit).getVisibility());
    }
}
