package com.braveza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.braveza.Buddy.BuddyUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs in-process and the app's URLs point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        backend.BackendServer.start();
    }

    @Before
    public void freshServer() {
        backend.BackendServer.reset();
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (replies come on Volley's threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Stores a session as the login screens do after a successful login. */
    public static void session(String token, String userId, String userName) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        BuddyUtils.putKey(c, BuddyUtils.Cons.ACCESS_TOKEN, token);
        BuddyUtils.putKey(c, BuddyUtils.Cons.USER_ID, userId);
        BuddyUtils.putKey(c, BuddyUtils.Cons.USER_NAME, userName);
        BuddyUtils.putKey(c, BuddyUtils.Cons.ALREADY_LOGIN, "yes");
    }
}
