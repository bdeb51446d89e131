/*
 * Robolectric tests of the main screen's my-questions, my-answers and messages lists, and of
 * `SkipActivity`, run against the stub API server. The helpers add users, questions, answers,
 * supplements and messages straight into the shared `Store`, holding its lock, and give each test
 * fresh users, so each list holds only that test's records. Lists are found through `fragment` and
 * read row by row through their adapters. `drag`, `scrollToRows`, `pullDown` and `tap` imitate
 * gestures and read the screen each one started. Most list tests wait for the logged-out empty
 * load, then log in and tap a tab to reload. They then check order, paging past ten rows, the
 * rules for deleting a question, supplement broadcasts, and the extras handed to the detail
 * screens.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.bean.SupplementInfo;
import com.callalio.xueyianswerquestions.question.AnswerListFragment;
import com.callalio.xueyianswerquestions.question.QuestionListFragment2;
import com.callalio.xueyianswerquestions.question.QuestionListFragment4;
import com.callalio.xueyianswerquestions.ui.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;
import apistub.Rec;
import apistub.Store;

/** My Q&A and messages: my questions, my answers, the messages list and a message's question. */
@RunWith(RobolectricTestRunner.class)
public class MyQaTest {

    @Before
    public void startServer() {
        ApiServer.start();
    }

    /** A user of the test's own (password 123456), so that its lists hold only what the test made. */
    private static Rec newUser() {
        Store store = ApiServer.store();
        synchronized (store) {
            // The id and the insert happen under one lock. For example, a `nextId` of 7 gives id
            // "30007", name and passport "myqa30007".
            String id = String.valueOf(30000 + store.nextId("user"));
            // All users made here log in with "123456"; balance fields are strings, as the
            // server's records hold them.
            Rec user = new Rec().set("id", id).set("name", "myqa" + id)
                    .set("password", "e14fcd72fc01736928c70c08a0328de5").set("passportsn", "myqa" + id).set("identity", "老师")
                    .set("money", "0.00").set("point", "0.00");
            store.all("user").add(user);
            return user;
        }
    }

    private static Rec message(Rec user, String questionId, String content, String datetime) {
        Store store = ApiServer.store();
        synchronized (store) {
            // Message ids come from the message counter; `questionid` "0" is used later for a
            // message whose row opens nothing.
            Rec message = new Rec().set("id", String.valueOf(store.nextId("message"))).set("userid", user.get("id"))
                    .set("questionid", questionId).set("content", content).set("datetime", datetime);
            store.all("message").add(message);
            return message;
        }
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first attached fragment of the given type; it throws an `AssertionError`
        // when there is none, so a missing tab fails clearly.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Fragment f) {
        // Assumes the fragment's root view is the refresh layout; the cast fails otherwise.
        return ((PullToRefreshListView) f.getView()).getRefreshableView();
    }

    /** The rows the list shows (its footers left out), as its adapter draws them. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives no rows; footers are left out, so 11 items with one footer give 10
        // rows.
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convert view makes a fresh row each call, so rows scrolled off screen can
            // still be read.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The list has loaded for the logged-out user: nothing to show, its loading footer gone. */
    private static boolean loadedEmpty(ListView list) {
        // True only when the adapter is set, exactly one footer is left and no rows are shown.
        return list.getAdapter() != null && list.getFooterViewsCount() == 1 && rows(list).isEmpty();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Drags down the view's middle: ten moves evenly spaced 10 ms apart, then an up at 200 ms.
        // For example, from 790 to 10 each step is -78. The main looper then idles, so queued work
        // runs.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rec question(Rec asker, String bankId, String money, String content, String datetime) {
        Store store = ApiServer.store();
        synchronized (store) {
            // `bankid` decides the grade label on the row, and `money` is the reward text passed
            // on as "xs".
            Rec question = new Rec().set("id", String.valueOf(store.nextId("question"))).set("userid", asker.get("id"))
                    .set("bankid", bankId).set("money", money).set("content", content).set("datetime", datetime);
            store.all("question").add(question);
            return question;
        }
    }

    private static void answer(Rec teacher, Rec question, String satisfactionState, String datetime) {
        Store store = ApiServer.store();
        synchronized (store) {
            // `satisfactionstate` "2" shows as accepted and "0" as waiting in the first test; the
            // answer text is derived from the question.
            store.all("answer").add(new Rec().set("id", String.valueOf(store.nextId("answer")))
                    .set("questionid", question.get("id")).set("userid", teacher.get("id"))
                    .set("satisfactionstate", satisfactionState).set("datetime", datetime).set("content", "答：" + question.get("content")));
        }
    }

