/*
 * Robolectric tests that drive the app's account tab, profile screens, trailer lists, contact
 * sync, notification trays and push handling, while creating users, follows, posts and rooms
 * straight over the API as another device would. A test signs users up with user(), makes one of
 * them the app's user with login(), then opens screens with start(). start() records every
 * controller so endScreens() can let requests settle and tear the screens down after the test.
 * freshStatics() resets AccountFragment's static fields and the phone-number counter before each
 * test, because those statics outlive any one screen. Helpers lay RecyclerViews out at a fixed
 * size so their rows exist, fire scroll-idle callbacks to trigger paging, and read state back from
 * the server with profile() and rel().
 */
package com.braveza;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Adapter.NotificationTray.AccoutNotificationAdapter.AccountYouNotificationAdapter;
import com.braveza.Adapter.NotificationTray.AccoutNotificationAdapter.AccountYourFriendsNotificationAdapter;
import com.braveza.Adapter.NotificationTray.RoomNotificationAdapter.RoomYouNotificationAdapter;
import com.braveza.Adapter.NotificationTray.RoomNotificationAdapter.RoomYourFriendsNotificationAdapter;
import com.braveza.Adapter.NotificationTray.ScrollNotificationAdapter.ScrollYouNotificationAdapter;
import com.braveza.Adapter.NotificationTray.ScrollNotificationAdapter.ScrollYourFriendsNotificationAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.NotificationStatus;
import com.braveza.FCM.MyFireBaseInstanceIDService;
import com.braveza.FCM.MyFireBaseMessagingService;
import com.braveza.Fragments.AccountFragment;
import com.braveza.Fragments.NotificationTray.accountNotificationTray.NotificationAccountTray;
import com.braveza.Fragments.ScrollFragment;
import com.braveza.NetworkHelper.URLUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own account tab, profiles, trails, contacts, notifications and push. */
public class PeopleJobsTest extends AppTest {

    /**
     * Counter behind each signed-up user's phone number; reset before every test, so the first
     * user of a test always gets the same number and the second, bob in most tests, the next one.
     */
    private static int mobiles;

    /** A fresh app process: the screens' static state starts as it does on launch. */
    @Before
    public void freshStatics() {
        // AccountFragment keeps these as statics, so without a reset a value left by one test
        // would carry into the next screen built in the same process.
        AccountFragment.init = 0;
        AccountFragment.initial = 0;
        // The photo-upload test later waits for loading to come back to this same value of 3
        // before it treats the upload as finished.
        AccountFragment.loading = 3;
        // accountTab() waits for this view to become non-null, so it has to start as null for that
        // wait to mean a fresh fragment.
        AccountFragment.view = null;
        mobiles = 0;
    }

