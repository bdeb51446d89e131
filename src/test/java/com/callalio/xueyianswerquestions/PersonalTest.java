/*
 * Drives the main screen's personal tab under Robolectric against the stub API server, with a
 * fresh user logged in through ShopTest.logInAsNewUser. Each test builds the main activity,
 * switches to the tab with personalTab, clicks views, and then checks the texts shown, the next
 * activity the shadow recorded, the broadcasts sent, or the user record in ApiServer.store().
 * Changes to that record are made while holding the store's lock. The identity test goes on to
 * feed the setting screen's result back into the main screen, then checks the text again after
 * reselecting the tab, rebuilding the main activity and logging in again.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.Rec;

/** The personal tab: the user's data and points, its pages, the desktop shortcut, setting one's identity. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void startServer() {
        // The stub server is started before every test method, because every test here sends
        // requests to it.
        ApiServer.start();
    }

    /** The main screen on the personal tab, logged in. */
    private static MainActivity personalTab() {
        // setup() takes the activity through create, start and resume, so its tab buttons can be
        // clicked straight away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Describes the next started activity as its short class name and one string extra, for
     * example ".UserXyActivity:3". Each call consumes one recorded start. If nothing was started,
     * getNextStartedActivity returns null and the call throws.
     */
    private static String nextStarted(android.app.Activity activity, String extra) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName() + ":" + next.getStringExtra(extra);
    }

    @Test
    public void theTabShowsTheUserAndRefreshesPointsAndMoneyOnTheLoginBroadcast() {
        // The new user starts with point "7.00", and the tab shows it as "7". The assertions below
        // show that the tab drops the fraction rather than rounding: 12.50 is shown as "12".
        Rec user = ShopTest.logInAsNewUser("personal", "7.00");
        MainActivity main = personalTab();
        assertEquals(user.get("name"), text(main, R.id.tv_username));
        assertEquals("ID:" + user.get("id"), text(main, R.id.tv_yx));
        assertEquals("7", text(main, R.id.tv_count));
        assertEquals("5", text(main, R.id.tv_storedvalue));

        // The server's record changes under the store's lock. The broadcast below is what the test
        // expects to make the tab fetch the record again.
        synchronized (ApiServer.store()) {
            user.set("point", "12.50").set("money", "30.00");
        }
        main.sendBroadcast(new Intent("login.broadcast.action"));
        // The refresh is asynchronous, so the test waits. The view shows whole numbers ("12",
        // "30"), while settings keep the server's strings exactly as sent ("12.50", "30.00").
        Ui.idleUntil(() -> text(main, R.id.tv_count).equals("12") && text(main, R.id.tv_storedvalue).equals("30"));
        assertEquals("12.50", Ui.settings().getString("user_point", ""));
        assertEquals("30.00", Ui.settings().getString("user_money", ""));

        // Whole numbers, in the refresh and then in the next tab made from what it kept, once the
        // refreshes that the tab and the login started have all landed.
        long settled = System.currentTimeMillis() + 2000;
        Ui.idleUntil(() -> System.currentTimeMillis() > settled);
        synchronized (ApiServer.store()) {
            // Values that are already whole, including a zero balance, must show unchanged as "40"
            // and "0" rather than keeping the old figures.
            user.set("point", "40").set("money", "0");
        }
        main.sendBroadcast(new Intent("login.broadcast.action"));
        Ui.idleUntil(() -> text(main, R.id.tv_count).equals("40") && text(main, R.id.tv_storedvalue).equals("0"));
        MainActivity next = personalTab();
        assertEquals("40", text(next, R.id.tv_count));
        assertEquals("0", text(next, R.id.tv_storedvalue));
    }

    @Test
    public void thePointsAndAboutButtonsOpenTheirPages() {
        ShopTest.logInAsNewUser("personal", "7.00");
        MainActivity main = personalTab();
        // The points row and the stored-value row both open the explanation page with id "3", and
        // the about button opens page "2".
        main.findViewById(R.id.rela_dianshu).performClick();
        assertEquals(".UserXyActivity:3", nextStarted(main, "id"));
        main.findViewById(R.id.rela_chuzhi).performClick();
        assertEquals(".UserXyActivity:3", nextStarted(main, "id"));
        main.findViewById(R.id.btn_about).performClick();
        assertEquals(".UserXyActivity:2", nextStarted(main, "id"));

        // Each row holds the id extra, the expected title and the asset file. Every page is built
        // directly with its id, and its WebView must have loaded the matching file from the html
        // asset folder.
        String[][] pages = { { "1", "用户协议", "yhxy.html" }, { "2", "关于我们", "gywm.html" }, { "3", "点数、储值说明", "dsjieshao.html" } };
        for (String[] page : pages) {
            UserXyActivity shown = Robolectric.buildActivity(UserXyActivity.class,
                    new Intent(main, UserXyActivity.class).putExtra("id", page[0])).setup().get();
            assertEquals(page[1], text(shown, R.id.tv_main_title));
            assertEquals("file:///android_asset/html/" + page[2],
                    shadowOf((WebView) shown.findViewById(R.id.webView1)).getLastLoadedUrl());
        }
    }

    @Test
    public void theShortcutOpensQuickAsking() {
        ShopTest.logInAsNewUser("personal", "7.00");
        MainActivity main = personalTab();
        main.findViewById(R.id.btn_add_tb).performClick();
        assertEquals("添加成功，请到桌面查看。", ShadowToast.getTextOfLatestToast());
        // The shortcut is installed by a broadcast, so the application's last recorded broadcast
        // is taken as the install request. The intent inside it must resolve through the package
        // manager to IWantQuestionActivity.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("拍照提问", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        ResolveInfo opens = main.getPackageManager().resolveActivity(shortcut, 0);
        assertEquals(IWantQuestionActivity.class.getName(), opens.activityInfo.name);
    }

    @Test
    public void theIdentitySetIsShownAndKeptForTheNextStartAndLogin() {
        Rec user = ShopTest.logInAsNewUser("personal", "7.00"); // no identity, grade or subjects yet
        MainActivity main = personalTab();
        // With no identity set yet, the tab shows the set-up prompt in place of a grade and role.
        assertEquals("设置个人信息", text(main, R.id.tv_setuserinfo));

        main.findViewById(R.id.tv_setuserinfo).performClick();
        // The tab starts the setting screen for a result. The request is kept so that
        // receiveResult can hand the result back to main later.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetPersonalInfoActivity.class.getName(), request.intent.getComponent().getClassName());
        SetPersonalInfoActivity set = Robolectric.buildActivity(SetPersonalInfoActivity.class, request.intent).setup().get();
        // Clicks in order: the teacher role, a grade, two subjects, then submit. The server is
        // then expected to hold the role, the grade, and the subjects joined with a comma.
        for (int id : new int[] { R.id.rb_teacher, R.id.rb_teacher_gz, R.id.cb_sx, R.id.cb_wl, R.id.btn_submit }) {
            set.findViewById(id).performClick();
        }
        Ui.idleUntil(set::isFinishing);
        assertEquals("身份信息设置成功！", ShadowToast.getTextOfLatestToast());
        synchronized (ApiServer.store()) {
            assertEquals("老师", user.get("identity"));
            assertEquals("高中", user.get("grade"));
            assertEquals("数学,物理", user.get("subjects"));
        }
        // The setting screen ends with result code 5. Once main receives that result, it shows the
        // grade followed by the role, for example "高中" + "老师".
        assertEquals(5, shadowOf(set).getResultCode());
        shadowOf(main).receiveResult(request.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals("高中老师", text(main, R.id.tv_setuserinfo));

        main.findViewById(R.id.rb_personal).performClick();
        Ui.idleUntil(() -> true);
        assertEquals("高中老师", text(main, R.id.tv_setuserinfo));
        assertEquals("高中老师", text(personalTab(), R.id.tv_setuserinfo)); // the app started again
        // A new login must bring the grade and subjects back into settings under user_nj and
        // user_xk, and the tab text must stay the same.
        Ui.logIn(user.get("name"), "123456");
        Ui.idleUntil(() -> true);
        assertEquals("高中老师", text(main, R.id.tv_setuserinfo));
        assertEquals("高中", Ui.settings().getString("user_nj", ""));
        assertEquals("数学,物理", Ui.settings().getString("user_xk", ""));
    }

    @Test
    public void identityNeedsAGradeAndASubject() {
        ShopTest.logInAsNewUser("personal", "7.00");
        // Built without main's intent. Submitting with only a role chosen shows the grade toast
        // first; after a grade is added, it shows the subject toast. The screen stays open in both
        // cases.
        SetPersonalInfoActivity set = Robolectric.buildActivity(SetPersonalInfoActivity.class).setup().get();
        set.findViewById(R.id.rb_parent).performClick();
        set.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.rb_parent_cz).performClick();
        set.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }
}
