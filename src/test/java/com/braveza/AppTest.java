package com.braveza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import com.android.volley.RequestQueue;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs in-process and the app's URLs point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Runs before the application is made, so that the settings the app reads as it starts point at the backend. */
    @BeforeClass
    public static void startBackend() {
        backend.BackendServer.start();
    }

    /**
     * A fresh server, and none of the app-wide state that earlier tests' screens leave in statics: the
     * event bus (screens that were never destroyed stay subscribed), FileProvider's cached roots and the
     * reload flags.
     */
    @Before
    public void freshServer() throws ReflectiveOperationException {
        backend.BackendServer.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BuddyUtils.comment_reload = 0;
        BuddyUtils.scrollReload = 0;
        // The device grants the app's normal permissions at install; Robolectric grants none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
    }

    /** Lets the app's requests finish, so that no late answer (a 401 after the next reset) reaches the next test. */
    @After
    public void settle() {
        try {
            Field queue = AppController.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            Object q = queue.get(AppController.getInstance());
            if (q == null) return;
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(q);
            waitFor(() -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets Branch's singletons, as a new process has none: the next test's application makes them anew. */
    @After
    public void forgetBranch() throws ReflectiveOperationException {
        for (String[] f : new String[][]{{"Branch", "branchReferral_"}, {"PrefHelper", "prefHelper_"}, {"ServerRequestQueue", "SharedInstance"}}) {
            Field singleton = Class.forName("io.branch.referral." + f[0]).getDeclaredField(f[1]);
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds (replies come on Volley's threads),
     * for at most 15 s of real time (System.nanoTime: the machine's monotonic clock, not the looper's).
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() - end > 0) throw new AssertionError("timed out waiting");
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

    /** The link that the screen hands to the share chooser (other screens that it starts aside). */
    public static String shared(Activity screen) {
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        return ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Posts the body to the backend (an API endpoint, or a whole URL) as another device would and returns its JSON answer. */
    public static JSONObject call(String token, String endpoint, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(endpoint.contains("://") ? endpoint : System.getProperty("braveza.base_url") + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("Authorization", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The same with the body given as keys and values. */
    public static JSONObject call(String token, String endpoint, Object... keysAndValues) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return call(token, endpoint, body);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A new account made on the backend by social sign-up: {access token, user id, name}. */
    public static String[] account(String name) {
        JSONObject o = call(null, "social_signup", "socialtoken", "s-" + name, "username", name);
        return new String[]{o.optString("access_token"), o.optString("user_id"), name};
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