    /**
     * Every controller built by start(), in start order, so endScreens() can pause, stop and
     * destroy each one; a test that ends a screen itself removes its controller from here first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible, so its views exist and its first requests are sent before the caller gets it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Lets the app's requests finish, then ends the screens, so that none stays on the event bus. */
    @After
    public void endScreens() {
        // Destroying a screen while a response is still pending could deliver that response to a
        // dead screen, so the pending work is drained first.
        settle();
        for (ActivityController<?> c : screens) {
            try {
                // The same pause, stop, destroy order a real close takes; a controller whose
                // activity already finished or was destroyed may throw here, and that is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    // ---- the server, as another device would use it ----

    /** Signs a user up over the API; returns {token, id}. */
    private static String[] user(String name) {
        // The counter is bumped before formatting, so the first user is 5550 followed by 000001,
        // the second 5550000002, and so on; each number is unique within a test.
        String mobile = "5550" + String.format("%06d", ++mobiles);
        // Signup needs a verified number, so the OTP is requested first and then sent back using
        // the code the backend stored for that number.
        call(null, "send_message", "country_code", "", "mobile", mobile);
        call(null, "verify_message", "country_code", "", "mobile", mobile, "otp", backend.BackendServer.lastOtp(mobile));
        JSONObject r = call(null, "signup", "mobile", mobile, "username", name, "password", "secret1");
        // optString yields an empty string when the signup reply lacks a field, so a failed signup
        // surfaces later as an empty token or id, not as an exception here.
        return new String[]{r.optString("access_token"), r.optString("user_id")};
    }

    private static String[] login(String name) {
        // Same as user(), but session() then stores the token, id and name, so the app under test
        // runs as this user; that is why the account tab later shows this name.
        String[] u = user(name);
        session(u[0], u[1], name);
        return u;
    }

    private static void post(String[] u, String name) {
        // post_url points at a local media path named after the post, so every post has a distinct
        // URL.
        call(u[0], "newscrollpost_category", "post_name", name, "post_url", "http://127.0.0.1/media/a/" + name + ".m4a");
    }

    private static JSONObject profile(String[] viewer, String id) {
        // The profile as the viewer's token sees it; the tests read fields such as privacy_flag,
        // user_follow_status and user_blocked from it to check what a screen changed on the
        // server.
        return call(viewer[0], "userprofile", "id", id);
    }

    private BaseActivity accountTab() {
        BaseActivity base = start(BaseActivity.class, new Intent());
        base.findViewById(R.id.tab_account).performClick();
        // A non-empty user_name shows that the profile response has reached the fragment, which is
        // more than the view merely existing.
        waitFor(() -> AccountFragment.view != null && text(AccountFragment.view, R.id.user_name).length() > 0);
        return base;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list (root itself for NO_ID), laid out tall enough to show every row. */
    private static RecyclerView list(View root, int id) {
        // The NO_ID case lets callers re-lay-out a list they already hold, as toEnd() and row()
        // do.
        RecyclerView rv = id == View.NO_ID ? (RecyclerView) root : root.findViewById(id);
        // Robolectric gives views no real size, so without measuring and laying out at 1080 by
        // 1920 the RecyclerView creates no view holders and findViewHolderForAdapterPosition
        // returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static int count(RecyclerView rv) {
        // Returns -1 while no adapter is set, so a wait for a row count cannot pass before the
        // list has been filled at all.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The list comes to rest with its last row shown, as after a fling to its end: its scroll listeners hear IDLE. */
    @SuppressWarnings("unchecked")
    private static void toEnd(RecyclerView rv) {
        try {
            // RecyclerView keeps its scroll listeners in this private field; reading it lets the
            // test call them directly, since Robolectric runs no fling that would reach IDLE.
            Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
            f.setAccessible(true);
            // Scrolling to the last adapter position and laying out again puts the last row on
            // screen, so a listener that checks the last visible position sees the end of the
            // list.
            rv.scrollToPosition(count(rv) - 1);
            list(rv, View.NO_ID);
            // The listener list is copied first, because a listener may add or remove listeners
            // while handling IDLE and that would disturb a loop over the live list.
            for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(rv)))
                l.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            // A missing field makes the test fail as an assertion, not a checked exception, so the
            // helper can be called from tests that declare nothing.
            throw new AssertionError(e);
        }
    }

    // ---- the own account tab ----

    @Test
    public void ownAccountTabShowsProfilePagesPostsAndSetsPrivacy() {
        // ann is the app's user; bob follows her, which is where the single trailer in the
        // follower label comes from.
        String[] ann = login("ann");
        String[] bob = user("bob");
        call(bob[0], "follow", "follow_id", ann[1]);
        // Twelve posts give a first page of 10 and a second page of 2, so the list goes 10, then
        // 12 after toEnd().
        for (int i = 1; i <= 12; i++) post(ann, "p" + i);
        call(ann[0], "createroom", "roomname", "Jazz", "room_category", "[{\"id\":1}]");
        accountTab();
        View v = AccountFragment.view;
        assertEquals("ann", text(v, R.id.user_name));
        assertEquals("1\nTrailers", text(v, R.id.follower));
        RecyclerView posts = list(v, R.id.scroll_list);
        assertEquals(10, count(posts));
        toEnd(posts);
        waitFor(() -> count(posts) == 12);
        // The feed's first page, coming after the switch to this tab as on a slow network, leaves this list its own rows.
        int feeds = ShadowLog.getLogsForTag(URLUtils.MY_SCROLL + ": onResponse").size();
        // Requests the feed's first page by hand and counts its onResponse log lines before and
        // after, so the wait ends only once that response has arrived; the account list must then
        // still hold ann's 12 posts.
        ScrollFragment.getScrollPost(0);
        waitFor(() -> ShadowLog.getLogsForTag(URLUtils.MY_SCROLL + ": onResponse").size() > feeds);
        assertEquals(12, count(posts));

        v.findViewById(R.id.room_layout).performClick();
        // ann created one room, so the room list switched in by this tap has exactly one row.
        assertEquals(1, count(list(v, R.id.room_list)));

        SwitchCompat privacy = v.findViewById(R.id.change_profile_type);
        privacy.performClick();
        // The switch only sends the request; the wait polls bob's view of ann until privacy_flag
        // turns "1" on the server.
        waitFor(() -> profile(bob, ann[1]).optString("privacy_flag").equals("1"));
    }

    // ---- edit the profile ----

    @Test
    public void editProfileSavesDetailsPlaceAndPhotoAndShowsThemOnReopening() throws Exception {
        String[] ann = login("ann");
        BaseActivity base = accountTab();
        AccountFragment.view.findViewById(R.id.profile_update).performClick();
        // The edit form opens as a dialog, so it is found through ShadowDialog, not through the
        // activity's views.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.first_name)).setText("Ann");
        ((TextView) edit.findViewById(R.id.last_name)).setText("Lee");
        edit.findViewById(R.id.femaleLayout).performClick();
        ((TextView) edit.findViewById(R.id.shortBio)).setText("Sings jazz");
        edit.findViewById(R.id.year).performClick();
        // The date picker is shown as a DialogFragment tagged "tag", added a little later, so the
        // test waits for that fragment before it reads its dialog.
        waitFor(() -> base.getSupportFragmentManager().findFragmentByTag("tag") != null);
        DatePickerDialog dob = (DatePickerDialog) ((DialogFragment) base.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        // DatePicker months count from 0, so 1990, 2, 5 is 5 March 1990, which the server later
        // returns as dob 05-03-1990.
        dob.updateDate(1990, 2, 5);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The place comes back from the places screen as its result.
        edit.findViewById(R.id.locationLayout).performClick();
        Dialog where = ShadowDialog.getLatestDialog();
        // Runs the main looper's posted tasks so the location dialog has finished showing before
        // its picker is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        where.findViewById(R.id.location_picker).performClick();
        // The places screen is never run; its started-for-result intent is answered at once with a
        // name and coordinates, as if a place had been picked.
        Intent places = shadowOf(base).getNextStartedActivityForResult().intent;
        shadowOf(base).receiveResult(places, Activity.RESULT_OK,
                new Intent().putExtra("place_name", "Oxford").putExtra("place_lat", 51.75).putExtra("place_lng", -1.25));
        where.findViewById(R.id.updateProfile).performClick();

        // The photo: the camera writes its file, the crop screen crops it, then it is uploaded.
        ResolveInfo camera = new ResolveInfo();
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the capture intent resolve to a
        // camera in Robolectric's package manager.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        shadowOf(base.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        edit.findViewById(R.id.userProfileLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_layouts).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(base).getLastRequestedPermission();
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every permission that was
        // asked for is answered as granted.
        base.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent shoot = shadowOf(base).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The camera writes to the file the app asked for; the test plays the camera by writing a
        // 40 by 40 JPEG to AccountFragment.path before returning RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(AccountFragment.path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(base).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        // Once the shot returns, the app starts the crop screen; the test runs the real
        // CropImageActivity with that intent and presses its first button.
        Intent crop = shadowOf(base).getNextStartedActivityForResult().intent;
        Activity cropper = start(CropImageActivity.class, crop);
        button((ViewGroup) cropper.findViewById(android.R.id.content)).performClick();
        // The crop screen's own result code and intent go back to the app as the answer to the
        // crop request, which starts the upload.
        shadowOf(base).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload has finished once loading is back at 3 and zoomImage holds a server media
        // URL.
        waitFor(() -> AccountFragment.loading == 3 && AccountFragment.zoomImage.contains("/media/"));

        edit.findViewById(R.id.done).performClick();
        waitFor(() -> !edit.isShowing());
        JSONObject saved = profile(ann, ann[1]);
        // Each field is checked against the server copy: F from the female tap, the picked date,
        // the bio and the place with its coordinates.
        assertEquals("Ann Lee F 05-03-1990 Sings jazz Oxford 51.75 -1.25",
                String.join(" ", saved.optString("firstname"), saved.optString("lastname"), saved.optString("gender"), saved.optString("dob"),
                        saved.optString("shortbio"), saved.optString("address"), saved.optString("user_add_lat"), saved.optString("user_add_lon")));
        // The uploaded photo's URL is rooted at the media URL given in the braveza.media_url
        // system property.
        assertTrue(saved.optString("user_image").startsWith(System.getProperty("braveza.media_url") + "/"));

        // Waits for the saving dialog to close and the reloaded name, so the next tap opens a
        // fresh edit dialog filled from the saved profile.
        waitFor(() -> text(AccountFragment.view, R.id.user_name).equals("ann") && !ShadowDialog.getLatestDialog().isShowing());
        AccountFragment.view.findViewById(R.id.profile_update).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Ann", text(again.findViewById(R.id.first_name)));
        assertEquals("1990", text(again.findViewById(R.id.year)));
        assertEquals("Oxford", text(again.findViewById(R.id.locationTxt)));
    }

    /** Confirms the dialog on screen. */
    private static void yes() {
        // Taps the yes button of the most recent dialog, as the confirm steps for untrailing,
        // cancelling, blocking and rejecting need.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    /** The screen that a tap on the view starts, as "class extra-value". */
    private static String opens(Activity from, View tapped, String extra) {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        tapped.performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        // getShortClassName strips the package, giving for example ".Activity.PostDetailActivity
        // 1" for a post opened with post_id 1.
        return i.getComponent().getShortClassName() + " " + i.getStringExtra(extra);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Button button(ViewGroup root) {
        // Depth-first search in child order; returns null when the tree holds no Button.
        for (int i = 0; i < root.getChildCount(); i++) {
            View c = root.getChildAt(i);
            if (c instanceof Button) return (Button) c;
            if (c instanceof ViewGroup && button((ViewGroup) c) != null) return button((ViewGroup) c);
        }
        return null;
    }

    @Test
    public void ownProfileScreenTakesAGalleryPhotoAsTheProfilePicture() throws Exception {
        String[] ann = login("ann");
        ProfileActivity p = profileScreen(ann[1]);
        // The same button toggles between Edit Profile and Update Profile, which is why its text
        // is checked after each step.
        Button edit = p.findViewById(R.id.profile_update);
        edit.performClick();
        assertEquals("Update Profile", edit.getText().toString());
        p.findViewById(R.id.profile_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        // Grants the permission the photo tap asked for, by answering its request with zeros,
        // before the gallery option is chosen.
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        p.findViewById(R.id.gallery_layouts).performClick();
        Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real JPEG in the app's cache directory, offered through the app's FileProvider
        // authority so the content URI resolves to that file.
        File picked = new File(p.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(p, p.getString(R.string.file_provider_authority), picked)));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        Activity cropper = start(CropImageActivity.class, crop);
        button((ViewGroup) cropper.findViewById(android.R.id.content)).performClick();
        shadowOf(p).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Update Profile is refused (a toast) until the upload has finished.
        waitFor(() -> {
            int toasts = ShadowToast.shownToastCount();
            edit.performClick();
            return ShadowToast.shownToastCount() == toasts;
        });
        waitFor(() -> edit.getText().toString().equals("Edit Profile"));
        // The cropped file's name is the last segment of the crop result's URI; the server stores
        // the photo under the image bucket with that name.
        String name = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getLastPathSegment();
        assertEquals(System.getProperty("braveza.media_url") + "/" + BuddyUtils.IMAGE_BUCKET_NAME + "/" + name,
                profile(ann, ann[1]).optString("user_image"));
    }

    // ---- the trailers and trailing lists ----

    @Test
    public void trailerListPagesAndTrailsUntrailsAndCancelsRequests() {
        String[] ann = login("ann");
        String[] carl = user("carl");
        // carl's profile is private, so ann's follow of carl stays a pending request, while carl's
        // follow of ann is accepted at once.
        call(carl[0], "privacy_setting", "setting", "1");
        call(carl[0], "follow", "follow_id", ann[1]);
        call(ann[0], "follow", "follow_id", carl[1]);
        // Sized 22 so the loop can index t from 1 to 21; t[0] stays unused.
        String[][] t = new String[22][];
        for (int i = 1; i <= 21; i++) {
            t[i] = user("trail" + i);
            call(t[i][0], "follow", "follow_id", ann[1]);
        }
        // With this ann trails only t1 among the fans, so the first rows show one pending request,
        // one trailing and one not followed.
        call(ann[0], "follow", "follow_id", t[1][1]);
        accountTab();
        View v = AccountFragment.view;
        // 22 followers: carl plus the 21 fans.
        assertEquals("22\nTrailers", text(v, R.id.follower));
        v.findViewById(R.id.follower).performClick();
        RecyclerView trailers = v.findViewById(R.id.trailer_list_view);
        waitFor(() -> trailers.getAdapter() != null);
        list(v, R.id.trailer_list_view);
        assertEquals(20, count(trailers));
        // Row 0 is carl (request pending), row 1 is t1 (trailing) and row 2 is t2 (not trailed
        // yet), as the rel checks below confirm.
        assertEquals("Requested Trailing Trail", row(trailers, 0) + " " + row(trailers, 1) + " " + row(trailers, 2));

        // Cancelling a request and untrailing both need a confirm; trailing, for row 2, needs
        // none.
        button(trailers, 0).performClick();
        yes();
        waitFor(() -> row(trailers, 0).equals("Trail"));
        button(trailers, 1).performClick();
        yes();
        waitFor(() -> row(trailers, 1).equals("Trail"));
        button(trailers, 2).performClick();
        waitFor(() -> row(trailers, 2).equals("Trailing"));
        // After the taps ann follows neither carl nor t1 and follows t2, so the server gives 0, 0
        // and 1.
        assertEquals("0 0 1", rel(ann, carl[1]) + " " + rel(ann, t[1][1]) + " " + rel(ann, t[2][1]));

        toEnd(trailers);
        // Page 2 adds the remaining 2 of the 22 followers.
        waitFor(() -> count(trailers) == 22);
        v.findViewById(R.id.trailing_label).performClick();
        // The trailing list now holds only t2, the one user ann still follows.
        assertEquals(1, count(list(v, R.id.trailer_list_view)));
    }

    @Test
    public void profileAndRoomOpenedWithoutTheMainScreenShareTheirRowsAndPageTrailers() {
        login("ann");
        String[] bob = user("bob");
        post(bob, "b1");
        String room = call(bob[0], "createroom", "roomname", "Jazz", "room_category", "[{\"id\":1}]").optString("room_id");
        call(bob[0], "newroompost", "room_id", room, "post_name", "hi", "post_url", "http://127.0.0.1/media/a/hi.m4a");
        for (int i = 1; i <= 21; i++) call(user("fan" + i)[0], "follow", "follow_id", bob[1]);
        // With the main screen's static context cleared, the profile and room screens must share
        // and page without it.
        BaseActivity.mContext = null; // as after a start from a link or a notification
        ProfileActivity p = profileScreen(bob[1]);
        View screen = p.getWindow().getDecorView();
        rowView(list(screen, R.id.scroll_list), 0).findViewById(R.id.post_share).performClick();
        assertTrue(shared(p).startsWith(System.getProperty("braveza.link_url")));
        p.findViewById(R.id.follower).performClick();
        RecyclerView trailers = p.findViewById(R.id.trailer_list_view);
        // 21 fans: the first page shows 20 and the page after the scroll adds the last one.
        waitFor(() -> count(trailers) == 20);
        toEnd(trailers);
        waitFor(() -> count(trailers) == 21);

        // The room screen reads all these extras; "0" stands for each flag that is off, and
        // post_id 0 is passed.
        SingleRoomActivity r = start(SingleRoomActivity.class, new Intent().putExtra("room_id", room).putExtra("room_type", "0")
                .putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("post_id", "0"));
        RecyclerView rows = r.findViewById(R.id.single_room_list);
        waitFor(() -> count(rows) == 1);
        rowView(list(rows, View.NO_ID), 0).findViewById(R.id.post_share).performClick();
        assertTrue(shared(r).startsWith(System.getProperty("braveza.link_url")));
    }

    private static String rel(String[] viewer, String id) {
        // The viewer's follow status for that user: "1" once accepted trailing, "0" when not
        // following, and also "0" after a cancelled request.
        return profile(viewer, id).optString("user_follow_status");
    }

    private static Button button(RecyclerView rv, int position) {
        // Lays the list out first so the holder exists, then returns that row's trailing button.
        return list(rv, View.NO_ID).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.trailing);
    }

    private static String row(RecyclerView rv, int position) {
        return button(rv, position).getText().toString();
    }

    // ---- another user's profile ----

    private ProfileActivity profileScreen(String userId) {
        ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra("userId", userId));
        // A non-empty user_name means the profile response has arrived and been bound.
        waitFor(() -> text(p.findViewById(R.id.user_name)).length() > 0);
        return p;
    }

    @Test
    public void otherProfileShowsPostsAndRoomsTrailsBlocksAndUnblocks() {
        String[] ann = login("ann");
        String[] bob = user("bob");
        for (int i = 1; i <= 12; i++) post(bob, "b" + i);
        call(bob[0], "createroom", "roomname", "Jazz", "room_category", "[{\"id\":1}]");
        ProfileActivity p = profileScreen(bob[1]);
        View screen = p.getWindow().getDecorView();
        // The screen labels bob's name and a "Posts" section over his post list.
        assertEquals("bob Posts", text(screen, R.id.user_name) + " " + text(screen, R.id.scroll_text));
        RecyclerView posts = list(screen, R.id.scroll_list);
        assertEquals(10, count(posts));
        // Another profile opened over this one (as from a post's comments) and closed again leaves this list its own rows, to page on.
        String[] cat = user("cat");
        post(cat, "c1");
        View over = profileScreen(cat[1]).getWindow().getDecorView();
        waitFor(() -> count(list(over, R.id.scroll_list)) == 1);
        // Ends cat's screen and drops it from screens, so endScreens() does not end it again, then
        // brings bob's screen back through restart and resume, as a back press would.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        screens.get(screens.size() - 1).pause().stop().restart().resume();
        // Coming back must not leave cat's single post in bob's list; the 10 rows and the paging
        // to 12 show the list kept bob's rows.
        assertEquals(10, count(posts));
        toEnd(posts);
        waitFor(() -> count(posts) == 12);
        p.findViewById(R.id.room_layout).performClick();
        assertEquals(1, count(list(screen, R.id.room_list)));
        // Back from the share chooser, the screen still acts on bob.
        p.findViewById(R.id.profile_share).performClick();
        assertTrue(shared(p).startsWith(System.getProperty("braveza.link_url")));
        // Returning from the share chooser is played by restart and resume; the trail taps below
        // must still act on bob.
        screens.get(screens.size() - 1).pause().stop().restart().resume();

        // Trailing reloads the profile, whose posts then page again from page 2.
        Button trail = p.findViewById(R.id.add_friends);
        trail.performClick();
        // Trailing reloads the whole profile, so the follower label changes and the post list is
        // back to its first page of 10.
        waitFor(() -> text(screen, R.id.follower).equals("1\nTrailers") && count(list(screen, R.id.scroll_list)) == 10);
        assertEquals("Trailing 1", trail.getText() + " " + rel(ann, bob[1]));
        toEnd(list(screen, R.id.scroll_list));
        // Paging after the reload must start from page 2 again, giving 12, not skip ahead or stay
        // at 10.
        waitFor(() -> count(list(screen, R.id.scroll_list)) == 12);
        trail.performClick();
        waitFor(() -> text(screen, R.id.follower).equals("0\nTrailers"));
        assertEquals("Trail", trail.getText().toString());

        p.findViewById(R.id.user_block).performClick();
        yes();
        // Blocking closes the screen, so the wait ends once the activity is finishing.
        waitFor(p::isFinishing);
        assertEquals("User reported and blocked", ShadowToast.getTextOfLatestToast());

        profileScreen(bob[1]);
        // Opening a blocked user's profile shows a dialog naming that user with an unblock button,
        // not the usual profile.
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals("bob", text(blocked.findViewById(R.id.user_name)));
        blocked.findViewById(R.id.unBlock_btn).performClick();
        waitFor(() -> !blocked.isShowing());
        // The server confirms the unblock by returning user_blocked "0".
        assertEquals("0", profile(ann, bob[1]).optString("user_blocked"));
    }

    // ---- contacts ----

    /** The phone's address book: Dana (bob's number) and Eve (no account), each with one number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from the caller's projection and the rows are
            // positional; MatrixCursor.addRow throws when a row's length differs from the
            // projection's, so each path's rows must match what the app asks for there.
            MatrixCursor c = new MatrixCursor(projection);
            String path = uri.getPath();
            // Contact rows are id then display name; Dana has id 1 and Eve id 2.
            if (path.equals("/contacts")) {
                c.addRow(new Object[]{"1", "Dana"});
                c.addRow(new Object[]{"2", "Eve"});
            } else if (path.endsWith("/phones")) {
                c.addRow(new Object[]{"555-000-0002", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "1"});
                c.addRow(new Object[]{"(555) 999-0000", ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "2"});
            }
            // Any other path gets an empty cursor with the asked-for columns.
            return c;
        }

        // Nothing else is asked of the address book.
        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static View contactRow(RecyclerView rv, String name) {
        // Lays the list out and then scans the shown children, so only rows on screen can be
        // found; a missing name fails the test.
        list(rv, View.NO_ID);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView n = rv.getChildAt(i).findViewById(R.id.contactName);
            if (n != null && n.getText().toString().equals(name)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void contactsSyncThenTrailAFriendOrInviteTheOthers() {
        String[] ann = login("ann");
        String[] bob = user("bob");
        // Registers PhoneBook under the contacts authority, so the app's contact queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        BaseActivity base = accountTab();
        Button addFriends = AccountFragment.view.findViewById(R.id.add_friends);
        assertEquals("Add Friends", addFriends.getText().toString());
        addFriends.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(base).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Explicitly granted, unlike the zero-filled arrays elsewhere, after checking that
        // READ_CONTACTS was the permission asked for.
        base.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView contacts = AccountFragment.view.findViewById(R.id.contact_list);
        waitFor(() -> contacts.getAdapter() != null && count(contacts) == 4);

        // Dana's row is found by the text bob, since a contact whose number has an account is
        // shown with that account's name.
        Button dana = contactRow(contacts, "bob").findViewById(R.id.status_btn);
        assertEquals("Trail", dana.getText().toString());
        dana.performClick();
        waitFor(() -> dana.getText().toString().equals("Trailing"));
        assertEquals("1", rel(ann, bob[1]));

        Button eve = contactRow(contacts, "Eve").findViewById(R.id.status_btn);
        assertEquals("Invite", eve.getText().toString());
        while (shadowOf(base).getNextStartedActivity() != null) ;
        eve.performClick();
        // The invite is wrapped in a chooser; EXTRA_INTENT holds the send intent whose text is the
        // app's invite_msg string.
        Intent invite = shadowOf(base).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(base.getString(R.string.invite_msg), invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- notifications ----

    /** The shown list of a tray page, found by the adapter class that the page gives it. */
    private static RecyclerView page(View root, Class<?> adapter) {
        // Each tray page gives its list a different adapter class, so the class is enough to find
        // it; a found list is laid out before it is returned.
        if (root instanceof RecyclerView && adapter.isInstance(((RecyclerView) root).getAdapter())) return list(root, View.NO_ID);
        // Searches children depth-first and returns null when no list in the tree has such an
        // adapter.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = page(((ViewGroup) root).getChildAt(i), adapter);
                if (found != null) return found;
            }
        return null;
    }

    private static View rowView(RecyclerView rv, int position) {
        // The holder exists only for rows laid out on screen, so callers lay the list out first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private BaseActivity notificationTab() {
        BaseActivity base = start(BaseActivity.class, new Intent());
        base.findViewById(R.id.tab_notification).performClick();
        // The account "you" page appears once the tray has loaded, so the test waits for it before
        // reading any page.
        waitFor(() -> page(base.getWindow().getDecorView(), AccountYouNotificationAdapter.class) != null);
        return base;
    }

    @Test
    public void notificationTraysLoadPageAcceptRequestsAndOpenTargets() {
        String[] ann = login("ann");
        // ann is still public here, so these 11 follows are plain trail notifications; carl's
        // follow comes after she turns private and becomes a request.
        for (int i = 1; i <= 11; i++) call(user("fan" + i)[0], "follow", "follow_id", ann[1]);
        String[] bob = user("bob");
        post(ann, "mine");
        // bob reacts to post 1, ann's post, with reaction_id 2; this becomes the first scroll
        // notification.
        call(bob[0], "add_remove_likes", "post_id", "1", "status", "1", "reaction_id", "2");
        call(ann[0], "privacy_setting", "setting", "1");
        String[] carl = user("carl");
        call(carl[0], "follow", "follow_id", ann[1]);
        String room = call(ann[0], "createroom", "roomname", "Jazz", "room_category", "[{\"id\":1}]").optString("room_id");
        call(bob[0], "newroompost", "room_id", room, "post_name", "hi", "post_url", "http://127.0.0.1/media/a/hi.m4a");

        BaseActivity base = notificationTab();
        View root = base.getWindow().getDecorView();
        RecyclerView scrollYou = page(root, ScrollYouNotificationAdapter.class);
        assertEquals(2, count(scrollYou));
        assertTrue(text(rowView(scrollYou, 0).findViewById(R.id.notification_msg)).startsWith("bob reacted to your post"));
        assertEquals(2, count(page(root, RoomYouNotificationAdapter.class)));

        RecyclerView accountYou = page(root, AccountYouNotificationAdapter.class);
        assertEquals(11, count(accountYou));
        // Row 10 holds the read-more control that asks for the next page.
        rowView(accountYou, 10).findViewById(R.id.readMore).performClick();
        waitFor(() -> count(accountYou) == 13);
        // carl's request, the newest entry, is first in the list.
        assertTrue(text(rowView(accountYou, 0).findViewById(R.id.notification_msg)).startsWith("carl wants to trail you"));
        // Each row opens its target: the post, the room post, the profile of who asks to trail.
        assertEquals(".Activity.PostDetailActivity 1", opens(base, rowView(scrollYou, 0), "post_id"));
        assertEquals(".Activity.PostDetailActivity 2", opens(base, rowView(page(root, RoomYouNotificationAdapter.class), 0), "post_id"));
        // The message of a request row opens the requester's profile, with userId set to carl's
        // id.
        assertEquals(".Activity.ProfileActivity " + carl[1], opens(base, rowView(accountYou, 0).findViewById(R.id.notification_msg), "userId"));
        rowView(accountYou, 0).findViewById(R.id.accept_btn).performClick();
        // Accepting removes the request row, so the count falls from 13 to 12.
        waitFor(() -> count(accountYou) == 12);
        assertEquals("1", rel(carl, ann[1]));
    }

    @Test
    public void everyTrayPageReadsMore() {
        String[] ann = login("ann");
        String[] bob = user("bob");
        // ann follows bob, so bob's own activity can fill her friends pages too.
        call(ann[0], "follow", "follow_id", bob[1]);
        post(ann, "mine");
        String annRoom = call(ann[0], "createroom", "roomname", "Jazz", "room_category", "[{\"id\":1}]").optString("room_id");
        String bobRoom = call(bob[0], "createroom", "roomname", "Blues", "room_category", "[{\"id\":1}]").optString("room_id");
        for (int i = 1; i <= 11; i++) {
            String[] fan = user("fan" + i);
            call(fan[0], "follow", "follow_id", ann[1]);
            // Each fan trails and likes ann's post 1, bob trails each fan, posts, and posts in
            // both rooms, so every one of the six pages has more than 11 entries.
            call(fan[0], "add_remove_likes", "post_id", "1", "status", "1");
            call(bob[0], "follow", "follow_id", fan[1]);
            post(bob, "b" + i);
            for (String room : new String[]{annRoom, bobRoom})
                call(bob[0], "newroompost", "room_id", room, "post_name", "r" + i, "post_url", "http://127.0.0.1/media/a/r.m4a");
        }
        View root = notificationTab().getWindow().getDecorView();
        for (Class<?> tray : new Class<?>[]{ScrollYouNotificationAdapter.class, ScrollYourFriendsNotificationAdapter.class,
                RoomYouNotificationAdapter.class, RoomYourFriendsNotificationAdapter.class,
                AccountYouNotificationAdapter.class, AccountYourFriendsNotificationAdapter.class}) {
            RecyclerView rv = page(root, tray);
            // The adapter's simple name is the assertion message, so a failure names the page that
            // did not show 11 rows.
            assertEquals(tray.getSimpleName(), 11, count(rv));
            rowView(rv, 10).findViewById(R.id.readMore).performClick();
            // The page is looked up again on each poll, in case read-more puts a new list in place
            // of the old one.
            waitFor(() -> count(page(root, tray)) > 11);
        }
    }

    // ---- push ----

    @Test
    public void pushedTrailNotifiesOpensTheProfileAndLightsTheDot() {
        String[] ann = login("ann");
        // Running the instance-id service with its event intent makes the app store a device token
        // under DEVICE_TOKEN, read back on the next line.
        Robolectric.buildService(MyFireBaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = BuddyUtils.getKey(RuntimeEnvironment.getApplication(), BuddyUtils.Cons.DEVICE_TOKEN);
        BaseActivity base = start(BaseActivity.class, new Intent());
        // Lets the main screen's startup requests finish before bob follows, so the resulting push
        // goes to the stored token.
        settle();
        call(user("bob")[0], "follow", "follow_id", ann[1]);
        // The first push the backend recorded; its "to" field must be the token the app stored.
        com.google.gson.JsonObject push = backend.BackendServer.pushes().get(0).getAsJsonObject();
        assertEquals(token, push.get("to").getAsString());

        Intent delivered = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Copies each data field of the push as a string extra, as a delivered message would carry
        // it.
        for (String key : push.getAsJsonObject("data").keySet()) delivered.putExtra(key, push.getAsJsonObject("data").get(key).getAsString());
        Robolectric.buildService(MyFireBaseMessagingService.class, delivered).create().startCommand(0, 1);
        // Handling the message lights the main screen's notification dot.
        assertEquals(View.VISIBLE, BaseActivity.notificationDot.getVisibility());
        NotificationManager nm = (NotificationManager) base.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("bob started trailing you", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tapped notification's saved intent opens the profile of the user who trailed, bob.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ProfileActivity p = start(ProfileActivity.class, tap);
        waitFor(() -> text(p.findViewById(R.id.user_name)).equals("bob"));
    }

    // ---- the rules and error paths that these jobs rest on ----

    @Test
    public void ownPostsAndTrailersPageAgainAfterTheyReload() {
        String[] ann = login("ann");
        for (int i = 1; i <= 12; i++) post(ann, "p" + i);
        // 45 trailers give pages of 20, 20 and 5, so two scroll-ends would reach 45; exactly 40
        // after one proves one page per scroll.
        for (int i = 1; i <= 45; i++) call(user("trail" + i)[0], "follow", "follow_id", ann[1]);
        accountTab();
        View v = AccountFragment.view;
        RecyclerView trailers = v.findViewById(R.id.trailer_list_view);
        // Two rounds, because the panel must page the same way after it has been closed and opened
        // again.
        for (int round = 0; round < 2; round++) {
            v.findViewById(R.id.follower).performClick();
            waitFor(() -> count(list(v, R.id.trailer_list_view)) == 20);
            // One page per scroll to the end, however often the panel has opened.
            toEnd(trailers);
            // settle(), not waitFor(), lets every request finish, so a duplicate page request
            // would also have landed before the count is checked.
            settle();
            assertEquals(40, count(trailers));
            // Closing the panel reloads the profile and its first page of posts.
            v.findViewById(R.id.show_trailer_trailing_parent).findViewById(R.id.btn_close).performClick();
            waitFor(() -> count(list(v, R.id.scroll_list)) == 10);
            toEnd(v.findViewById(R.id.scroll_list));
            waitFor(() -> count(list(v, R.id.scroll_list)) == 12);
        }
    }

    @Test
    public void followRequestsAreAnsweredOneAfterAnother() {
        String[] ann = login("ann");
        // bob follows while ann is still public, so his entry is a plain trail; carl and dave,
        // after she turns private, become requests.
        call(user("bob")[0], "follow", "follow_id", ann[1]);
        call(ann[0], "privacy_setting", "setting", "1");
        String[] carl = user("carl");
        String[] dave = user("dave");
        call(carl[0], "follow", "follow_id", ann[1]);
        call(dave[0], "follow", "follow_id", ann[1]);
        View root = notificationTab().getWindow().getDecorView();
        RecyclerView requests = page(root, AccountYouNotificationAdapter.class);
        assertEquals(4, count(requests));
        // dave's request, the newest, is first; accepting removes it and leaves 3 rows.
        rowView(requests, 0).findViewById(R.id.accept_btn).performClick();
        waitFor(() -> count(requests) == 3);
        // Lays the list out again so row 0 is the new first row, carl's request, before its reject
        // button is tapped.
        list(requests, View.NO_ID);
        rowView(requests, 0).findViewById(R.id.reject_btn).performClick();
        yes();
        waitFor(() -> count(requests) == 2);
        // dave was accepted and carl rejected, so the server gives 1 and 0.
        assertEquals("1 0", rel(dave, ann[1]) + " " + rel(carl, ann[1]));
        // bob's trail, now first, shows no accept or reject, though the row it reuses showed a request.
        assertEquals(View.GONE, rowView(list(requests, View.NO_ID), 0).findViewById(R.id.request_layout).getVisibility());
    }

    @Test
    public void trayUsesItsCacheUntilTheDotThenClearsAll() {
        String[] ann = login("ann");
        // 11 fans fill the first page; read-more brings the count to 12.
        for (int i = 1; i <= 11; i++) call(user("fan" + i)[0], "follow", "follow_id", ann[1]);
        BaseActivity base = notificationTab();
        View root = base.getWindow().getDecorView();
        rowView(page(root, AccountYouNotificationAdapter.class), 10).findViewById(R.id.readMore).performClick();
        waitFor(() -> count(page(root, AccountYouNotificationAdapter.class)) == 12);

        // Reopened without the dot, the tray shows its cache and pages it again from page 2.
        call(user("late")[0], "follow", "follow_id", ann[1]);
        // Switching tabs away and back reopens the tray without the dot, so it shows its cached
        // first page of 11, not a fresh load with the late follower.
        base.findViewById(R.id.tab_scroll).performClick();
        base.findViewById(R.id.tab_notification).performClick();
        waitFor(() -> count(page(root, AccountYouNotificationAdapter.class)) == 11);
        rowView(page(root, AccountYouNotificationAdapter.class), 10).findViewById(R.id.readMore).performClick();
        waitFor(() -> count(page(root, AccountYouNotificationAdapter.class)) == 13);

        // A push lights the dot; the tray then loads afresh and the dot goes out.
        EventBus.getDefault().post(new NotificationStatus(1));
        assertEquals(View.VISIBLE, BaseActivity.notificationDot.getVisibility());
        base.findViewById(R.id.tab_scroll).performClick();
        base.findViewById(R.id.tab_notification).performClick();
        waitFor(() -> page(root, AccountYouNotificationAdapter.class) != null
                && text(rowView(page(root, AccountYouNotificationAdapter.class), 0).findViewById(R.id.notification_msg)).startsWith("late"));
        assertEquals(View.INVISIBLE, BaseActivity.notificationDot.getVisibility());

        // Clearing empties the server's list and hides the page's list.
        NotificationAccountTray.clear.performClick();
        waitFor(() -> page(root, AccountYouNotificationAdapter.class).getVisibility() == View.GONE);
        assertEquals(0, call(ann[0], "all_notifications").optJSONObject("profile_notifications").optJSONArray("you").length());
    }

    @Test
    public void privateTaggedAndBlockingProfiles() {
        String[] ann = login("ann");
        String[] carl = user("carl");
        // carl is private, so ann's trail becomes a request and his profile shows the private
        // notice.
        call(carl[0], "privacy_setting", "setting", "1");
        ProfileActivity p = profileScreen(carl[1]);
        Button request = p.findViewById(R.id.request_btn);
        assertEquals(View.VISIBLE, p.findViewById(R.id.private_account).getVisibility());
        request.performClick();
        waitFor(() -> request.getText().toString().equals("Requested"));
        // Tapping Requested asks for confirmation and then cancels the request, which brings the
        // button back to Trail.
        request.performClick();
        yes();
        waitFor(() -> request.getText().toString().equals("Trail"));
        assertEquals("0", rel(ann, carl[1]));
        // Accepted meanwhile: the server refuses to cancel, and says why.
        request.performClick();
        waitFor(() -> request.getText().toString().equals("Requested"));
        // carl accepts ann's new request on the server while the screen still shows Requested, so
        // the cancel that follows is refused with this message.
        call(carl[0], "handle_request", "user_request_id", ann[1], "is_accepted", "1");
        request.performClick();
        yes();
        waitFor(() -> "No pending trail request".equals(ShadowToast.getTextOfLatestToast()));

        // Opened from a tagged name, the profile is found by that name and trailed by its id.
        String[] bob = user("bob");
        // userId is empty, so the screen must find the profile by taggedUserName in the tagged
        // list and use that entry's user_id.
        ProfileActivity tagged = start(ProfileActivity.class, new Intent().putExtra("userId", "")
                .putExtra("taggedList", "[{\"username\":\"bob\",\"user_id\":\"" + bob[1] + "\"}]").putExtra("taggedUserName", "bob"));
        waitFor(() -> text(tagged.findViewById(R.id.user_name)).equals("bob"));
        tagged.findViewById(R.id.add_friends).performClick();
        waitFor(() -> text(tagged.findViewById(R.id.follower)).equals("1\nTrailers"));

        String[] dave = user("dave");
        // dave blocks ann; opening his profile then shows a dialog whose back button closes the
        // screen.
        call(dave[0], "report_user", "block_user_id", ann[1]);
        ProfileActivity blocked = profileScreen(dave[1]);
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void contactSearchMatchesDigitsToNumbersAndTextToNames() {
        login("ann");
        user("bob");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        BaseActivity base = accountTab();
        AccountFragment.view.findViewById(R.id.add_friends).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(base).getLastRequestedPermission();
        base.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        View panel = AccountFragment.view.findViewById(R.id.contact_layout_id);
        RecyclerView contacts = panel.findViewById(R.id.contact_list);
        waitFor(() -> count(contacts) == 4);
        TextView search = panel.findViewById(R.id.search_room);
        // Each pair is a search and a row it must show: upper-case BO still finds bob; 5559
        // appears in Eve's digits 5559990000; 0002 ends bob's number 5550000002.
        for (String[] c : new String[][]{{"BO", "bob"}, {"5559", "Eve"}, {"0002", "bob"}}) {
            // Setting the text runs the search at once, so the count can be read on the next line
            // without waiting.
            search.setText(c[0]);
            assertEquals(c[0], 3, count(contacts));
            contactRow(contacts, c[1]);
        }
        // A search that matches nothing hides the list and shows the app's search_no_user message
        // instead.
        search.setText("zed");
        assertEquals(View.GONE, contacts.getVisibility());
        assertEquals(base.getString(R.string.search_no_user), text(panel, R.id.error_text));
    }
}
