/*
 * Robolectric tests of the room screens: each test builds its data through backend calls, with
 * users signed up through the OTP read from the outbox and rooms and posts made through createroom
 * and newroompost, stores a session with me, then opens the main screen's tabs or room screens and
 * drives their lists, forms and dialogs. Every screen opened through open is kept in opened and
 * closed newest first by closeScreens after each test. Lists are read only after waitFor sees
 * their rows and the main looper is idled, while scroll stops, pulls and permission answers are
 * simulated through reflection and shadow calls. The tests check both screen text and the
 * backend's answers to viewroom, searchrooms and list_fav_rooms.
 */
package com.braveza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.CreateRoomActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Activity.SearchRooms;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Buddy.ConnectionEvents;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room jobs, from the main screen's tabs through the backend stand-in. */
@Config(qualifiers = "w360dp-h1280dp")
public class RoomJobsTest extends AppTest {

    // ---- setup through the backend (the app's own server) ----

    private static int phone = 5550100;

    /** Signs a user up (mobile OTP from the outbox) and returns {token, user id}. */
    private static String[] user(String name) {
        // Each call takes the next number from the static counter, so every user of a run gets its
        // own mobile; country code 1 is prefixed for verification and signup.
        String mobile = String.valueOf(phone++);
        call(null, "send_message", "country_code", "1", "mobile", mobile);
        // The OTP is read from the backend's outbox for the full number and verified before
        // signup, which returns the token and the user id.
        call(null, "verify_message", "country_code", "1", "mobile", mobile, "otp", backend.BackendServer.lastOtp("1" + mobile));
        JSONObject r = call(null, "signup", "username", name, "mobile", "1" + mobile, "password", "secret1");
        // optString gives an empty string for a missing key, so a failed signup surfaces later as
        // an empty token rather than here.
        return new String[]{r.optString("access_token"), r.optString("user_id")};
    }

    /** Signs a user up and stores the session as the login screens do. */
    private static String[] me(String name) {
        String[] u = user(name);
        // session stores the token, id and name as the signed-in user for the screens opened next.
        session(u[0], u[1], name);
        return u;
    }

    /** A room made by its admin, with contributors. */
    private static String room(String[] admin, String name, boolean priv, int category, String... members) throws Exception {
        // Each member is invited with post_access "1", making them contributors; rooms made here
        // are never premium, cost 0 and have the one given category.
        JSONArray invites = new JSONArray();
        for (String m : members) invites.put(new JSONObject().put("user_id", m).put("post_access", "1"));
        return call(admin[0], "createroom", "roomname", name, "roomimage", "http://127.0.0.1:1/" + name + ".jpg", "is_private", priv ? "1" : "0", "is_premium", "0",
                "cost", "0", "public_access", "0", "room_category", new JSONArray().put(new JSONObject().put("id", category)),
                "room_invites", invites).optString("room_id");
    }

    private static String post(String[] author, String room, String text) {
        // An image post with a fixed thumbnail URL; returns the new post_id, or an empty string if
        // the create fails.
        return call(author[0], "newroompost", "room_id", room, "post_name", text, "post_thumb", "http://127.0.0.1:1/x.jpg",
                "is_image_audio", "1").optString("post_id");
    }

    private static JSONObject view(String[] viewer, String room) {
        // viewroom as the viewer, used to check what the backend stored.
        return call(viewer[0], "viewroom", "room_id", room);
    }

