/*
 * Exercises the answer hall screen under Robolectric against the in-process API server. Questions
 * and answers are seeded straight into the server's store with ask and answer. Assertions then
 * wait until the two PullToRefreshListView lists hold as many rows as count works out from that
 * same store, capped at one or two pages. The race list (QuestionListFragment3) shows questions
 * without an answer and the bank list (QuestionListFragment) shows answered ones. Paging,
 * pull-down, broadcasts, the filter dialog and activity results each make a list ask the server
 * again. The hall field is set by open, or directly in a test, before list reads it.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.question.QuestionListFragment;
import com.callalio.xueyianswerquestions.question.QuestionListFragment3;
import com.callalio.xueyianswerquestions.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.Rec;
import apistub.Store;

/**
 * The answer hall (IWantAnswerActivity): the race list of open questions, the bank list of
 * answered ones, and the grade/subject filter, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerHallTest {
    /**
     * The activity under test, rebuilt by each test through open or Robolectric directly; list and
     * the click assertions read it.
     */
    private IWantAnswerActivity hall;

    @Before
    public void startServer() {
        // The server must be up before the activity's first load, and its store is what ask,
        // answer, remove and count work on.
        ApiServer.start();
    }

    @Test
    public void raceListPagesPullsDownNewerAndOpensARow() {
        // teacher1's stored user id is 10001, the id the race list must exclude below.
        Ui.logIn("teacher1", "123456");
        // Eleven questions, one more than the ten rows of a first page, so scrolling to the end
        // has a second page to fetch.
        for (int i = 0; i < 11; i++) {
            ask("20001", 11, "5", false, "race " + i);
        }
        // Asked under the logged-in teacher's own id; the race list must leave it out, so count is
        // told to skip the same id.
        ask("10001", 11, "3", false, "teacher1's own");
        int open = count(false, "", "10001");
        // Rows come newest first, so the last question seeded, "race 10", is row 0.
        PullToRefreshListView race = open(QuestionListFragment3.class);
        idleUntil(race, 10);
        assertEquals("race 10", text(race, 0, R.id.tv_content));
        assertEquals("race 9", text(race, 1, R.id.tv_content));
        // tv_xs shows the question's money, and bank 11 is shown with that grade text.
        assertEquals("5", text(race, 0, R.id.tv_xs));
        assertEquals("高中数学", text(race, 0, R.id.tv_grade));

        // After the idle scroll the list fetches its next page, so up to twenty rows show; with
        // only these eleven open, "race 0" is the eleventh, at index 10.
        scrollToEnd(race);
        idleUntil(race, Math.min(open, 20));
        assertEquals("race 0", text(race, 10, R.id.tv_content));
        for (int i = 0; i < rows(race); i++) {
            assertFalse(text(race, i, R.id.tv_content).equals("teacher1's own"));
        }

        // Two questions newer than every row shown, with money "0.00". The first also has its
        // points set to 0 under the store's lock, so the two differ in whether points show.
        String newer = ask("20002", 11, "0.00", false, "newer 1");
        synchronized (ApiServer.store()) {
            ApiServer.store().find("question", "id", newer).set("point", "0");
        }
        ask("20002", 11, "0.00", false, "newer 2");
        // Pull-down fetches what is newer than the top row, so exactly the two new questions join
        // on top.
        pullDown(race);
        idleUntil(race, Math.min(open, 20) + 2);
        assertEquals("newer 2", text(race, 0, R.id.tv_content));
        assertEquals("newer 1", text(race, 1, R.id.tv_content));
        // A row that showed points, used again for a question of none, shows none.
        ListView list = race.getRefreshableView();
        // Row 0 is "newer 2", whose points are the 7 that ask stores, so its points view shows; a
        // null convertView makes the adapter build a fresh row.
        View pointsShown = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, pointsShown.findViewById(R.id.dianshu).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, pointsShown, list).findViewById(R.id.dianshu).getVisibility());

        // Position 1 is "newer 1", opened for a result. Its money "0.00" reaches the detail screen
        // as an empty "xs", while a question with money "5" passes "5".
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Popping the started intent leaves the next click's intent as the next one returned.
        Intent detail = shadowOf(hall).getNextStartedActivityForResult().intent;
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("RaceAnswerFragment", detail.getStringExtra("wicthacitvity"));
        assertEquals(newer, detail.getStringExtra("id"));
        assertEquals("高中数学", detail.getStringExtra("grade"));
        assertEquals("", detail.getStringExtra("xs"));
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("5", shadowOf(hall).getNextStartedActivityForResult().intent.getStringExtra("xs"));
    }

    @Test
    public void answeredQuestionLeavesTheRaceListForTheBankList() {
        // No user is logged in here, so count excludes no seeded user (id "0").
        String id = ask("20001", 2, "5", false, "answer me");
        PullToRefreshListView race = open(QuestionListFragment3.class);
        PullToRefreshListView bank = list(QuestionListFragment.class);
        idleUntil(race, Math.min(count(false, "", "0"), 10));
        idleUntil(bank, Math.min(count(true, "", "0"), 10));
        assertEquals("answer me", text(race, 0, R.id.tv_content));
        ListView list = race.getRefreshableView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Kept so that its result can be delivered later, as the detail screen would on closing.
        ShadowActivity.IntentForResult detail = shadowOf(hall).getNextStartedActivityForResult();

        // The teacher answers in the detail screen, which then tells the race list.
        answer(id, "10001");
        // The race list hears this action with the question id; after it, the question is on top
        // of the bank list and no longer on top of the race list.
        hall.sendBroadcast(new Intent("delques.broadcast.reload").putExtra("questionid", id));
        Ui.idleUntil(() -> text(bank, 0, R.id.tv_content).equals("answer me"));
        assertFalse(text(race, 0, R.id.tv_content).equals("answer me"));
        // One answer so far, and the points value is the 7 that ask stores.
        assertEquals("1", text(bank, 0, R.id.tv_answercount));
        assertEquals("7", text(bank, 0, R.id.dianshu_value));

        // Back from the detail screen the race list reloads: the server has moved it to state 2.
        ask("20001", 2, "5", false, "asked later");
        // RESULT_OK with isRef "yes" is the reply that makes the race list load again.
        shadowOf(hall).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("isRef", "yes"));
        int open = count(false, "", "0");
        // Waits until both the row count and the top row match a fresh load, not only one of the
        // two.
        Ui.idleUntil(() -> rows(race) == Math.min(open, 10) && text(race, 0, R.id.tv_content).equals("asked later"));
        for (int i = 0; i < rows(race); i++) {
            assertFalse(text(race, i, R.id.tv_content).equals("answer me"));
        }
    }

    @Test
    public void bankListPagesPullsDownNewerAndCountsAnAnswer() {
        // Eleven answered questions in bank 12 with money "8": one more than a page.
        for (int i = 0; i < 11; i++) {
            ask("20002", 12, "8", true, "bank " + i);
        }
        int answered = count(true, "", "0");
        // Built without open because the bank tab must be chosen with rb_dekaron before the list
        // is read.
        hall = Robolectric.buildActivity(IWantAnswerActivity.class).setup().get();
        hall.findViewById(R.id.rb_dekaron).performClick();
        PullToRefreshListView bank = list(QuestionListFragment.class);
        idleUntil(bank, 10);
        assertEquals("bank 10", text(bank, 0, R.id.tv_content));
        assertEquals("高中英语", text(bank, 0, R.id.tv_grade));
        // The bank row shows money in d_tv_xs, not in tv_xs as race rows do, and an answer count
        // of 1 from the answer ask adds.
        assertEquals("8", text(bank, 0, R.id.d_tv_xs));
        assertEquals("1", text(bank, 0, R.id.tv_answercount));

        scrollToEnd(bank);
        idleUntil(bank, Math.min(answered, 20));
        assertEquals("bank 0", text(bank, 10, R.id.tv_content));

        String newer = ask("20002", 12, "8", true, "bank newer");
        pullDown(bank);
        idleUntil(bank, Math.min(answered, 20) + 1);
        assertEquals("bank newer", text(bank, 0, R.id.tv_content));

        ListView list = bank.getRefreshableView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Unlike the race list, the check here does not rely on a request code; only the extras
        // are checked.
        Intent detail = shadowOf(hall).getNextStartedActivity();
        assertEquals("DekaronFragment", detail.getStringExtra("wicthacitvity"));
        assertEquals(newer, detail.getStringExtra("id"));
        assertEquals("8", detail.getStringExtra("xs"));
        // A second answer in the store, then the broadcast that makes the bank list recount that
        // question's answers, from 1 to 2.
        answer(newer, "10001");
        hall.sendBroadcast(new Intent("Updquesanswercount.broadcast.reload").putExtra("questionid", newer));
        Ui.idleUntil(() -> text(bank, 0, R.id.tv_answercount).equals("2"));
    }

    @Test
    public void theBankListsViewMadeAgainHearsEachBroadcastOnce() {
        PullToRefreshListView bank = open(QuestionListFragment.class);
        idleUntil(bank, Math.min(count(true, "", "0"), 10));
        // Actions the bank list registers receivers for; the count for each is read before and
        // after the fragment's view is made again.
        String[] actions = { "choose.broadcast.action", "QuesAdd.broadcast.reload", "Updquesanswercount.broadcast.reload" };
        int[] before = new int[actions.length];
        for (int i = 0; i < actions.length; i++) {
            before[i] = shadowOf(hall.getApplication()).getReceiversForIntent(new Intent(actions[i])).size();
        }
        Fragment fragment = hall.getFragmentManager().getFragments().stream()
                .filter(QuestionListFragment.class::isInstance).findFirst().get();
        // Detach then attach destroys and recreates the fragment's view; commitNow runs each at
        // once, so the counts after it see the result. Equal counts mean one receiver per action,
        // not one per view made.
        hall.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        hall.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], before[i], shadowOf(hall.getApplication()).getReceiversForIntent(new Intent(actions[i])).size());
        }
    }

    @Test
    public void filterAsksForGradeAndSubjectThenReloadsBothLists() {
        // Bank 2 is shown with that grade text. One question is seeded for each list, so each
        // filtered list has a known top row.
        ask("20001", 2, "0", false, "初中数学 open");
        ask("20001", 2, "0", true, "初中数学 answered");
        PullToRefreshListView race = open(QuestionListFragment3.class);
        PullToRefreshListView bank = list(QuestionListFragment.class);
        idleUntil(race, Math.min(count(false, "", "0"), 10));
        idleUntil(bank, Math.min(count(true, "", "0"), 10));

        // The filter button starts the grade and subject dialog; it is built from that very intent
        // so it gets the same extras.
        hall.findViewById(R.id.btn_sx).performClick();
        Intent next = shadowOf(hall).getNextStartedActivity();
        XkNjDialogActivity dialog = Robolectric.buildActivity(XkNjDialogActivity.class, next).setup().get();
        // OK with nothing chosen, then with only a grade, each gives its own toast and keeps the
        // dialog open; only with both does it finish.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.rb_js_nj_cz).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择学科", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.rb_js_km_sx).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isFinishing());

        // The chosen grade and subject mean bank "2" here, so the expected counts come from that
        // bank alone.
        int open = Math.min(count(false, "2", "0"), 10);
        int answered = Math.min(count(true, "2", "0"), 10);
        // The button takes the chosen label, and both lists reload to the filtered rows; all are
        // awaited together.
        Ui.idleUntil(() -> ((Button) hall.findViewById(R.id.btn_sx)).getText().toString().equals("初中数学")
                && rows(race) == open && rows(bank) == answered
                && text(race, 0, R.id.tv_content).equals("初中数学 open")
                && text(bank, 0, R.id.tv_content).equals("初中数学 answered"));
        for (int i = 0; i < open; i++) {
            assertEquals("初中数学", text(race, i, R.id.tv_grade));
        }
        for (int i = 0; i < answered; i++) {
            assertEquals("初中数学", text(bank, i, R.id.tv_grade));
        }
    }

    @Test
    public void failedLoadsShowRetryThatLoadsAgain() {
        // The server fails on a stored question it cannot show (money that is no number).
        String broken = ask("20001", 1, "abc", false, "broken");
        // One broken question per list, so both lists fail.
        String brokenAnswered = ask("20001", 1, "abc", true, "broken answered");
        PullToRefreshListView race;
        PullToRefreshListView bank;
        // The finally clause takes both broken questions out even if an assertion fails, so later
        // loads here and in other tests succeed.
        try {
            race = open(QuestionListFragment3.class);
            bank = list(QuestionListFragment.class);
            Ui.idleUntil(() -> footer(race, R.id.listfoot_text).equals("加载失败!")
                    && footer(bank, R.id.listfoot_text).equals("加载失败!"));
            // On failure no question rows are added; only the footer with its failure text is
            // there.
            assertEquals(0, rows(race));
            assertEquals(0, rows(bank));
        } finally {
            remove(broken);
            remove(brokenAnswered);
        }
        // Once the broken questions are gone, the footer's button loads again, and each list fills
        // with a normal first page.
        footerView(race).findViewById(R.id.listfoot_btn).performClick();
        footerView(bank).findViewById(R.id.listfoot_btn).performClick();
        idleUntil(race, Math.min(count(false, "", "0"), 10));
        idleUntil(bank, Math.min(count(true, "", "0"), 10));
    }

    /**
     * One timestamp, taken when the class loads, in the store's date pattern; every record seeded
     * here gets it.
     */
    private static final String NOW = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

    /** Adds a question (and an answer when answered) to the server's store; returns its id. */
    static String ask(String userId, int bankId, String money, boolean answered, String content) {
        Store store = ApiServer.store();
        synchronized (store) {
            // The store hands out the next id for the "question" table; it is returned as a string
            // because records hold strings.
            String id = String.valueOf(store.nextId("question"));
            // Every seeded question has points "7" and quesid "0"; tests read the 7 back as a
            // row's points.
            store.all("question").add(new Rec().set("id", id).set("userid", userId)
                    .set("bankid", String.valueOf(bankId)).set("datetime", NOW).set("point", "7")
                    .set("money", money).set("quesid", "0").set("content", content));
            if (answered) {
                // Called under the lock already held; Java monitors are reentrant, so answer's own
                // synchronized block does not block.
                answer(id, "10002");
            }
            return id;
        }
    }

    /** Adds an answer to a question, as the answer endpoint stores it. */
    static void answer(String questionId, String userId) {
        Store store = ApiServer.store();
        synchronized (store) {
            // The answer gets its own id from the "answer" table and satisfactionstate "0".
            store.all("answer").add(new Rec().set("id", String.valueOf(store.nextId("answer")))
                    .set("questionid", questionId).set("userid", userId).set("datetime", NOW)
                    .set("satisfactionstate", "0").set("content", "答案"));
        }
    }

    /** Takes a question and its answers out of the store again. */
    static void remove(String id) {
        Store store = ApiServer.store();
        synchronized (store) {
            // The question record is found, then removed from the list by that record.
            store.all("question").remove(store.find("question", "id", id));
            // Every answer to the question goes too, so count never sees answers to a missing
            // question.
            store.all("answer").removeIf(answer -> answer.get("questionid").equals(id));
        }
    }

    /**
     * How many stored questions the list of that state shows: those in the banks (e.g. "2,11",
     * "" for all), other users' only, none deleted.
     */
    static int count(boolean answered, String bankIds, String removeUserId) {
        Store store = ApiServer.store();
        synchronized (store) {
            int n = 0;
            // A question counts as answered when any stored answer names its id. With n questions
            // and m answers this is n times m comparisons, which is fine for test-sized stores.
            for (Rec question : store.all("question")) {
                boolean has = false;
                for (Rec answer : store.all("answer")) {
                    has |= answer.get("questionid").equals(question.get("id"));
                }
                // For example, count(false, "2", "0") counts undeleted bank-2 questions without an
                // answer from any user. An empty bankIds skips the bank test.
                if (has == answered && !question.get("isdelete").equals("true")
                        && !question.get("userid").equals(removeUserId)
                        && (bankIds.isEmpty() || Arrays.asList(bankIds.split(",")).contains(question.get("bankid")))) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Opens the answer hall and returns the list of that fragment. */
    private PullToRefreshListView open(Class<? extends Fragment> kind) {
        // setup() runs create, start and resume, so the fragments and their views exist when list
        // looks for them.
        hall = Robolectric.buildActivity(IWantAnswerActivity.class).setup().get();
        return list(kind);
    }

    private PullToRefreshListView list(Class<? extends Fragment> kind) {
        // The fragment's root view is the pull-to-refresh list itself. A missing fragment fails
        // the test with that class's name.
        for (Fragment f : hall.getFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return (PullToRefreshListView) f.getView();
            }
        }
        throw new AssertionError(kind.getName());
    }

    /** The question rows shown (the list's own footers aside). */
    static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Before its first load the list has no adapter, which counts as zero rows; afterwards the
        // footers are taken off the count.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    static void idleUntil(PullToRefreshListView view, int rows) {
        // Polls until the list holds exactly that many question rows, neither fewer nor more.
        Ui.idleUntil(() -> rows(view) == rows);
    }

    /** A text of a row as the list draws it. */
    static String text(PullToRefreshListView view, int row, int id) {
        ListView list = view.getRefreshableView();
        // A null convertView builds the row afresh, so rows scrolled out of view can be read as
        // well.
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The list's "loading / failed" footer, the last view of the list. */
    static View footerView(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The footer is the adapter's last position; there is none before the adapter is set.
        return list.getAdapter() == null ? null : list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    static String footer(PullToRefreshListView view, int id) {
        View footer = footerView(view);
        // An empty string while there is no footer or no such view, so a poll can run before the
        // first load.
        View text = footer == null ? null : footer.findViewById(id);
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    /** Scrolls the list to its end and lets it rest there, as the user does to see more. */
    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // At most fifty half-screen scrolls, stopping once the last position is visible.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // The idle scroll state is passed to the list's own listener, which is where it decides to
        // fetch the next page.
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** From the top of the list, drags it down and lets go, as the user pulls to refresh. */
    static void pullDown(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Back to the top first, as a pull only counts from the first row, then one more
        // full-height scroll to sit at the very top.
        for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        list.scrollListBy(-list.getHeight());
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // All four events share down time t. The finger goes down at y 10, moves through 60 to 400
        // and is released there: a 390-pixel drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
