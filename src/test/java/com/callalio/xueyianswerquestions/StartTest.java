/*
 * Checks the app's start. After its timer the splash screen hands over to the main screen, which
 * puts four tab fragments in one container, shows only the answer-question tab, and, with nobody
 * logged in, starts the login screen on top. A tap on the my-answers tab then starts a dialog
 * activity instead of revealing that tab.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.callalio.xueyianswerquestions.question.AnswerListFragment;
import com.callalio.xueyianswerquestions.question.AnswerQuestionFragment;
import com.callalio.xueyianswerquestions.question.MyAnswerQuestionsFragment;
import com.callalio.xueyianswerquestions.question.PersonalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() {
        // Started before the test so that the requests the main screen makes have the stub to
        // answer them.
        ApiServer.start();
    }

    /** Launches the splash and waits for its timer to hand over; returns the intent it started. */
    static Intent launch() throws InterruptedException {
        Activity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Polls up to 100 times at 50 ms, about five seconds, because the splash's hand-over is
        // waited for in real time rather than by running the looper.
        for (int i = 0; i < 100 && !welcome.isFinishing(); i++) {
            Thread.sleep(50);
        }
        // Fails the test if the five seconds run out before the splash finishes.
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next;
    }

    @Test
    public void splashOpensMainWithFourTabsAndLoginOnTopWhenLoggedOut() throws Exception {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs pending main-looper tasks so the fragment transactions are applied before the
        // fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = new ArrayList<Fragment>();
        // Only fragments in the main container count as tabs, taken in the order the manager
        // returns them.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_fragment) {
                tabs.add(f);
            }
        }
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(3) instanceof AnswerQuestionFragment);
        assertFalse(tabs.get(3).isHidden());
        assertTrue(tabs.get(0) instanceof MyAnswerQuestionsFragment && tabs.get(0).isHidden());
        assertTrue(tabs.get(1) instanceof AnswerListFragment && tabs.get(1).isHidden());
        assertTrue(tabs.get(2) instanceof PersonalFragment && tabs.get(2).isHidden());
        // With no logged-in user the main screen starts the login screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.myAnswer).performClick();
        assertEquals(DialogActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tap leaves the my-answers tab hidden while the dialog is started.
        assertTrue(tabs.get(0).isHidden());
    }
}
