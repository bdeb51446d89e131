package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests do as the user: wait for the app's threads, log in through the login screen. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until the condition holds (the app's threads and the server answer). */
    public static void idleUntil(BooleanSupplier condition) {
        // A generous deadline: recording, encoding and uploads are slow on a busy machine.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // Idles before each check, because results that the app's threads post to the main
            // looper only take effect when it runs.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checks once more after the deadline, so a late success still passes and a failure
        // carries the message.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Logs in on the login screen, as typed, and waits until the screen has closed. */
    public static LoginActivity logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The login answer comes from the server on another thread, so this waits rather than
        // asserting at once.
        idleUntil(login::isFinishing);
        return login;
    }

    /** The logged-in flag and user that the app keeps in SETTINGInfos. */
    public static android.content.SharedPreferences settings() {
        // The name must match the app's exactly; any other name opens a separate, empty
        // preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
    }
}
