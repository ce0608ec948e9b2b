package com.braveza;

import android.content.Intent;

import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.SignUpActivity;
import com.braveza.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing: fresh install, logged-in user, and a launch from a notification. */
public class StartTest extends AppTest {

    private static Intent route(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallReachesSignUp() {
        assertEquals(SignUpActivity.class.getName(), route(new Intent()).getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesMainScreen() {
        session("t", "1", "ann");
        assertEquals(BaseActivity.class.getName(), route(new Intent()).getComponent().getClassName());
    }

    @Test
    public void notificationOpensItsPost() {
        session("t", "1", "ann");
        Intent target = route(new Intent().putExtra("type", "comment").putExtra("post_id", "7"));
        assertEquals(PostDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("7", target.getStringExtra("post_id"));
    }
}