    /** Scrolls up the list to its end, again while the next page loads, until it shows the rows. */
    private static void scrollToRows(ListView list, int count) throws InterruptedException {
        // At most 100 upward drags with 20 ms pauses, so a page loading in the background can
        // arrive. The loop stops as soon as the count is reached, and the assertion fails
        // otherwise.
        for (int i = 0; i < 100 && rows(list).size() < count; i++) {
            drag(list, list.getHeight() - 10, 10);
            Thread.sleep(20);
        }
        assertEquals(count, rows(list).size());
    }

    /** Pulls the list down from its top, as far as a refresh needs. */
    private static void pullDown(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Scrolls the inner list back to its top first, at most ten times, until the first row is
        // both first and fully shown. Only then does dragging the outer layout pull down.
        for (int i = 0; i < 10 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            drag(list, 10, list.getHeight() - 10);
        }
        drag(view, 10, view.getHeight() - 10);
    }

    /** Taps the row at the position and returns the screen the tap started. */
    private static Intent tap(ListView list, int position) {
        // Clears earlier starts, so the result belongs to this tap; it is null when the tap
        // started nothing.
        shadowOf((Activity) list.getContext()).clearNextStartedActivities();
        // Passes the position as both position and id.
        list.performItemClick(rows(list).get(position), position, position);
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void myQuestionsReloadAfterLoginWithEachRowsStatusAndOneWithoutAnswersIsDeleted() throws Exception {
        Rec user = newUser();
        Rec teacher = newUser();
        // Eight older questions and three newer ones make eleven, one more than the first page of
        // ten.
        for (int i = 1; i <= 8; i++) {
            question(user, "1", "0.00", "旧问题" + i, String.format("2026/12/01 08:%02d:00", i));
        }
        Rec open = question(user, "2", "5", "没有回答的问题", "2026/12/10 08:00:00");
        answer(teacher, question(user, "11", "0.00", "有回答的问题", "2026/12/10 09:00:00"), "0", "2026/12/10 09:30:00");
        answer(teacher, question(user, "3", "2.00", "采纳了回答的问题", "2026/12/10 10:00:00"), "2", "2026/12/10 10:30:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(fragment(main, QuestionListFragment2.class));
        // The logged-out load must finish first, so the reload after login can be told apart.
        Ui.idleUntil(() -> loadedEmpty(list));

        Ui.logIn(user.get("name"), "123456");
        // Tapping the tab after logging in makes the list reload for that user.
        main.findViewById(R.id.myAnswer).performClick();
        Ui.idleUntil(() -> rows(list).size() == 10);
        assertEquals(Arrays.asList("采纳了回答的问题", "有回答的问题", "没有回答的问题"), texts(list, R.id.tv_content).subList(0, 3));
        assertEquals(Arrays.asList("已采纳", "待采纳", "未解答"), texts(list, R.id.tv_username).subList(0, 3));
        assertEquals(Arrays.asList("1", "1", "0"), texts(list, R.id.tv_answercount).subList(0, 3));
        assertEquals(Arrays.asList("初中英语", "高中数学", "初中数学"), texts(list, R.id.tv_grade).subList(0, 3));
        // The unanswered question's reward shows as "5", and the same value goes to the screen its
        // tap opens.
        assertEquals("5", ((TextView) rows(list).get(2).findViewById(R.id.tv_xs)).getText().toString());
        assertEquals("5", tap(list, 2).getStringExtra("xs"));
        // An answered question shows no delete button; the unanswered one at row 2 does.
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.rl_delete).getVisibility());

        // The eleventh row is the oldest question, loaded with the second page.
        scrollToRows(list, 11);
        assertEquals("旧问题1", texts(list, R.id.tv_content).get(10));

        View delete = rows(list).get(2).findViewById(R.id.rl_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除?", title(dialog));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Ui.idleUntil(() -> "删除成功!".equals(title(dialog)));
        // After the delete, the list holds ten rows again, and "旧问题8" moves up into row 2.
        assertEquals(10, rows(list).size());
        assertEquals(Arrays.asList("采纳了回答的问题", "有回答的问题", "旧问题8"), texts(list, R.id.tv_content).subList(0, 3));
        synchronized (ApiServer.store()) {
            assertNull(ApiServer.store().find("question", "id", open.get("id")));
        }
    }

    @Test
    public void aQuestionAnsweredMeanwhileIsNotDeleted() {
        Rec user = newUser();
        Rec question = question(user, "2", "0.00", "刚被回答的问题", "2026/12/10 08:00:00");
        Ui.logIn(user.get("name"), "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(fragment(main, QuestionListFragment2.class));
        Ui.idleUntil(() -> rows(list).size() == 1);
        // The answer arrives after the list has loaded, so the row still offers deletion, but the
        // server refuses it.
        answer(newUser(), question, "0", "2026/12/10 08:30:00");

        rows(list).get(0).findViewById(R.id.rl_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Ui.idleUntil(() -> "删除失败!".equals(title(dialog)));
        assertEquals(Arrays.asList("刚被回答的问题"), texts(list, R.id.tv_content));
        synchronized (ApiServer.store()) {
            assertTrue(ApiServer.store().all("question").contains(question));
        }
    }

    @Test
    public void aSupplementToMyQuestionReachesItsRowAndTheOpenDetail() {
        Rec user = newUser();
        Rec question = question(user, "6", "0.00", "要补充的问题", "2026/12/10 08:00:00");
        Ui.logIn(user.get("name"), "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(fragment(main, QuestionListFragment2.class));
        Ui.idleUntil(() -> rows(list).size() == 1);
        Intent detail = tap(list, 0);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Before any supplement exists, the detail intent carries no "list" extra.
        assertNull(detail.getExtras().get("list"));

        // What the detail screen does once its supplement is stored: the store gets it, the lists hear of it.
        synchronized (ApiServer.store()) {
            // Adds the supplement to the question's children, as stored supplements are kept.
            question.children("supplement").add(new Rec().set("content", "补充：要过程").set("imgpath", "").set("audiopath", ""));
        }
        // The reload broadcast names the question. The list then sends "zwzd.broadcast.reload"
        // with the supplement, and its row's tap passes the supplement in "list".
        main.sendBroadcast(new Intent("main.broadcast.reload").putExtra("questionid", question.get("id")));
        Ui.idleUntil(() -> supplementSent() != null);
        assertEquals("补充：要过程", supplementSent().getContent());
        ArrayList<?> extra = (ArrayList<?>) tap(list, 0).getExtras().get("list");
        // "list" is a list of lists; the supplement is the first element of its first inner list.
        assertEquals("补充：要过程", ((SupplementInfo) ((List<?>) extra.get(0)).get(0)).getContent());
    }

    /** The latest supplement that my questions told the open detail screen of ("zwzd.broadcast.reload"). */
    private static SupplementInfo supplementSent() {
        // Walks every broadcast the application has sent, in recorded order, and returns the first
        // one that matches.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().equals("zwzd.broadcast.reload") && intent.hasExtra("QuestionBCInfo")) {
                return (SupplementInfo) intent.getSerializableExtra("QuestionBCInfo");
            }
        }
        return null;
    }

    private static String title(Dialog dialog) {
        // The title view of a SweetAlert dialog shows the confirmation prompt first and the
        // outcome after confirming.
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    @Test
    public void myAnswersReloadAfterLoginAndPage() throws Exception {
        Rec user = newUser();
        Rec student = newUser();
        for (int i = 1; i <= 11; i++) {
            // Question 1 gets money "3" and the others "3.00"; tapping its row later shows "3" is
            // handed on as given.
            answer(user, question(student, "10", i == 1 ? "3" : "3.00", "问题" + i, String.format("2026/12/10 08:%02d:00", i)), "0",
                    String.format("2026/12/10 09:%02d:00", i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(fragment(main, QuestionListFragment4.class));
        Ui.idleUntil(() -> loadedEmpty(list));

        Ui.logIn(user.get("name"), "123456");
        main.findViewById(R.id.myAnswer).performClick();
        // Switches to the answers tab after the tab click has reloaded for the new user.
        main.findViewById(R.id.rb_myanswer).performClick();
        Ui.idleUntil(() -> rows(list).size() == 10);
        assertEquals("问题11", texts(list, R.id.tv_content).get(0));
        assertEquals(student.get("name"), texts(list, R.id.tv_username).get(0));
        scrollToRows(list, 11);
        assertEquals("问题1", texts(list, R.id.tv_content).get(10));

        Bundle extras = tap(list, 10).getExtras();
        // The extra keys are spelled as the detail screen reads them.
        assertEquals("MyAnswerFragment", extras.getString("wicthacitvity"));
        assertEquals("高中语文", extras.getString("grade"));
        assertEquals("3", extras.getString("xs"));
        assertEquals(student.get("id"), extras.getString("quserid"));
    }

    @Test
    public void messagesReloadAfterLoginPageAndPullDownNewerOnesToTheTop() throws Exception {
        Rec user = newUser();
        for (int i = 1; i <= 12; i++) {
            // Message 1 refers to question "0" and the others to "101"; the later check shows its
            // row starts no screen.
            message(user, i == 1 ? "0" : "101", "消息" + i, String.format("2026/12/10 08:%02d:00", i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnswerListFragment messages = fragment(main, AnswerListFragment.class);
        ListView list = list(messages);
        Ui.idleUntil(() -> loadedEmpty(list));

        Ui.logIn(user.get("name"), "123456");
        main.findViewById(R.id.myMsg).performClick();
        // Advances the main looper's clock by two seconds, so delayed tasks run before the wait
        // for rows begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Ui.idleUntil(() -> rows(list).size() == 10);
        assertEquals(Arrays.asList("消息12", "2026/12/10 08:12:00"),
                Arrays.asList(texts(list, R.id.tv_msgcontent).get(0), texts(list, R.id.tv_msgtitle).get(0)));
        scrollToRows(list, 12);
        assertEquals("消息1", texts(list, R.id.tv_msgcontent).get(11));

        // Two newer messages are added after paging; a pull-down must put them at the top, making
        // fourteen rows.
        message(user, "101", "消息13", "2026/12/11 08:00:00");
        message(user, "102", "消息14", "2026/12/11 09:00:00");
        pullDown((PullToRefreshListView) messages.getView());
        Ui.idleUntil(() -> rows(list).size() == 14);
        assertEquals(Arrays.asList("消息14", "消息13", "消息12"), texts(list, R.id.tv_msgcontent).subList(0, 3));

        // Row 13 is message 1, which refers to question "0", so its tap starts nothing.
        assertNull(tap(list, 13));
        Intent skip = tap(list, 0);
        assertEquals(SkipActivity.class.getName(), skip.getComponent().getClassName());
        // The newest message refers to question "102", and its tap hands that id to
        // `SkipActivity`.
        assertEquals("102", skip.getStringExtra("quesID"));
    }

    @Test
    public void aMessagesQuestionOpensInDetailWithTheExtrasTheListsGive() {
        Rec student = newUser();
        Rec question = question(student, "11", "5", "求f(x)的最小值", "2026/12/10 08:00:00");
        synchronized (ApiServer.store()) {
            question.children("supplement").add(new Rec().set("content", "区间是[0,3]").set("imgpath", "").set("audiopath", ""));
        }
        // `SkipActivity` gets only the question id, loads the question, starts the detail screen
        // and finishes.
        SkipActivity skip = Robolectric.buildActivity(SkipActivity.class,
                new Intent().putExtra("quesID", question.get("id"))).setup().get();
        Ui.idleUntil(skip::isFinishing);

        Intent detail = shadowOf(skip).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        Bundle extras = detail.getExtras();
        assertEquals("SkipActivity", extras.getString("wicthacitvity"));
        assertEquals(question.get("id"), extras.getString("id"));
        assertEquals(student.get("id"), extras.getString("quserid"));
        assertEquals(student.get("name"), extras.getString("qusername"));
        assertEquals("0", extras.getString("quseid"));
        assertEquals("高中数学", extras.getString("grade"));
        assertEquals("2026/12/10 08:00:00", extras.getString("time"));
        assertEquals("求f(x)的最小值", extras.getString("content"));
        assertEquals("1", extras.getString("state"));
        assertEquals("5", extras.getString("xs"));
        assertEquals("", extras.getString("image"));
        // The supplement arrives in the same list-of-lists shape that the my-questions rows pass.
        ArrayList<?> supplements = (ArrayList<?>) extras.get("list");
        assertEquals("区间是[0,3]", ((SupplementInfo) ((List<?>) supplements.get(0)).get(0)).getContent());
    }
}