    // ---- the screens ----

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Ends the screens a test opened, so that none stays subscribed to the app's events. */
    @After
    public void closeScreens() {
        // Screens are closed newest first; a RuntimeException from one that the test already took
        // through its lifecycle is ignored so that the rest still close.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ended) {
            }
        }
        // The list is static, so it is emptied for the next test.
        opened.clear();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as posted layout and list updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen on one of its tabs. */
    private static BaseActivity tab(int id) {
        // Each call builds a new main screen, registered for closing, and clicks the tab's view.
        BaseActivity base = open(BaseActivity.class, new Intent());
        base.findViewById(id).performClick();
        idle();
        return base;
    }

    /** A list once its adapter holds at least n rows. */
    private static RecyclerView list(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        // At least n rows, not exactly n; the idle lets the list lay them out.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        idle();
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling first makes the holder exist, since findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in a screen, a row or a dialog. */
    private static String text(Object in, int id) {
        // Activities and dialogs are searched as wholes; any other object is cast to View.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    private static int last(RecyclerView rv) {
        // Assumes a LinearLayoutManager and gives the index of the last row on screen.
        return ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
    }

    /** A user's scroll that stops where the list now is. */
    private static void settle(RecyclerView rv) throws Exception {
        // setScrollState is private, so it is called by reflection: dragging and then idle fires
        // the scroll listeners that act when a scroll stops, which is how the lists here ask for
        // their next page.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Scrolls to the end of the list and lets go. */
    private static void scrollEnd(RecyclerView rv) throws Exception {
        // Offsets far past any list's size stop at its end in both directions.
        rv.scrollBy(100000, 100000);
        idle();
        settle(rv);
    }

    /** A pull on the refresh layout. */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        // The private listener is read and onRefresh is called directly, as a finished pull would
        // do; the layout's refreshing spinner is not changed.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    /** The next screen that the activity started (permission requests aside). */
    private static Intent started(Activity a) {
        // Each poll drops a permission request at the head of the queue, so only the first other
        // intent ends the wait, and that one is then consumed.
        waitFor(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) shadowOf(a).getNextStartedActivity();
            return next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction());
        });
        return shadowOf(a).getNextStartedActivity();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void toast(String expected) {
        // Polls until the latest toast equals the expected text; an earlier toast with the same
        // text would pass at once.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent with which the room lists open a room. */
    private static Intent roomIntent(String room) {
        // The extras that the room lists pass, with ex_post, is_hash_tag, from_premium and post_id
        // all "0".
        return new Intent(RuntimeEnvironment.getApplication(), SingleRoomActivity.class).putExtra("room_id", room).putExtra("ex_post", "0")
                .putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("hash_tag_name", "").putExtra("post_id", "0");
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Registered before setup, so a screen whose setup fails is still closed after the test.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** The create/edit screen with the phone's country answered (France: euros). */
    private static CreateRoomActivity form(Intent intent, String country) {
        // SIM state and country are set before the form opens, so it reads the country at start;
        // grant then allows what the form asked for.
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkCountryIso(country);
        CreateRoomActivity form = open(CreateRoomActivity.class, intent);
        grant(form);
        return form;
    }

    private static void grant(Activity a) {
        // The array of zeros is PERMISSION_GRANTED for every requested permission; with no request
        // made p is null and this throws.
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        int[] granted = new int[p.requestedPermissions.length];
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, granted);
    }

    /** Takes the room picture with the camera, crops it and waits for its upload. */
    private static void takePicture(CreateRoomActivity form) throws Exception {
        // A resolve entry for ACTION_IMAGE_CAPTURE gives the form a camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The thumbnail asks for permissions, granted at once, before camera_layouts starts the
        // capture.
        form.findViewById(R.id.room_image_thumbnail).performClick();
        grant(form);
        form.findViewById(R.id.camera_layouts).performClick();
        Intent capture = started(form);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo itself: a 40 by 30 PNG at the EXTRA_OUTPUT uri that the
        // capture intent carries, then answers RESULT_OK.
        try (OutputStream o = form.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The form then starts the cropper, which is opened for real; the last child of its
        // content root is clicked to finish the crop.
        Intent cropIntent = started(form);
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        // The cropper's result code and data are relayed to the form, which starts the upload; the
        // progress bar turning INVISIBLE ends the wait.
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        View progress = form.findViewById(R.id.progress_bar);
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
    }

    /** The rooms tab of a loaded profile (the own account tab or another user's profile). */
    private static RecyclerView rooms(Activity a) {
        // Polls until the room list is shown with rows, since the profile fills in only after its
        // request returns.
        waitFor(() -> {
            RecyclerView rv = a.findViewById(R.id.room_list);
            if (rv != null) a.findViewById(R.id.room_layout).performClick(); // does something once the profile is in
            return rv != null && rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        return list(a, R.id.room_list, 1);
    }

    private static void check(Activity a, int id, boolean on) {
        ((CompoundButton) a.findViewById(id)).setChecked(on);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    // ---- jobs ----

    /** The explore tab's categories, hot rooms and popular posts, their paging, and each opening its room or post. */
    @Test
    public void exploreShowsPagesAndOpensHotRoomsAndPopularPosts() throws Exception {
        // Eleven public rooms: four in category 1 by one user, seven in category 2 by two others;
        // Jazz holds twelve posts.
        String[] b = user("bea"), c = user("cal"), d = user("dan");
        String jazz = room(b, "Jazz", false, 1);
        for (int i = 0; i < 3; i++) room(b, "B" + i, false, 1);
        for (int i = 0; i < 4; i++) room(c, "C" + i, false, 2);
        for (int i = 0; i < 3; i++) room(d, "D" + i, false, 2);
        for (int i = 0; i < 12; i++) post(b, jazz, "p" + i);
        me("ann");
        BaseActivity base = tab(R.id.tab_explore);
        // The outer explore list has three rows, categories, hot rooms and popular posts, each
        // holding an inner list.
        RecyclerView explore = list(base, R.id.explore_list, 3);
        RecyclerView cats = row(explore, 0).findViewById(R.id.inner_category_list);
        RecyclerView hot = row(explore, 1).findViewById(R.id.inner_category_list);
        RecyclerView popular = row(explore, 2).findViewById(R.id.popular_category_list);
        assertEquals("For You", text(row(cats, 0), R.id.cate_name));
        assertEquals("Music", text(row(cats, 1), R.id.cate_name));
        assertEquals("Jazz", text(row(hot, 0), R.id.cate_name));
        assertEquals(10, count(hot));
        assertEquals(4, count(popular)); // rows of 3 and 2 posts: 10 posts
        // Scrolling the hot rooms to their end and letting go loads their second page.
        scrollEnd(hot);
        waitFor(() -> count(hot) == 12); // HOT_ROOMS page 2: 11 rooms and the care room
        scrollEnd(explore);
        waitFor(() -> count(popular) == 5); // FOR_YOU_PAGINATION page 2: 2 posts

        // row scrolls the outer list back so the category row is laid out before its inner row is
        // clicked.
        row(explore, 0);
        row(cats, 1).performClick(); // Music: its hot rooms (4 and the care room) and posts
        // Music's popular posts are Jazz's twelve, so its first page again fills four rows with 10
        // posts.
        waitFor(() -> count(hot) == 5 && count(popular) == 4);
        scrollEnd(explore);
        waitFor(() -> count(popular) == 5); // POPULAR_POST page 2
        row(explore, 0);
        row(cats, 0).performClick(); // For You again
        waitFor(() -> count(hot) == 10);
        row(explore, 1);
        // The first hot room is Jazz, and clicking it starts SingleRoomActivity with its room_id.
        row(hot, 0).performClick();
        Intent open = started(base);
        assertEquals(SingleRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(jazz, open.getStringExtra("room_id"));

        row(explore, 2);
        View second = row(popular, 1); // a row of two: its first post
        // The picture opens the post's room with ex_post "1", and the page's first row is that
        // post, its title matching the tile's description.
        second.findViewById(R.id.image_video_post).performClick();
        open = started(base);
        assertEquals("1", open.getStringExtra("ex_post"));
        SingleRoomActivity room = open(SingleRoomActivity.class, open);
        RecyclerView posts = list(room, R.id.single_room_list, 1);
        assertEquals(text(second, R.id.img_post_des), text(row(posts, 0), R.id.postTitle).trim());

        row(explore, 0);
        row(cats, 1).performClick(); // Music again, then another tab and back: For You is picked
        waitFor(() -> count(hot) == 5);
        // Leaving the explore tab and coming back selects For You again.
        base.findViewById(R.id.tab_public).performClick();
        base.findViewById(R.id.tab_explore).performClick();
        idle();
        RecyclerView back = row(list(base, R.id.explore_list, 3), 1).findViewById(R.id.inner_category_list);
        waitFor(() -> count(back) == 10);
        // The current adapter is kept, so the wait below ends only once the pull has put in a new
        // one.
        RecyclerView.Adapter<?> forYou = back.getAdapter();
        pull(base.findViewById(R.id.room_swipe_refresh_layout));
        waitFor(() -> back.getAdapter() != forYou);
        assertEquals(10, count(back)); // For You's hot rooms again, not Music's
    }

    /** Public and private rooms by category, refresh and paging. */
    @Test
    public void roomListsShowRoomsByCategoryWithRefreshAndPaging() throws Exception {
        // Category 1 gets eleven public rooms from three users, so its row shows 10 before paging;
        // Laughs alone is in category 2.
        String[] a = me("ann");
        String[] b = user("bea"), c = user("cal"), d = user("dan");
        for (String[] u : new String[][]{b, c}) for (int i = 0; i < 4; i++) room(u, "Pub" + u[1] + i, false, 1);
        for (int i = 0; i < 3; i++) room(d, "Pub" + d[1] + i, false, 1);
        room(d, "Laughs", false, 2);
        BaseActivity base = tab(R.id.tab_public);
        RecyclerView lists = list(base, R.id.public_room_list, 1);
        View music = row(lists, 0);
        assertEquals("Music", text(music, R.id.room_name));
        RecyclerView rooms = music.findViewById(R.id.room_list);
        assertEquals(10, count(rooms));
        assertEquals("Laughs", text(row(row(lists, 1).findViewById(R.id.room_list), 0), R.id.room_name));
        // Scrolling to the tenth row and settling asks for the next page.
        rooms.scrollToPosition(9);
        idle();
        settle(rooms);
        waitFor(() -> count(rooms) == 12); // GET_CATEGORY_ROOMS page 2 (with the care room)
        idle();
        // After the second page the list scrolls to index 11, its twelfth and last row.
        rooms.scrollBy(100000, 0);
        assertEquals(11, last(rooms));

        // A second category-2 room, which that row lists only after the pull.
        room(a, "Giggles", false, 2);
        pull(base.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> lists.findViewHolderForAdapterPosition(1) != null
                && count((RecyclerView) lists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.room_list)) == 2);

        // Two more users each make four private category-1 rooms inviting the viewer, and the
        // viewer makes three, so the private tab shows eleven: 10 at first, then 11 after paging.
        for (String[] u : new String[][]{user("eve"), user("fay")}) for (int i = 0; i < 4; i++) room(u, "Priv" + i, true, 1, a[1]);
        for (int i = 0; i < 3; i++) room(a, "Mine" + i, true, 1, b[1]);
        base.findViewById(R.id.tab_private).performClick();
        idle();
        // The private tab reuses public_room_list for its category rows.
        RecyclerView privateLists = list(base, R.id.public_room_list, 1);
        RecyclerView priv = row(privateLists, 0).findViewById(R.id.room_list);
        waitFor(() -> count(priv) == 10);
        scrollEnd(priv); // the private list, as the public one, asks for more at its end
        waitFor(() -> count(priv) == 11);
    }

    /** Create a private premium room with a picture, a category and a contributor found by search; it shows in the lists. */
    @Test
    public void createRoomThroughTheFormShowsItInTheLists() throws Exception {
        String[] a = me("ann"), b = user("bea");
        BaseActivity base = tab(R.id.tab_account);
        // Waits until the account tab's profile has loaded, shown by the My Rooms label.
        waitFor(() -> base.findViewById(R.id.room_text) != null && text(base, R.id.room_text).equals("My Rooms")); // profile in
        base.findViewById(R.id.addRoom).performClick();
        Intent add = started(base);
        // edit "0" opens the form to create a room.
        assertEquals("0", add.getStringExtra("edit"));
        CreateRoomActivity form = form(add, "fr");
        type(form, R.id.room_name, "Jazz Club");
        // takePicture returns once the image has been uploaded.
        takePicture(form);
        RecyclerView cats = list(form, R.id.room_category_list, 2);
        // The first category is Music, as the backend check below confirms.
        row(cats, 0).findViewById(R.id.room_cateName).performClick();
        // room_type on makes the room private, which needs a friend before create is accepted.
        check(form, R.id.room_type, true);
        check(form, R.id.comments_only, true); // members comment, contributors also post
        // The friend picker is a layout inside the form; typing "be" finds one user, whose
        // contributor check gives post_access "1".
        form.findViewById(R.id.add_friends).performClick();
        View picker = form.findViewById(R.id.global_search_layout_id);
        ((TextView) picker.findViewById(R.id.global_search_room)).setText("be");
        RecyclerView found = picker.findViewById(R.id.contact_list);
        waitFor(() -> found.getAdapter() != null && count(found) == 1);
        idle();
        assertEquals("bea", text(row(found, 0), R.id.user_name));
        row(found, 0).findViewById(R.id.contributor_ic_checked).performClick();
        picker.findViewById(R.id.btn_close).performClick();
        check(form, R.id.premium_post_toggle, true);
        // With an fr SIM the price label shows the euro sign, and the room is saved with currency
        // eur.
        assertEquals("Price (\u20ac)", text(form, R.id.price_label));
        type(form, R.id.premium_price, "5");
        // A successful create shows the toast and finishes the form.
        form.findViewById(R.id.create_room).performClick();
        toast("Room created");
        assertTrue(form.isFinishing());

        // The room id comes from the backend's search by name, since the form does not hand it
        // back.
        String id = call(a[0], "searchrooms", "key", "Jazz Club").optJSONArray("results").optJSONObject(0).optString("room_id");
        JSONObject room = view(a, id);
        assertEquals("1", room.optString("is_premium"));
        assertEquals("eur", room.optString("currency_type"));
        assertEquals("Music", room.optJSONArray("all_category").optJSONObject(0).optString("categoryname"));
        JSONObject member = room.optJSONArray("room_members").optJSONObject(1);
        assertEquals(b[1], member.optString("id"));
        assertEquals("1", member.optString("post_access"));
        // comments_only on is stored as public_access "1".
        assertEquals("1", room.optString("public_access"));
        assertTrue(room.optString("room_image").startsWith(System.getProperty("braveza.media_url")));
        // The stored image URL answers HTTP 200, so the cropped picture was really uploaded.
        HttpURLConnection image = (HttpURLConnection) new URL(room.optString("room_image")).openConnection();
        assertEquals(200, image.getResponseCode());

        base.findViewById(R.id.tab_private).performClick();
        idle();
        RecyclerView lists = list(base, R.id.public_room_list, 1);
        // The new private room is first in the first private category row.
        assertEquals("Jazz Club", text(row((RecyclerView) row(lists, 0).findViewById(R.id.room_list), 0), R.id.room_name));
    }

    /** Edit a room from the own room list, then view it read-only from its page and remove a member. */
    @Test
    public void editRoomThenViewItsMembersAndRemoveOne() throws Exception {
        String[] a = me("ann"), b = user("bea");
        // A public room with the viewer as admin and one contributor.
        String jazz = room(a, "Jazz", false, 1, b[1]);
        BaseActivity base = tab(R.id.tab_account);
        // rooms waits for the account tab's own rooms; the edit icon starts the form in edit mode.
        row(rooms(base), 0).findViewById(R.id.room_edit_icon).performClick();
        CreateRoomActivity form = form(started(base), "fr");
        waitFor(() -> text(form, R.id.create_room).equals("Update Room"));
        assertEquals("Jazz", text(form, R.id.room_name));
        // The second category row is added to the room's existing one, giving two.
        row(list(form, R.id.room_category_list, 2), 1).findViewById(R.id.room_cateName).performClick();
        toast("Category added");
        type(form, R.id.room_name, "Jazz Hall");
        form.findViewById(R.id.create_room).performClick();
        toast("Room updated");
        JSONObject room = view(a, jazz);
        assertEquals("Jazz Hall", room.optString("room_name"));
        assertEquals(2, room.optJSONArray("all_category").length());

        // roomIntent opens the page as the room lists do.
        SingleRoomActivity page = open(SingleRoomActivity.class, roomIntent(jazz));
        waitFor(() -> text(page, R.id.headerLabel).equals("Jazz Hall"));
        // The header opens the form with edit "2": a read-only view whose name is disabled, create
        // hidden and friends button turned into viewing the members.
        page.findViewById(R.id.headerLabel).performClick();
        Intent show = started(page);
        assertEquals("2", show.getStringExtra("edit"));
        CreateRoomActivity info = form(show, "fr");
        waitFor(() -> text(info, R.id.add_friends).equals(str(R.string.view_friends)));
        assertFalse(info.findViewById(R.id.room_name).isEnabled());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.create_room).getVisibility());
        info.findViewById(R.id.add_friends).performClick();
        RecyclerView members = info.findViewById(R.id.contact_layout_id).findViewById(R.id.contact_list);
        idle();
        // The admin is listed first with the Admin label, the contributor second.
        assertEquals(2, count(members));
        assertEquals("Admin", text(row(members, 0), R.id.admin_txt));
        View bea = row(members, 1);
        assertEquals("bea", text(bea, R.id.contactName));
        // add_to_room on a member asks to remove them; yes removes them from the backend and the
        // list.
        bea.findViewById(R.id.add_to_room).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> view(a, jazz).optJSONArray("room_members").length() == 1);
        assertEquals(1, count(members));
    }

    /** The admin deletes a room from the own room list; others' rooms offer no delete. */
    @Test
    public void adminDeletesRoomFromTheList() throws Exception {
        String[] a = me("ann"), b = user("bea");
        // The viewer makes two rooms and another user one; the account tab lists only the viewer's
        // two.
        room(a, "Old", false, 1);
        room(a, "Keep", false, 1);
        room(b, "Hers", false, 1);
        BaseActivity base = tab(R.id.tab_account);
        RecyclerView mine = rooms(base);
        assertEquals(2, count(mine));
        View old = row(mine, 0);
        assertEquals("Old", text(old, R.id.room_name));
        // The delete icon asks with the delete_room message; yes deletes, shows the toast and
        // drops the row.
        old.findViewById(R.id.room_delete_icon).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.delete_room), text(ask, R.id.msg));
        ask.findViewById(R.id.yes).performClick();
        toast("Room deleted");
        assertEquals(1, count(mine));
        // A search for the deleted name returns no results.
        assertEquals(0, call(a[0], "searchrooms", "key", "Old").optJSONArray("results").length());

        // Another user's profile lists their rooms with the edit and delete icons INVISIBLE.
        ProfileActivity hers = open(ProfileActivity.class, new Intent().putExtra("userId", b[1]));
        View row = row(rooms(hers), 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.room_delete_icon).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.room_edit_icon).getVisibility());
    }

    /** Open a room from the list, page its posts, reload on reconnecting, favourite it and unfavourite it from the favourites. */
    @Test
    public void openRoomPagesPostsAndFavouritesIt() throws Exception {
        String[] a = me("ann"), b = user("bea");
        // Jazz is in category 3, whose row is index 2 on the public tab, so the list must hold
        // three rows.
        String jazz = room(b, "Jazz", false, 3);
        for (int i = 0; i < 12; i++) post(b, jazz, "p" + i);
        BaseActivity base = tab(R.id.tab_public);
        RecyclerView lists = list(base, R.id.public_room_list, 3);
        row((RecyclerView) row(lists, 2).findViewById(R.id.room_list), 0).performClick();
        SingleRoomActivity page = open(SingleRoomActivity.class, started(base));
        RecyclerView posts = list(page, R.id.single_room_list, 10);
        assertEquals("Jazz", text(page, R.id.headerLabel));
        // Twelve posts, newest first: the first page of 10 starts with p11.
        assertEquals("p11", text(row(posts, 0), R.id.postTitle).trim());
        scrollEnd(posts);
        waitFor(() -> count(posts) == 12); // ROOM_DETAILS_POST page 2
        // A ConnectionEvents(1) posted on EventBus is taken as the connection coming back.
        EventBus.getDefault().post(new ConnectionEvents(1)); // back online: the first page again
        // The adapter may be replaced during the reload, so each poll reads it anew.
        waitFor(() -> posts.getAdapter() != null && count(posts) == 10);
        // Another room's page opened over this one (as from the video queue) and closed again leaves this page its own rows, to page on in its own room.
        String blues = room(b, "Blues", false, 3);
        post(b, blues, "q");
        // Blues opens over this page and loads its one post.
        list(open(SingleRoomActivity.class, roomIntent(blues)), R.id.single_room_list, 1);
        // Removing the newest controller from opened keeps closeScreens from destroying it twice.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // The page beneath goes through pause, stop, restart and resume, as when the screen on top
        // closes.
        opened.get(opened.size() - 1).pause().stop().restart().resume();
        // The page still holds its own 10 rows and pages on to its own 12.
        assertEquals(10, count(posts));
        scrollEnd(posts);
        waitFor(() -> count(posts) == 12);

        // The favourite icon adds the room; the backend's list then has one entry.
        page.findViewById(R.id.lottieViewFav).performClick();
        waitFor(() -> call(a[0], "list_fav_rooms").optJSONArray("favourite_rooms").length() == 1);
        // A new main screen on the public tab shows the favourite in fav_list.
        BaseActivity again = tab(R.id.tab_public);
        RecyclerView favs = list(again, R.id.fav_list, 1);
        View fav = row(favs, 0);
        assertEquals("Jazz", text(fav, R.id.room_name));
        fav.performClick();
        Intent open = started(again);
        assertEquals(jazz, open.getStringExtra("room_id"));
        SingleRoomActivity fromFav = open(SingleRoomActivity.class, open);
        list(fromFav, R.id.single_room_list, 10);
        // A long press shows remove_fav; confirming with yes empties the favourites, so
        // fav_error_layout shows no_fav_rooms.
        fav.performLongClick();
        fav.findViewById(R.id.remove_fav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> again.findViewById(R.id.fav_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.no_fav_rooms), text(again.findViewById(R.id.fav_error_layout), R.id.error_text));
        assertEquals(0, call(a[0], "list_fav_rooms").optJSONArray("favourite_rooms").length());
    }

    /** Room suggestions on the public tab open their room; people suggestions on the people search. */
    @Test
    public void suggestionsShowRoomsAndPeople() throws Exception {
        String[] a = me("ann"), b = user("bea");
        // Band is private with the viewer as a member; Blues is public with one post.
        room(b, "Band", true, 1, a[1]);
        String blues = room(b, "Blues", false, 1);
        post(b, blues, "slow");
        BaseActivity base = tab(R.id.tab_public);
        RecyclerView suggested = list(base, R.id.room_suggestion_list, 1);
        assertEquals(2, count(suggested)); // the care room and Blues
        View first = row(suggested, 0);
        // Blues is first and opens its room, whose first row is its post.
        assertEquals("Blues", text(first, R.id.room_name));
        first.performClick();
        SingleRoomActivity page = open(SingleRoomActivity.class, started(base));
        assertEquals("slow", text(row(list(page, R.id.single_room_list, 1), 0), R.id.postTitle).trim());

        // From the feed tab the search opens the people search, which lists one suggested person
        // and hides location_friends_layout.
        base.findViewById(R.id.tab_scroll).performClick();
        base.findViewById(R.id.base_search).performClick();
        SearchRooms search = open(SearchRooms.class, started(base));
        RecyclerView people = list(search, R.id.preference_friends_list, 1); // bea shares a room with ann
        assertEquals(1, count(people));
        assertEquals(View.GONE, search.findViewById(R.id.location_friends_layout).getVisibility());
    }

    /** A "#tag" in a post opens the hashtag feed, whose posts come from every room and open their own room; back from a
     * feed, the room's tags open a feed again. */
    @Test
    public void hashtagOpensItsFeed() throws Exception {
        me("ann");
        String[] b = user("bea");
        // Blues gets one "#jazz" post and Jazz two posts, one tagged; newest first, Jazz's row 1
        // is the tagged one.
        String jazz = room(b, "Jazz", false, 1), blues = room(b, "Blues", false, 1);
        post(b, blues, "More #jazz");
        post(b, jazz, "Live #jazz now");
        post(b, jazz, "No tag");
        ActivityController<SingleRoomActivity> jazzRoom = Robolectric.buildActivity(SingleRoomActivity.class, roomIntent(jazz));
        opened.add(jazzRoom);
        SingleRoomActivity page = jazzRoom.setup().get();
        TextView title = row(list(page, R.id.single_room_list, 2), 1).findViewById(R.id.postTitle);
        // The first ClickableSpan of the title is the #jazz tag; clicking it starts a feed with
        // is_hash_tag "1".
        ClickableSpan jazzTag = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0];
        jazzTag.onClick(title);
        Intent tag = started(page);
        assertEquals("1", tag.getStringExtra("is_hash_tag"));
        // The room is stopped and a feed runs over it; on return the room restarts, and the feed,
        // never registered in opened, is destroyed here.
        jazzRoom.pause().stop();
        ActivityController<SingleRoomActivity> first = Robolectric.buildActivity(SingleRoomActivity.class, tag).setup();
        list(first.get(), R.id.single_room_list, 2);
        first.pause();
        jazzRoom.restart().resume(); // back in the room
        first.stop().destroy();
        // The same span starts a feed again after the return.
        jazzTag.onClick(title);
        SingleRoomActivity feed = open(SingleRoomActivity.class, started(page));
        RecyclerView posts = list(feed, R.id.single_room_list, 2);
        assertEquals("#jazz", text(feed, R.id.headerLabel));
        // The feed holds the tagged posts of both rooms and hides the favourite icon.
        assertEquals(2, count(posts));
        assertEquals(View.INVISIBLE, feed.findViewById(R.id.lottieViewFav).getVisibility());
        // Row 1 is the older post, in Blues; its room name opens that room.
        row(posts, 1).findViewById(R.id.scroll_room_name).performClick(); // its room: Blues
        SingleRoomActivity room = open(SingleRoomActivity.class, started(feed));
        waitFor(() -> text(room, R.id.headerLabel).equals("Blues"));
    }

    /** Search people from the feed tab and rooms from a room tab, and open a result. */
    @Test
    public void searchFindsPeopleAndRoomsAndOpensThem() throws Exception {
        me("ann");
        String[] b = user("bea");
        String jazz = room(b, "Jazz", false, 1);
        // The feed tab's search opens the people search; typing "be" finds bea, whose row opens
        // ProfileActivity with userId.
        BaseActivity base = tab(R.id.tab_scroll);
        base.findViewById(R.id.base_search).performClick();
        SearchRooms people = open(SearchRooms.class, started(base));
        type(people, R.id.search_room, "be");
        View bea = row(list(people, R.id.room_search_list, 1), 0);
        assertEquals("bea", text(bea, R.id.contactName));
        bea.performClick();
        Intent profile = started(people);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(b[1], profile.getStringExtra("userId"));

        // From the private tab the same button opens the room search, headed room_search; "jaz"
        // finds Jazz, and its row starts the room with room_id.
        base.findViewById(R.id.tab_private).performClick();
        base.findViewById(R.id.base_search).performClick();
        SearchRooms rooms = open(SearchRooms.class, started(base));
        assertEquals(str(R.string.room_search), text(rooms, R.id.header));
        type(rooms, R.id.search_room, "jaz");
        View found = row(list(rooms, R.id.room_search_list, 1), 0);
        assertEquals("Jazz", text(found, R.id.room_name));
        found.performClick();
        assertEquals(jazz, started(rooms).getStringExtra("room_id"));
    }

    /** A public room offers sharing, which hands a link of the link service to the chooser; a private one does not. */
    @Test
    public void publicRoomOffersSharing() throws Exception {
        String[] a = me("ann"), b = user("bea");
        // The viewer admins a public room and a private one with another member; edit "1" with
        // roomId opens each in the form.
        String open = room(a, "Open", false, 1), closed = room(a, "Closed", true, 1, b[1]);
        CreateRoomActivity form = form(new Intent().putExtra("edit", "1").putExtra("roomId", open), "fr");
        waitFor(() -> text(form, R.id.create_room).equals("Update Room"));
        View share = form.findViewById(R.id.share_room_layout);
        // Only the public room shows the share layout.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The shared text is the braveza.link_url property followed by "1".
        assertEquals(System.getProperty("braveza.link_url") + "1", shared(form));
        CreateRoomActivity other = form(new Intent().putExtra("edit", "1").putExtra("roomId", closed), "fr");
        waitFor(() -> text(other, R.id.create_room).equals("Update Room"));
        assertEquals(View.GONE, other.findViewById(R.id.share_room_layout).getVisibility());
    }

    // ---- the checks and error paths these jobs rest on ----

    private static Dialog dialog() {
        // Waits for any showing dialog, used for custom layouts that have no standard message
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert now shown (the loading dialogs have none). */
    private static String alert() {
        // The message view check lets the wait pass over a showing loading dialog until the alert
        // takes its place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The form's checks in the order it makes them, the two-category limit, the camera refusal and the room limit. */
    @Test
    public void createRoomChecksAndTheirMessages() throws Exception {
        // The form checks the name first and then the image, each with its own toast.
        String[] a = me("ann");
        CreateRoomActivity form = form(new Intent().putExtra("edit", "0"), "fr");
        View create = form.findViewById(R.id.create_room);
        create.performClick();
        toast(str(R.string.enter_the_roomName));
        type(form, R.id.room_name, "Jazz");
        create.performClick();
        toast(str(R.string.enter_the_roomImage));

        form.findViewById(R.id.room_image_thumbnail).performClick();
        ShadowActivity.PermissionsRequest p = shadowOf(form).getLastRequestedPermission();
        // Of the three requested permissions the first is refused (-1, PERMISSION_DENIED) and the
        // others are granted (0), which brings up the cameraMsg alert.
        form.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[]{-1, 0, 0});
        assertEquals(str(R.string.cameraMsg), alert());
        ShadowDialog.getLatestDialog().dismiss();
        // takePicture then asks again and grants them all.
        takePicture(form);

        // Private with no friend stops at add_the_friend; public with no category stops at
        // select_the_category.
        check(form, R.id.room_type, true);
        create.performClick();
        toast(str(R.string.add_the_friend));
        check(form, R.id.room_type, false);
        create.performClick();
        toast(str(R.string.select_the_category));
        RecyclerView cats = list(form, R.id.room_category_list, 3);
        // Three category clicks: the first two are added and the third is refused with
        // max_two_category.
        for (int i = 0; i < 3; i++) row(cats, i).findViewById(R.id.room_cateName).performClick();
        toast(str(R.string.max_two_category));
        // Premium with an empty price gives select_price, a price of 0 gives select_min_price, and
        // the form stays open.
        check(form, R.id.premium_post_toggle, true);
        create.performClick();
        toast(str(R.string.select_price));
        type(form, R.id.premium_price, "0");
        create.performClick();
        toast(str(R.string.select_min_price));
        assertFalse(form.isFinishing());

        // Four rooms reach the limit, so addRoom shows an alert naming it, with the count 4,
        // instead of opening the form.
        for (int i = 0; i < 4; i++) room(a, "R" + i, false, 1);
        BaseActivity base = tab(R.id.tab_account);
        rooms(base);
        base.findViewById(R.id.addRoom).performClick();
        assertTrue(alert().contains("room limits (4)"));
        // Every remaining started intent has no component, so none of them opened a screen.
        for (Intent i; (i = shadowOf(base).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    /** Editing: a premium room priced from a country whose currency is not supported is saved after the notice (not created
     * again), and a room keeps at least one category. */
    @Test
    public void editChecksCurrencyNoticeAndLastCategory() throws Exception {
        String[] a = me("ann");
        // Made directly as a premium room priced 5 in eur with one category.
        String jazz = call(a[0], "createroom", "roomname", "Jazz", "roomimage", "http://127.0.0.1:1/j.jpg", "is_private", "0",
                "is_premium", "1", "cost", "5", "currency_type", "eur", "public_access", "0",
                "room_category", new JSONArray().put(new JSONObject().put("id", 1))).optString("room_id");
        // Opened with a br SIM, whose currency brings the not-supported notice on saving.
        CreateRoomActivity form = form(new Intent().putExtra("edit", "1").putExtra("roomId", jazz), "br");
        waitFor(() -> text(form, R.id.create_room).equals("Update Room"));
        RecyclerView cats = list(form, R.id.room_category_list, 1);
        // Clicking the only selected category tries to remove it and is refused.
        row(cats, 0).findViewById(R.id.room_cateName).performClick();
        toast("A room needs at least one category");
        row(cats, 1).findViewById(R.id.room_cateName).performClick();
        toast("Category added");
        row(cats, 2).findViewById(R.id.room_cateName).performClick();
        toast(str(R.string.max_two_category)); // the refused removal left the count at two
        type(form, R.id.premium_price, "7");
        form.findViewById(R.id.create_room).performClick();
        // The notice's positive button saves the update: the cost becomes 7, and searching still
        // finds one Jazz, so no second room was made.
        assertTrue(alert().contains("not supported"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        toast("Room updated");
        assertEquals("7", view(a, jazz).optString("cost"));
        assertEquals(1, call(a[0], "searchrooms", "key", "Jazz").optJSONArray("results").length());
    }

    /** Editing a private premium room whose price has cents saves it. */
    @Test
    public void editPrivateRoomWithDecimalPrice() throws Exception {
        String[] a = me("ann"), b = user("bea");
        // A private premium room priced 4.99 in eur with one contributor; the update with the
        // decimal price goes through.
        String club = call(a[0], "createroom", "roomname", "Club", "roomimage", "http://127.0.0.1:1/c.jpg", "is_private", "1",
                "is_premium", "1", "cost", "4.99", "currency_type", "eur", "public_access", "0",
                "room_category", new JSONArray().put(new JSONObject().put("id", 1)),
                "room_invites", new JSONArray().put(new JSONObject().put("user_id", b[1]).put("post_access", "1"))).optString("room_id");
        CreateRoomActivity form = form(new Intent().putExtra("edit", "1").putExtra("roomId", club), "fr");
        waitFor(() -> text(form, R.id.create_room).equals("Update Room"));
        type(form, R.id.room_name, "Club Night");
        form.findViewById(R.id.create_room).performClick();
        toast("Room updated");
        assertEquals("Club Night", view(a, club).optString("room_name"));
    }

    /** A private room that the user is not in is not available; an empty room says so. */
    @Test
    public void roomPageErrors() throws Exception {
        me("ann");
        String[] b = user("bea");
        // Secret is private with only its admin as a member, so the viewer gets the Room not
        // available dialog, whose back button finishes the page; Empty has no posts and shows
        // room_msg.
        String secret = room(b, "Secret", true, 1, b[1]), empty = room(b, "Empty", false, 1);
        SingleRoomActivity closed = open(SingleRoomActivity.class, roomIntent(secret));
        Dialog gone = dialog();
        assertEquals("Room not available", text(gone, R.id.label));
        gone.findViewById(R.id.back).performClick();
        assertTrue(closed.isFinishing());
        SingleRoomActivity none = open(SingleRoomActivity.class, roomIntent(empty));
        View error = none.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.room_msg), text(error, R.id.error_text));
    }

    /** Search: a blank keyword is refused and no match says so. */
    @Test
    public void searchChecks() throws Exception {
        me("ann");
        SearchRooms rooms = open(SearchRooms.class, new Intent().putExtra("type", "1"));
        TextView box = rooms.findViewById(R.id.search_room);
        // A blank keyword sent with IME_ACTION_SEARCH is refused with a toast.
        box.setText(" ");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        toast("Please, Enter the search keyword.");
        View error = rooms.findViewById(R.id.error_layout);
        // Typing alone runs the search, and no match shows search_no_rooms.
        box.setText("zzz");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.search_no_rooms), text(error, R.id.error_text));
    }
}
