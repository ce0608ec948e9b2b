/*
 * Checks where the launcher activity sends the user by starting it with a chosen intent and
 * reading the next activity it starts. route builds the splash, waits until it has started
 * something, ends its lifecycle and returns that intent. link first asks the link service, whose
 * base address comes from the braveza.link_url system property, for a URL carrying the given data,
 * and wraps it in a VIEW intent. Tests that expect a logged-in user call session before routing.
 */
package com.braveza;

import android.content.Intent;
import android.net.Uri;

import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Activity.SignUpActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing: fresh install, logged-in user, and a launch from a notification or a shared link. */
public class StartTest extends AppTest {

    /** Where the launcher goes from the launch intent; then it ends, as its finish() asks. */
    private static Intent route(Intent launch) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        splash.pause().stop().destroy();
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at, so
        // the wait above leaves it in place for this read.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** A launch from a link that another user's share button made through the link service, with the data it puts in. */
    private static Intent link(String... keysAndValues) throws JSONException {
        JSONObject data = new JSONObject();
        // Arguments are read as key, value pairs; with an odd count the last key has no value and
        // is dropped, so (a, 1, b) puts only a.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // The pairs are sent under a data key to the service's v1/url path, and the url field of
        // its reply becomes the link.
        String url = call(null, System.getProperty("braveza.link_url") + "v1/url", "data", data).optString("url");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
        // The type and post_id extras are set on the launch intent; the post id must reach the
        // post screen unchanged.
        Intent target = route(new Intent().putExtra("type", "comment").putExtra("post_id", "7"));
        assertEquals(PostDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("7", target.getStringExtra("post_id"));
    }

    @Test
    public void sharedLinksOpenTheirPostRoomAndProfile() throws JSONException {
        session("t", "1", "ann");
        Intent post = route(link("deep_link_type", "post", "post_id", "7"));
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("7", post.getStringExtra("post_id"));
        Intent room = route(link("deep_link_type", "room", "room_id", "3", "room_type", "0"));
        assertEquals(SingleRoomActivity.class.getName(), room.getComponent().getClassName());
        // Room id and type are joined so one assertion checks both, 3 and 0 giving 3/0.
        assertEquals("3/0", room.getStringExtra("room_id") + "/" + room.getStringExtra("room_type"));
        Intent profile = route(link("deep_link_type", "profile", "user_id", "2"));
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The link's user_id arrives on the profile screen as a userId extra.
        assertEquals("2", profile.getStringExtra("userId"));
        // A plain launch after the three links still reaches the main screen, so link launches
        // leave later routing unchanged.
        assertEquals(BaseActivity.class.getName(), route(new Intent()).getComponent().getClassName());
    }
}
