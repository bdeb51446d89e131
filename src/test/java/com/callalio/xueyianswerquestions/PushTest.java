/*
 * Sends the push library's notification-opened broadcast to the application and checks which
 * screen it starts. With a user logged in, it starts the main screen on its messages tab. With
 * nobody logged in and a task showing the main screen, it starts login. open() sends the broadcast
 * with a question id in its JSON extra, idles the main looper so the receiver runs, and returns
 * the recorded start. In both cases that start carries indexp "2".
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.question.AnswerListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apistub.ApiServer;
import cn.jpush.android.api.JPushInterface;

/** A push notification about a question, opened by the user (the push service's broadcast). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application: the broadcast is sent through it, and its shadow records the
     * activities the receiver starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        ApiServer.start();
    }

    private Intent open() {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"q_quesId\":101}"));
        // Receivers run on the main looper, so the looper is idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("indexp"));
        return next;
    }

    @Test
    public void openedNotificationLeadsToTheMessagesTabWhenLoggedIn() {
        Ui.logIn("teacher1", "123456");
        // Starts recorded during login are cleared, so open() reads the one the receiver made.
        shadowOf(app).clearNextStartedActivities();
        Intent next = open();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 in this read separates a missing value from the -1 the receiver is
        // expected to leave.
        assertEquals(-1, Ui.settings().getInt("quserid", 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("消息", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        // Every AnswerListFragment among the main screen's fragments must be visible, which means
        // the messages tab is the one shown.
        for (Fragment tab : main.getFragmentManager().getFragments()) {
            if (tab instanceof AnswerListFragment) {
                assertFalse(tab.isHidden());
            }
        }
    }

    @Test
    public void openedNotificationLeadsToLoginWhenLoggedOutWithTheAppInFront() {
        // No login happens in this test. A running task whose top and base are the main screen is
        // given to the activity manager's shadow, so the app appears to be in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        Intent next = open();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly these two: login starts in a new task and clears anything
        // above it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }
}
