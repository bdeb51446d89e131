/*
 * Drives the account screens under Robolectric against the ApiServer stub, which is started before
 * each test. The tests type into views, click buttons and follow the intents each activity starts
 * by building the next activity from that intent. They check results in three places: toasts, the
 * saved login flag and UserID, and the stub's store. The store is read and written directly,
 * always inside a synchronized block on ApiServer.store(). Some tests create their own users, so
 * changing a password never alters a seeded record.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.question.AnswerQuestionFragment;
import com.callalio.xueyianswerquestions.question.PersonalFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.Rec;

/** The account jobs: log in, auto-login, log out, register with an SMS code, change password, the log-in-first prompt. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Password values as they sit in a user record: newUser saves MD5_123456, and the
     * change-password tests compare the stored field against both constants.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";

    @Before
    public void startServer() {
        ApiServer.start();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the activity
     * started after it. The method fails the test when nothing was started.
     */
    private static String nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next.getComponent().getClassName();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no user has that name; registerRejectsABadPhoneAWrongCodeAndATakenName
     * relies on this to show that no account was created.
     */
    private static Rec user(String name) {
        synchronized (ApiServer.store()) {
            return ApiServer.store().find("user", "name", name);
        }
    }

    /** An account of this test's own (password 123456), so that changing it touches no seeded user. */
    private static void newUser(String name) {
        synchronized (ApiServer.store()) {
            // The id comes from nextId("user"), so it cannot clash with the seeded ids. The
            // passportsn, money and point fields are filled in so the personal tab has values to
            // show.
            ApiServer.store().all("user").add(new Rec().set("id", String.valueOf(ApiServer.store().nextId("user")))
                    .set("name", name).set("password", MD5_123456).set("passportsn", "0123456789abcdef")
                    .set("identity", "").set("grade", "").set("subjects", "").set("money", "3.00").set("point", "7.00"));
        }
    }

    /**
     * Looks the tab up by type among the main screen's fragments and throws AssertionError when
     * none matches.
     */
    private static Fragment tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void logInFromTheMainScreenShowsTheUserOnThePersonalTab() {
        // setup() runs the activity through create, start and resume. With no one logged in, the
        // main screen immediately starts the login screen, as asserted next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.et_username, "teacher2");
        type(login, R.id.et_password, "123456");
        // The eye icon switches the password field to plain text, which is the
        // HideReturnsTransformationMethod checked below.
        login.findViewById(R.id.iv_hidepassword).performClick();
        assertTrue(login.passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.btn_login).performClick();
        Ui.idleUntil(login::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功。（^_^）"));
        assertTrue(Ui.settings().getBoolean("is_login", false));
        // The login is recorded as the is_login flag plus teacher2's id, 10002.
        assertEquals("10002", Ui.settings().getString("UserID", ""));
        assertTrue("the password goes over https", ApiServer.lastOverTls("/User/LoginForQA.aspx"));

        main.findViewById(R.id.rb_personal).performClick();
        Rec teacher2 = user("teacher2");
        // The personal tab shows point and money without their decimals; for example, newUser's
        // "3.00" becomes "3". This assumes the seeded values contain a dot, because indexOf
        // returns -1 otherwise and substring then throws.
        String point = teacher2.get("point").substring(0, teacher2.get("point").indexOf('.'));
        String money = teacher2.get("money").substring(0, teacher2.get("money").indexOf('.'));
        Ui.idleUntil(() -> text(main, R.id.tv_count).equals(point) && text(main, R.id.tv_storedvalue).equals(money));
        assertFalse(tab(main, PersonalFragment.class).isHidden());
        assertEquals("teacher2", text(main, R.id.tv_main_title));
        assertEquals("teacher2", text(main, R.id.tv_username));
        assertEquals("ID:10002", text(main, R.id.tv_yx));
        // Opening the personal tab sends another login request, and that request must also use
        // https.
        assertTrue("the tab's re-login goes over https", ApiServer.lastOverTls("/User/LoginForQA.aspx"));
    }

    @Test
    public void theNextLoginScreenLogsInByItself() {
        Ui.logIn("teacher1", "123456");
        // Clearing only is_login leaves the saved name and password in place, so the next login
        // screen still has credentials to use.
        Ui.settings().edit().putBoolean("is_login", false).commit();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("teacher1", text(again, R.id.et_username));
        // The field holds six spaces as a mask, not the real password. The screen then finishes by
        // itself once the automatic login succeeds.
        assertEquals("      ", text(again, R.id.et_password));
        Ui.idleUntil(again::isFinishing);
        assertTrue(Ui.settings().getBoolean("is_login", false));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "teacher1");
        // Five characters fail the 6-32 length rule locally. The toast appears at once, no request
        // is sent, and the button stays enabled.
        type(login, R.id.et_password, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.showedToast("密码长度应为6-32位！"));
        assertTrue(login.loginButton.isEnabled());

        // A six-character wrong password passes the local check and reaches the server. The
        // server's message fills tv_login_msg and the toast together with error code 101, and the
        // button is enabled again when the reply arrives.
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        Ui.idleUntil(() -> login.loginButton.isEnabled());
        assertEquals("用户名或密码错误", text(login, R.id.tv_login_msg));
        assertEquals("登录错误！\n错误信息:用户名或密码错误\n错误代码:101", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(Ui.settings().getBoolean("is_login", false));
    }

    @Test
    public void logOutShowsTheHomeTabThenTheLoginScreen() {
        Ui.logIn("teacher1", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out clears is_login, starts the login screen and switches the main screen back
        // to the answer tab, hiding the personal tab.
        main.findViewById(R.id.btn_exitlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("注销成功"));
        assertFalse(Ui.settings().getBoolean("is_login", false));
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertFalse(tab(main, AnswerQuestionFragment.class).isHidden());
        assertTrue(tab(main, PersonalFragment.class).isHidden());
    }

    /** Reads the code that the server printed for the phone (the user reads it from the SMS). */
    private static String codeSentTo(String phone) {
        synchronized (ApiServer.store()) {
            // The stub stores each code-request in the "apply" table under the mobile number.
            return ApiServer.store().find("apply", "mobile", phone).get("code");
        }
    }

    private static RegisterActivity openRegisterAndGetCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Follows the real path to registration: the login screen's register button, then the
        // phone field and the get-code button. The method returns only after the code-sent toast
        // has shown.
        login.findViewById(R.id.btn_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(reg, R.id.et_phone, phone);
        reg.findViewById(R.id.btn_getcode).performClick();
        Ui.idleUntil(() -> ShadowToast.showedToast("验证码已发送，请注意查收！"));
        return reg;
    }

    private static void submit(RegisterActivity reg, String code, String name, String password) {
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_name, name);
        type(reg, R.id.et_password, password);
        reg.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        RegisterActivity reg = openRegisterAndGetCode("13812340001");
        assertTrue(ShadowToast.showedToast("开始获取验证码！"));
        Button getCode = (Button) reg.findViewById(R.id.btn_getcode);
        assertFalse(getCode.isEnabled());
        assertEquals("60秒后重新获取", getCode.getText().toString());
        // Advancing the main looper's clock by one second ticks the countdown from 60 to 59, and
        // the button stays disabled meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", getCode.getText().toString());

        reg.findViewById(R.id.tv_lookxy).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(UserXyActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens UserXyActivity with the extra id set to "1".
        assertEquals("1", agreement.getStringExtra("id"));

        submit(reg, codeSentTo("13812340001"), "newteacher8", "abcdef");
        Ui.idleUntil(reg::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功！"));
        Rec created = user("newteacher8");
        assertEquals("13812340001", created.get("mobile"));
        // The record holds a 32-hex-digit value, not "abcdef" as typed, and the registration
        // request went over https.
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", created.get("password"));
        assertTrue(ApiServer.lastOverTls("/User/MobileClientReg.aspx"));

        Ui.logIn("newteacher8", "abcdef");
        assertTrue(Ui.settings().getBoolean("is_login", false));
        // Logging in with the new account saves the id that the stub gave the record.
        assertEquals(created.get("id"), Ui.settings().getString("UserID", ""));
    }

    @Test
    public void registerWithA16Phone() {
        // A number beginning with 16 is accepted as a valid phone.
        RegisterActivity reg = openRegisterAndGetCode("16612340003");
        submit(reg, codeSentTo("16612340003"), "newteacher16", "abcdef");
        Ui.idleUntil(reg::isFinishing);
        assertEquals("16612340003", user("newteacher16").get("mobile"));
    }

    @Test
    public void registerRejectsABadPhoneAWrongCodeAndATakenName() {
        RegisterActivity bad = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A number beginning with 12 is refused locally, and so is a number containing a comma. In
        // both cases the button stays enabled, so no countdown has started.
        type(bad, R.id.et_phone, "12812340002");
        bad.findViewById(R.id.btn_getcode).performClick();
        assertTrue(ShadowToast.showedToast("手机号格式不正确"));
        assertTrue(bad.findViewById(R.id.btn_getcode).isEnabled());
        type(bad, R.id.et_phone, "1,812340002");
        bad.findViewById(R.id.btn_getcode).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.findViewById(R.id.btn_getcode).isEnabled());

        RegisterActivity reg = openRegisterAndGetCode("13812340002");
        String code = codeSentTo("13812340002");
        // Picks a code that is certain to differ from the real one, whatever the real one is.
        submit(reg, code.equals("000000") ? "111111" : "000000", "otherteacher8", "abcdef");
        Ui.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        // The right code with a taken name is refused by the server, and the form stays open for
        // another try.
        submit(reg, code, "teacher1", "abcdef");
        Ui.idleUntil(() -> ShadowToast.showedToast("用户名已存在"));
        assertTrue(reg.registerButton.isEnabled());
        assertFalse(reg.isFinishing());
        // Neither failed attempt created a record.
        assertEquals(null, user("otherteacher8"));
    }

    private static PgPasswordConfirmActivity openChangePassword() {
        // Callers log in first; otherwise the personal tab would not offer the change-password
        // button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_update_pwd).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PgPasswordConfirmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PgPasswordConfirmActivity.class, intent).setup().get();
    }

    private static void change(PgPasswordConfirmActivity pwd, String old, String fresh, String again) {
        type(pwd, R.id.et_oldpwd, old);
        type(pwd, R.id.et_newpwd, fresh);
        type(pwd, R.id.et_newpwd_again, again);
        pwd.findViewById(R.id.btn_upd).performClick();
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() {
        newUser("pwdteacher8");
        Ui.logIn("pwdteacher8", "123456");
        PgPasswordConfirmActivity pwd = openChangePassword();
        change(pwd, "123456", "654321", "654321");
        Ui.idleUntil(pwd::isFinishing);
        assertTrue(ShadowToast.showedToast("修改密码成功！请重新登录。"));
        // A successful change finishes the screen and opens the login screen. It also clears
        // is_login and replaces the stored password with MD5_654321.
        assertEquals(LoginActivity.class.getName(), nextStarted(pwd));
        assertFalse(Ui.settings().getBoolean("is_login", false));
        assertEquals(MD5_654321, user("pwdteacher8").get("password"));
        assertTrue(ApiServer.lastOverTls("/User/ChangePassword.aspx"));

        Ui.logIn("pwdteacher8", "654321");
        assertTrue(Ui.settings().getBoolean("is_login", false));
    }

    @Test
    public void changePasswordChecksItsFieldsAndAWrongOldPassword() {
        newUser("pwdteacher8b");
        Ui.logIn("pwdteacher8b", "123456");
        PgPasswordConfirmActivity pwd = openChangePassword();
        // The local checks run in this order: length, mismatch between the two new entries, then a
        // new password equal to the old one. Each shows its toast immediately without a request,
        // so the latest toast is checked right away.
        change(pwd, "12345", "654321", "654321");
        assertEquals("密码长度应为6-32位！", ShadowToast.getTextOfLatestToast());
        change(pwd, "123456", "654321", "654322");
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        change(pwd, "123456", "123456", "123456");
        assertEquals("新密码不能与旧密码相同！", ShadowToast.getTextOfLatestToast());

        // A wrong old password passes the local checks and fails at the server. The user stays
        // logged in, and the record keeps MD5_123456.
        change(pwd, "111111", "654321", "654321");
        Ui.idleUntil(() -> ShadowToast.showedToast("修改失败！请检查密码是否正确"));
        assertFalse(pwd.isFinishing());
        assertTrue(Ui.settings().getBoolean("is_login", false));
        assertEquals(MD5_123456, user("pwdteacher8b").get("password"));
    }

    @Test
    public void theLogInFirstPromptLeadsToTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // nextStarted consumes the automatic login intent, so the next intent read is the one the
        // myMsg click starts.
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.myMsg).performClick();
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        // The dialog's confirm button opens the login screen and finishes the dialog.
        dialog.findViewById(R.id.btn_qd).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(dialog));
        assertTrue(dialog.isFinishing());
    }
}
