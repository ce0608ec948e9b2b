/*
 * Robolectric tests that drive the app's post screens (home feed, composer, post detail with its
 * comments, room and profile lists) against a backend that each test seeds through call() before
 * logging in with session(). A typical test creates accounts and content on the server, builds an
 * activity, acts on it through the helpers at the bottom (row lookup with a forced layout, a
 * finger hold, a span tap, a scroll-state change, a refresh pull), waits with waitFor for the
 * asynchronous loads, then checks both the views and what the server holds afterwards. Several
 * steps write or read static fields of the activities (the composer dialog and its file paths, the
 * tag list, the detail screen's dialog), so they depend on the screen that sets them having run
 * first. freshStart runs before each test to put the shadow media player and audio manager in a
 * usable state.
 */
package com.braveza;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.VideoRedirectActivity;
import com.braveza.Activity.VoizITActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.junit.Before;

import backend.Purchases;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post jobs: compose, feed, detail and comments, likes and reactions, delete, report, links, share. */
public class PostJobsTest extends AppTest {

    /**
     * A fresh start: the reload flags and the event bus (no screens of earlier tests subscribed) as a new process
     * has them; the device's player takes any stream (one second long, prepared at once) and its music volume is up.
     */
    @Before
    public void freshStart() throws Exception {
        // The provider ignores the source, so every data source the app sets on a MediaPlayer gets
        // this info without registering each URL or temp file one by one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Flags 0 changes the volume without showing any volume UI.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    /**
     * Covers the whole compose path from the home screen: recording dialog, composer with a
     * hashtag and a tagged person, vanishing switch, upload, then the new post in the feed and on
     * the server.
     */
    @Test
    public void composeScrollPostWithHashtagTagAndMediaShowsInFeed() throws Exception {
        String[] bob = account("bob");
        // The other account's post tagged #music gives the composer's category list an entry to
        // match, and makes the hashtag query at the end return two posts.
        call(bob[0], "newscrollpost_category", new JSONObject().put("post_name", "tune #music").put("post_url", "x"));
        String[] ann = account("ann");
        // From here on the screens act as the first account; its token and id are the two entries
        // account() returned, token first.
        session(ann[0], ann[1], "ann");
        ActivityController<BaseActivity> base = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity home = base.get();
        // The post button asks for the three RECORD permissions; the answer is handed in directly
        // with request code 101, and each zero is PERMISSION_GRANTED, in RECORD's order.
        home.findViewById(R.id.base_post).performClick();
        home.onRequestPermissionsResult(101, RECORD, new int[]{0, 0, 0});
        // what the recording dialog holds after a recording and a picked picture
        BaseActivity.voicePath = file("voice1.m4a", "VOICE");
        BaseActivity.path = file("pic1.jpg", "IMAGE");
        // NEXT starts the composer with the paths just set; next() fetches that started activity
        // from the home screen.
        BaseActivity.customDialog.findViewById(R.id.post_nxt).performClick();
        VoizITActivity vz = next(home, VoizITActivity.class);
        // The category list arrives asynchronously; typing in the tag search before it holds
        // "music" would leave the tag list empty and row 0 missing.
        waitFor(() -> VoizITActivity.wholeArray.contains("music"));

        EditText detail = vz.findViewById(R.id.voiz_details);
        // The trailing '#' is where the picked tag goes: after typing "mus" and picking the first
        // match the description reads "Nice day #music".
        detail.setText("Nice day #");
        ((EditText) vz.findViewById(R.id.search_tag)).setText("mus");
        RecyclerView tags = vz.findViewById(R.id.tagList);
        row(tags, 0).itemView.findViewById(R.id.tag_name).performClick();
        assertEquals("Nice day #music", detail.getText().toString());

        // The search for "bo" matches the other account, its check mark selects it, and closing
        // the sheet keeps the selection, which later shows as " @bob" after the title.
        vz.findViewById(R.id.tag_user_btn).performClick();
        ((EditText) vz.findViewById(R.id.search_room)).setText("bo");
        RecyclerView people = vz.findViewById(R.id.contact_list);
        // The people list gets its adapter only when the search result arrives.
        waitFor(() -> people.getAdapter() != null);
        row(people, 0).itemView.findViewById(R.id.ic_checked).performClick();
        vz.findViewById(R.id.btn_close).performClick();
        ((Switch) vz.findViewById(R.id.vanishing_on_off)).setChecked(true);

        // Sending uploads the recording and picture and closes the composer; the toast is read
        // once the composer is finishing, so it is the success message rather than an earlier one.
        vz.findViewById(R.id.postVoice).performClick();
        waitFor(vz::isFinishing);
        assertEquals("Your post has been shared", ShadowToast.getTextOfLatestToast());

        // The home screen fetches the feed again on this pause and resume; without it the list
        // would keep its state from before the post.
        base.pause().resume();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        waitFor(() -> count(feed) == 1);
        // The title row joins the description with the tagged user's name.
        assertEquals("Nice day #music @bob", text(row(feed, 0).itemView, R.id.postTitle));
        JSONObject p = call(ann[0], "myscroll", new JSONObject()).getJSONArray("list_of_scrolls").getJSONObject(0);
        // get() downloads the stored file; matching the exact content file() wrote shows the
        // recording went to post_url and the picture to post_thumb, not swapped.
        assertEquals("VOICE", get(p.getString("post_url")));
        assertEquals("IMAGE", get(p.getString("post_thumb")));
        // The vanishing switch turned on above arrives as "1".
        assertEquals("1", p.getString("is_vanish"));
        // Two: the seeded post and the new one both carry #music.
        assertEquals(2, call(ann[0], "hashtag", new JSONObject().put("categoryname", "music")).getJSONArray("all_posts").length());
    }

    /**
     * A video post is confirmed in a dialog before anything is uploaded; after the positive button
     * the video and its thumbnail land in their own fields.
     */
    @Test
    public void composeVideoPostAsksThenUploadsThumbnailAndVideo() throws Exception {
        String[] ann = account("ann");
        session(ann[0], ann[1], "ann");
        // as BaseActivity's NEXT hands over a picked video (its thumbnail in voice_image)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VoizITActivity.class).putExtra("voicePath", "").putExtra("post_type", "1")
                .putExtra("post_id", "").putExtra("voice_image", file("thumb.jpg", "THUMB")).putExtra("soundRecord", "0")
                .putExtra("video_path", file("clip.mp4", "VIDEO")).putExtra("type", "video").putExtra("activity", "base");
        // setup() runs create, start and resume, so the composer reads these extras as if
        // BaseActivity had started it; the empty voicePath with soundRecord "0" means no
        // recording.
        VoizITActivity vz = Robolectric.buildActivity(VoizITActivity.class, i).setup().get();
        ((EditText) vz.findViewById(R.id.voiz_details)).setText("my clip");
        vz.findViewById(R.id.postVoice).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The composer finishes only after the confirm and the uploads.
        waitFor(vz::isFinishing);
        JSONObject p = call(ann[0], "myscroll", new JSONObject()).getJSONArray("list_of_scrolls").getJSONObject(0);
        // is_video is "1", and each stored file matches the content written for it.
        assertEquals("1", p.getString("is_video"));
        assertEquals("VIDEO", get(p.getString("video_url")));
        assertEquals("THUMB", get(p.getString("post_thumb")));
    }

    /**
     * Same video path as above, but with soundRecord "1" and a real voicePath, so the recording
     * and the video are both uploaded.
     */
    @Test
    public void composeVideoPostWithAVoiceRecordingUploadsBoth() throws Exception {
        String[] ann = account("ann");
        session(ann[0], ann[1], "ann");
        // as BaseActivity's NEXT hands over a picked video and a recording made in the same dialog
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VoizITActivity.class).putExtra("voicePath", file("voice2.m4a", "VOICE"))
                .putExtra("post_type", "1").putExtra("post_id", "").putExtra("voice_image", file("thumb.jpg", "THUMB")).putExtra("soundRecord", "1")
                .putExtra("video_path", file("clip.mp4", "VIDEO")).putExtra("type", "video").putExtra("activity", "base");
        VoizITActivity vz = Robolectric.buildActivity(VoizITActivity.class, i).setup().get();
        ((EditText) vz.findViewById(R.id.voiz_details)).setText("my clip");
        vz.findViewById(R.id.postVoice).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(vz::isFinishing);
        JSONObject p = call(ann[0], "myscroll", new JSONObject()).getJSONArray("list_of_scrolls").getJSONObject(0);
        assertEquals("1", p.getString("is_video"));
        // The recording goes to post_url while the video goes to video_url.
        assertEquals("VOICE", get(p.getString("post_url")));
        assertEquals("VIDEO", get(p.getString("video_url")));
    }

    /**
     * A room post handed over as from SingleRoomActivity, then a voice comment on it recorded from
     * the post detail screen.
     */
    @Test
    public void roomPostAndCommentFromTheComposer() throws Exception {
        String[] ann = account("ann");
        session(ann[0], ann[1], "ann");
        // createroom returns the new room's id; the category is a JSON array string with one id.
        String room = call(ann[0], "createroom", new JSONObject().put("roomname", "Jazz").put("room_category", "[{\"id\":1}]")).getString("room_id");
        // as SingleRoomActivity's NEXT hands a recorded room post over
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VoizITActivity.class).putExtra("voicePath", file("v2.m4a", "ROOMVOICE"))
                .putExtra("room_id", room).putExtra("post_type", "0").putExtra("post_id", "").putExtra("voice_image", "")
                .putExtra("soundRecord", "1").putExtra("video_path", "").putExtra("type", "image").putExtra("activity", "single");
        // post_type "0" with activity "single" and a room_id send the post to the room rather than
        // the scroll feed, as the detailrooms query below shows.
        VoizITActivity vz = Robolectric.buildActivity(VoizITActivity.class, i).setup().get();
        ((EditText) vz.findViewById(R.id.voiz_details)).setText("room talk");
        vz.findViewById(R.id.postVoice).performClick();
        waitFor(vz::isFinishing);
        // Index 0 is the only post in the new room.
        JSONObject p = call(ann[0], "detailrooms", new JSONObject().put("room_id", room)).getJSONArray("all_posts").getJSONObject(0);
        assertEquals("room talk", p.getString("post_name"));
        assertEquals("ROOMVOICE", get(p.getString("post_url")));

        ActivityController<PostDetailActivity> pd = detail(p.getString("post_id"));
        // The header loads asynchronously; acting before the title shows would act on an empty
        // screen.
        waitFor(() -> text(pd.get().findViewById(android.R.id.content), R.id.postTitle).equals("room talk"));
        // right_icon starts the comment flow, which asks for the recording permissions.
        pd.get().findViewById(R.id.right_icon).performClick();
        // The permission result is delivered between pause and resume, the order Android uses when
        // its permission prompt covers the screen; the dialog read below is
        // PostDetailActivity.customDialog.
        pd.pause();
        pd.get().onRequestPermissionsResult(101, RECORD, new int[]{0, 0, 0});
        pd.resume();
        View mic = PostDetailActivity.customDialog.findViewById(R.id.mic_layout);
        // A long click then a click on the mic layout is the sequence that ends with the composer
        // opened for a comment.
        mic.performLongClick();
        mic.performClick();
        VoizITActivity comment = next(pd.get(), VoizITActivity.class);
        ((EditText) comment.findViewById(R.id.voiz_details)).setText("great #solo");
        comment.findViewById(R.id.postVoice).performClick();
        waitFor(comment::isFinishing);
        assertEquals("Your comment has been added", ShadowToast.getTextOfLatestToast());
        // Pause and resume make the detail screen load its comments again, now with the new one.
        pd.pause().resume();
        RecyclerView list = pd.get().findViewById(R.id.single_room_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("great #solo", text(row(list, 0).itemView, R.id.postTitle));
        // The header's comment count follows the new comment: one.
        assertEquals("1", text(pd.get().findViewById(android.R.id.content), R.id.comments_count));
    }

    /**
     * The feed comes in pages of ten, newest first: eleven posts give ten rows, a scroll to the
     * end adds the eleventh, and a pull starts again from the first page.
     */
    @Test
    public void feedPagesOnScrollAndRefreshesOnPull() throws Exception {
        String[] ann = account("ann");
        for (int k = 1; k <= 11; k++) scrollPost(ann[0], "post " + k);
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        // Ten of eleven posts on the first page, with "post 11", the newest, on top.
        waitFor(() -> count(feed) == 10);
        assertEquals("post 11", text(row(feed, 0).itemView, R.id.postTitle));
        dragToEnd(feed);
        waitFor(() -> count(feed) == 11);
        // The second page holds only "post 1", at index 10.
        assertEquals("post 1", text(row(feed, 10).itemView, R.id.postTitle));

        for (int k = 12; k <= 23; k++) scrollPost(ann[0], "post " + k);
        // Twelve more posts make 23; the pull reloads the first page, so the list drops back to
        // ten rows headed by "post 23".
        pull(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> count(feed) == 10 && text(row(feed, 0).itemView, R.id.postTitle).equals("post 23"));
        dragToEnd(feed); // one scroll, one page, however often the list was reloaded
        // Waiting for at least twenty, then settling and checking exactly twenty, catches a page
        // appended twice: 10 + 10 passes, 30 would not.
        waitFor(() -> count(feed) >= 20);
        settle();
        assertEquals(20, count(feed));
    }

    /**
     * A post with 21 comments: ten from the other account, then the viewer's own with a picture
     * and a tagged user, then ten more, so the viewer's comment is the eleventh.
     */
    @Test
    public void postDetailPagesCommentsLikesDeletesAndShowsTaggedUsers() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        String post = scrollPost(ann[0], "hello");
        for (int k = 1; k <= 10; k++) call(bob[0], "add_comments", new JSONObject().put("post_id", post).put("post_description", "c" + k));
        call(ann[0], "add_comments", new JSONObject().put("post_id", post).put("post_description", "mine")
                .put("comment_image", "http://127.0.0.1:1/c.jpg").put("tagged_users", "[{\"user_id\":\"" + bob[1] + "\"}]"));
        for (int k = 11; k <= 20; k++) call(bob[0], "add_comments", new JSONObject().put("post_id", post).put("post_description", "c" + k));
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        waitFor(() -> count(feed) == 1);
        row(feed, 0).itemView.findViewById(R.id.commentLayout).performClick();
        PostDetailActivity pd = next(home, PostDetailActivity.class);
        RecyclerView list = pd.findViewById(R.id.single_room_list);
        // Comments come ten per page in the order they were added, so the first page is c1 to c10.
        waitFor(() -> count(list) == 10);
        assertEquals("hello", text(pd.findViewById(android.R.id.content), R.id.postTitle));
        // The header counts all 21 comments, not just the loaded page.
        assertEquals("21", text(pd.findViewById(android.R.id.content), R.id.comments_count));
        dragToEnd(list);
        waitFor(() -> count(list) == 20);
        // After the second page the viewer's comment sits at index 10, its text followed by the
        // tagged name.
        assertEquals("mine @bob", text(row(list, 10).itemView, R.id.postTitle));

        View first = row(list, 0).itemView;
        // On comment rows the heart itself, lottieView, takes the tap; count and icon change at
        // once, while the server catches up later, hence the waitFor.
        first.findViewById(R.id.lottieView).performClick();
        assertEquals("1", text(first, R.id.like_count));
        assertEquals(R.drawable.ic_favorite_fill, icon(first.findViewById(R.id.lottieView)));
        waitFor(() -> comment(ann[0], post, 0).optString("comment_like_flag").equals("1"));

        // The thumbnail of the comment with a picture opens a dialog that lists its tagged users.
        row(list, 10).itemView.findViewById(R.id.post_thumbnail).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        RecyclerView tagged = image.findViewById(R.id.showing_tagged_list);
        waitFor(() -> count(tagged) == 1);
        assertEquals("bob", text(row(tagged, 0).itemView, R.id.user_name));
        image.findViewById(R.id.close_btn).performClick();

        // A long press on the viewer's own comment asks to delete it; yes removes it.
        row(list, 10).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> count(list) == 19); // one comment is still on the server's third page
        // The header and the server both count 20 after the delete.
        assertEquals("20", text(pd.findViewById(android.R.id.content), R.id.comments_count));
        assertEquals("20", call(ann[0], "Detail_post", new JSONObject().put("post_id", post)).getString("total_comments"));
    }

    /**
     * Like, react and unlike on a followed author's post in the feed, then a reaction from the
     * post detail header; like() reads likeflag/reaction_id from the server.
     */
    @Test
    public void likeReactAndUnlikeFollowCountsAndIcons() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        String post = scrollPost(bob[0], "song");
        // Following the author puts the post in the viewer's feed.
        call(ann[0], "follow", new JSONObject().put("follow_id", bob[1]));
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        waitFor(() -> count(feed) == 1);
        View r = row(feed, 0).itemView;
        // A plain tap likes with reaction id 1: count 1, filled heart, server "1/1".
        r.findViewById(R.id.like).performClick();
        assertEquals("1", text(r, R.id.like_count));
        assertEquals(R.drawable.ic_favorite_fill, icon(r.findViewById(R.id.lottieView)));
        waitFor(() -> like(ann[0], post).equals("1/1"));

        // A long press opens the reaction bar as a popup window; picking the view named three
        // keeps one like but changes the icon, and the server then holds reaction id 4.
        r.findViewById(R.id.like).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.three).performClick();
        assertEquals("1", text(r, R.id.like_count));
        assertEquals(R.drawable.cheers_drink, icon(r.findViewById(R.id.lottieView)));
        waitFor(() -> like(ann[0], post).equals("1/4"));

        // Tapping a post that has a reaction removes the like altogether: count 0, outlined heart,
        // server "0/0".
        r.findViewById(R.id.like).performClick();
        assertEquals("0", text(r, R.id.like_count));
        assertEquals(R.drawable.ic_favorite_border, icon(r.findViewById(R.id.lottieView)));
        waitFor(() -> like(ann[0], post).equals("0/0"));

        PostDetailActivity pd = detail(post).get();
        View top = pd.findViewById(android.R.id.content);
        waitFor(() -> text(top, R.id.postTitle).equals("song"));
        // The detail header's heart takes the same long press; its view named six is stored as
        // reaction id 7.
        top.findViewById(R.id.like).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.six).performClick();
        assertEquals("1", text(top, R.id.like_count));
        assertEquals(R.drawable.bullshit, icon(top.findViewById(R.id.lottieView)));
        waitFor(() -> like(ann[0], post).equals("1/7"));
    }

    /**
     * A real press, a one second hold and a lift must count one like with the picked reaction on
     * four kinds of rows and leave a liked post alone on the detail header when nothing is picked.
     */
    @Test
    public void pressHoldLiftOnAHeartCountsOneReactionOnFeedProfileRoomCommentRowsAndPostDetail() throws Exception {
        String[] ann = account("ann"), bob = account("bob"), carl = account("carl");
        // Both posts are the followed author's; the newer one tops the viewer's feed and the older
        // one gets a comment to react on.
        String older = scrollPost(bob[0], "older"), newer = scrollPost(bob[0], "newer");
        // A post by an account the viewer does not follow, reached through its profile list.
        scrollPost(carl[0], "carl's");
        call(bob[0], "add_comments", new JSONObject().put("post_id", older).put("post_description", "nice"));
        String room = call(bob[0], "createroom", new JSONObject().put("roomname", "Jazz").put("room_category", "[{\"id\":1}]")).getString("room_id");
        call(bob[0], "newroompost", new JSONObject().put("room_id", room).put("post_name", "in room").put("post_url", "x"));
        call(ann[0], "follow", new JSONObject().put("follow_id", bob[1]));
        session(ann[0], ann[1], "ann");
        RecyclerView feed = Robolectric.buildActivity(BaseActivity.class).setup().get().findViewById(R.id.scroll_list);
        // Row 0 of the feed is "newer", so the check below expects its reaction on the server.
        holdReactAndCount(feed, 0, R.id.like);
        RecyclerView profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userId", carl[1])).setup().get().findViewById(R.id.scroll_list);
        holdReactAndCount(profile, 0, R.id.like);
        Intent page = new Intent().putExtra("room_id", room).putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("post_id", "0");
        holdReactAndCount(Robolectric.buildActivity(SingleRoomActivity.class, page).setup().get().findViewById(R.id.single_room_list), 0, R.id.like);
        // On the older post's detail screen, row 0 is its single comment, whose heart is
        // lottieView.
        holdReactAndCount(detail(older).get().findViewById(R.id.single_room_list), 0, R.id.lottieView);
        // The feed reaction lands on "newer" as "1/4", and the comment reaction counts one like.
        waitFor(() -> like(ann[0], newer).equals("1/4") && comment(ann[0], older, 0).optString("comment_likes").equals("1"));
        // On the post detail screen's own heart, a liked post stays liked when the popup closes unchosen.
        call(ann[0], "add_remove_likes", new JSONObject().put("post_id", older).put("status", "1").put("reaction_id", "1"));
        PostDetailActivity pd = detail(older).get();
        waitFor(() -> text(pd.findViewById(android.R.id.content), R.id.postTitle).equals("older"));
        hold(pd.findViewById(R.id.like));
        // Dismissing the popup without a choice must leave the stored like and reaction unchanged:
        // still "1/1".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        settle();
        assertEquals("1/1", like(ann[0], older));
    }

    /**
     * Own posts can be deleted, and reporting another author's post blocks that author.
     */
    @Test
    public void deleteOwnPostAndBlockAnAuthorHidesTheirPosts() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        scrollPost(ann[0], "mine");
        scrollPost(bob[0], "b1");
        scrollPost(bob[0], "b2");
        call(ann[0], "follow", new JSONObject().put("follow_id", bob[1]));
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        // Newest first, the feed shows b2, b1 and the viewer's own post in row 2.
        waitFor(() -> count(feed) == 3);
        // The delete button asks for confirmation; yes removes the row, leaving b2 and b1.
        row(feed, 2).itemView.findViewById(R.id.deletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> count(feed) == 2);
        assertEquals("b1", text(row(feed, 1).itemView, R.id.postTitle));

        // The warning button on b1 blocks its author after confirmation.
        row(feed, 1).itemView.findViewById(R.id.warningPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Only the reported row leaves the list at once; the author's other post stays until
        // reload.
        waitFor(() -> count(feed) == 1);
        assertEquals("User blocked", ShadowToast.getTextOfLatestToast());
        // After the pull the server returns no posts for this viewer, since the followed author is
        // blocked and the own post is gone, so the empty-state layout replaces the list.
        pull(home.findViewById(R.id.swipe_refresh_layout));
        View error = home.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No posts yet.", text(error, R.id.error_text));
        assertEquals(View.GONE, feed.getVisibility());
    }

    /**
     * Opening a picture, playing a post and a comment, and starting a video each count on the
     * server.
     */
    @Test
    public void listenAndViewCountsAndTaggedUsers() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        // An audio post with a picture and one tagged user, plus one voice comment on it.
        String audio = call(ann[0], "newscrollpost_category", new JSONObject().put("post_name", "hear").put("post_url", "http://127.0.0.1:1/a.m4a")
                .put("post_thumb", "http://127.0.0.1:1/p.jpg").put("tagged_users", "[{\"user_id\":\"" + bob[1] + "\"}]")).getString("post_id");
        call(ann[0], "add_comments", new JSONObject().put("post_id", audio).put("post_url", "http://127.0.0.1:1/c.m4a"));
        String video = call(ann[0], "newscrollpost_category", new JSONObject().put("post_name", "see").put("is_video", "1")
                .put("video_url", "http://127.0.0.1:1/v.mp4")).getString("post_id");
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        waitFor(() -> count(feed) == 2);
        // Row 1 is the audio post, since the video one is newer; its thumbnail opens the picture
        // dialog.
        row(feed, 1).itemView.findViewById(R.id.post_thumbnail).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, image.findViewById(R.id.tag_people).getVisibility());
        RecyclerView tagged = image.findViewById(R.id.showing_tagged_list);
        waitFor(() -> count(tagged) == 1);
        assertEquals("bob", text(row(tagged, 0).itemView, R.id.user_name));
        // Opening the picture already counts one view.
        waitFor(() -> views(ann[0], audio).equals("1"));
        image.findViewById(R.id.close_btn).performClick();

        ActivityController<PostDetailActivity> pd = detail(audio);
        View top = pd.get().findViewById(android.R.id.content);
        RecyclerView list = pd.get().findViewById(R.id.single_room_list);
        waitFor(() -> count(list) == 1);
        // Playing from the detail header adds a second view; the shadow player accepts these URLs
        // because of the provider set in freshStart.
        top.findViewById(R.id.scroll_play_btn).performClick();
        waitFor(() -> views(ann[0], audio).equals("2"));
        // The comment row's play button counts a listen on the comment, not a view on the post.
        row(list, 0).itemView.findViewById(R.id.scroll_play_btn).performClick();
        waitFor(() -> comment(ann[0], audio, 0).optString("comment_listens").equals("1"));
        // The screen shows the new numbers only after it reloads on pause and resume.
        pd.pause().resume();
        waitFor(() -> text(top, R.id.listen_video).equals("2") && text(row(list, 0).itemView, R.id.listen_voice).equals("1"));

        PostDetailActivity vd = detail(video).get();
        // The video play button appears once the detail load marks the post as a video.
        waitFor(() -> vd.findViewById(R.id.video_play_btn).getVisibility() == View.VISIBLE);
        vd.findViewById(R.id.video_play_btn).performClick();
        // Playing hands over to VideoRedirectActivity, and that counts the video's first view.
        next(vd, VideoRedirectActivity.class);
        waitFor(() -> views(ann[0], video).equals("1"));
    }

    /**
     * Links inside a post title open the hashtag list and the tagged profile; a room post's room
     * name opens the room.
     */
    @Test
    public void linksOpenTaggedProfileHashtagFeedAndRoom() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        String room = call(ann[0], "createroom", new JSONObject().put("roomname", "Jazz").put("room_category", "[{\"id\":1}]")).getString("room_id");
        String roomPost = call(ann[0], "newroompost", new JSONObject().put("room_id", room).put("post_name", "in room").put("post_url", "x")).getString("post_id");
        call(ann[0], "newscrollpost_category", new JSONObject().put("post_name", "hi #music").put("post_url", "x")
                .put("tagged_users", "[{\"user_id\":\"" + bob[1] + "\"}]"));
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        waitFor(() -> count(feed) == 1);
        TextView title = row(feed, 0).itemView.findViewById(R.id.postTitle);
        assertEquals("hi #music @bob", title.getText().toString());
        // tap() calls the span's onClick directly, as LinkMovementMethod would after a touch.
        tap(title, "#music");
        SingleRoomActivity tag = next(home, SingleRoomActivity.class);
        // The hashtag list holds only the scroll post; the room post has no #music.
        waitFor(() -> count(tag.findViewById(R.id.single_room_list)) == 1);
        assertEquals("#music", text(tag.findViewById(android.R.id.content), R.id.headerLabel));
        // The same title view serves both links; its spans still work after the hashtag screen has
        // opened.
        tap(title, "@bob");
        ProfileActivity profile = next(home, ProfileActivity.class);
        waitFor(() -> text(profile.findViewById(android.R.id.content), R.id.user_name).equals("bob"));

        PostDetailActivity pd = detail(roomPost).get();
        TextView roomName = pd.findViewById(R.id.scroll_room_name);
        // The room name shows once the post has loaded and only because it belongs to a room.
        waitFor(() -> roomName.getVisibility() == View.VISIBLE);
        roomName.performClick();
        SingleRoomActivity opened = next(pd, SingleRoomActivity.class);
        waitFor(() -> text(opened.findViewById(android.R.id.content), R.id.headerLabel).equals("Jazz"));
        // The room holds only its one post.
        assertEquals(1, count(opened.findViewById(R.id.single_room_list)));
    }

    /**
     * A tag like "#C#" keeps its closing '#', in both the header and the comment row text.
     */
    @Test
    public void aHashtagEndingInHashShowsInThePostDetailHeaderAndCommentRows() throws Exception {
        String[] ann = account("ann");
        String post = scrollPost(ann[0], "learning #C#");
        call(ann[0], "add_comments", new JSONObject().put("post_id", post).put("post_description", "me too #C#"));
        session(ann[0], ann[1], "ann");
        PostDetailActivity pd = detail(post).get();
        RecyclerView list = pd.findViewById(R.id.single_room_list);
        waitFor(() -> count(list) == 1);
        assertEquals("learning #C#", text(pd.findViewById(android.R.id.content), R.id.postTitle));
        assertEquals("me too #C#", text(row(list, 0).itemView, R.id.postTitle));
    }

    /**
     * The expected text is the link base from the braveza.link_url system property followed by the
     * suffix each check names, first from a feed row, then from the detail screen.
     */
    @Test
    public void shareHandsALinkToTheChooser() throws Exception {
        String[] ann = account("ann");
        String post = scrollPost(ann[0], "share me");
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        waitFor(() -> count(feed) == 1);
        row(feed, 0).itemView.findViewById(R.id.post_share).performClick();
        assertEquals(System.getProperty("braveza.link_url") + "1", shared(home));
        PostDetailActivity pd = detail(post).get();
        waitFor(() -> text(pd.findViewById(android.R.id.content), R.id.postTitle).equals("share me"));
        pd.findViewById(R.id.post_share).performClick();
        assertEquals(System.getProperty("braveza.link_url") + "2", shared(pd));
    }

    /**
     * Composer guards: no media, a blank description, a description over the limit, and a person
     * search that ignores case.
     */
    @Test
    public void composerChecksEmptyTooLongAndMediaLessPostsAndFindsPeopleInAnyCase() throws Exception {
        String[] ann = account("ann");
        account("bob");
        session(ann[0], ann[1], "ann");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        home.findViewById(R.id.base_post).performClick();
        home.onRequestPermissionsResult(101, RECORD, new int[]{0, 0, 0});
        // NEXT without a recording or picture refuses with a toast and stays on the dialog.
        BaseActivity.customDialog.findViewById(R.id.post_nxt).performClick();
        assertEquals("The post should contain atleast one video/image/audio", ShadowToast.getTextOfLatestToast());
        // With a picture path set, NEXT opens the composer.
        BaseActivity.path = file("pic3.jpg", "IMG");
        BaseActivity.customDialog.findViewById(R.id.post_nxt).performClick();
        VoizITActivity vz = next(home, VoizITActivity.class);

        EditText detail = vz.findViewById(R.id.voiz_details);
        View send = vz.findViewById(R.id.postVoice);
        // Only spaces count as an empty description.
        detail.setText("   ");
        send.performClick();
        assertEquals("Please enter a description.", ShadowToast.getTextOfLatestToast());
        // 301 NUL chars turned into 'a's: one over the 300 limit, so the counter shows 300 - 301 =
        // -1, a toast warns and send is disabled.
        detail.setText(new String(new char[301]).replace('\0', 'a'));
        assertEquals("-1", text(vz.findViewById(android.R.id.content), R.id.count_text));
        assertEquals("You have reached the character limit.", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isEnabled());
        // Back under the limit, send comes back on and the counter shows 300 - 2 = 298.
        detail.setText("ok");
        assertTrue(send.isEnabled());
        assertEquals("298", text(vz.findViewById(android.R.id.content), R.id.count_text));

        vz.findViewById(R.id.tag_user_btn).performClick();
        ((EditText) vz.findViewById(R.id.search_room)).setText("BO");
        RecyclerView people = vz.findViewById(R.id.contact_list);
        // Upper-case "BO" still finds the lower-case name.
        waitFor(() -> count(people) == 1);
        assertEquals("bob", text(row(people, 0).itemView, R.id.user_name));
        assertEquals("0", call(ann[0], "myscroll", new JSONObject()).getString("success")); // nothing was posted
    }

    /**
     * Each error or refused action here shows the user a toast or a dialog.
     */
    @Test
    public void failuresAndRefusalsAreShownToTheUser() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        String gone = scrollPost(bob[0], "gone");
        String bobs = scrollPost(bob[0], "bobs");
        scrollPost(ann[0], "mine");
        call(bob[0], "add_comments", new JSONObject().put("post_id", bobs).put("post_description", "call me @"));
        call(ann[0], "follow", new JSONObject().put("follow_id", bob[1]));
        // Deleted before the viewer looks, so its detail screen finds nothing.
        call(bob[0], "delete_posts", new JSONObject().put("post_id", gone));
        session(ann[0], ann[1], "ann");

        // A picture path that does not exist makes the upload fail.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VoizITActivity.class).putExtra("voicePath", "").putExtra("post_type", "1")
                .putExtra("voice_image", "/no/such/picture.jpg").putExtra("type", "image").putExtra("activity", "base");
        VoizITActivity vz = Robolectric.buildActivity(VoizITActivity.class, i).setup().get();
        ((EditText) vz.findViewById(R.id.voiz_details)).setText("lost picture");
        vz.findViewById(R.id.postVoice).performClick();
        waitFor(() -> "Image upload failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The composer stays open after the failed upload.
        assertFalse(vz.isFinishing());

        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        // Two rows: the deleted post is gone; "mine", the newest, is row 0 and "bobs" row 1.
        waitFor(() -> count(feed) == 2);
        row(feed, 0).itemView.findViewById(R.id.warningPost).performClick();
        // Reporting the own post is refused on the device with a toast.
        assertEquals("You cannot report your own post.", ShadowToast.getTextOfLatestToast());
        row(feed, 1).itemView.findViewById(R.id.deletePost).performClick();
        // Deleting the other author's post outside any room is refused the same way.
        assertEquals("Only the author or the room admin can delete this post.", ShadowToast.getTextOfLatestToast());

        PostDetailActivity pd = detail(bobs).get();
        RecyclerView list = pd.findViewById(R.id.single_room_list);
        waitFor(() -> count(list) == 1);
        // A lone '@' without a name is shown unchanged.
        assertEquals("call me @", text(row(list, 0).itemView, R.id.postTitle));
        row(list, 0).itemView.performLongClick();
        // The comment belongs to the other account, so the viewer may not delete it.
        assertEquals("You cannot delete this comment.", ShadowToast.getTextOfLatestToast());

        detail(gone);
        // The screen for the deleted post opens a dialog with a label view; the wait ends only
        // once it exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.label) != null);
        assertEquals("Post not available", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).getText().toString());
    }

    /**
     * A premium room's posts stay hidden until the viewer has bought the room.
     */
    @Test
    public void premiumRoomPostStaysLockedUntilBought() throws Exception {
        String[] ann = account("ann"), bob = account("bob");
        String room = call(bob[0], "createroom", new JSONObject().put("roomname", "Gold").put("room_category", "[{\"id\":1}]")
                .put("is_premium", "1").put("cost", "5").put("currency_type", "usd")).getString("room_id");
        String post = call(bob[0], "newroompost", new JSONObject().put("room_id", room).put("post_name", "paid").put("post_url", "x")).getString("post_id");
        call(bob[0], "add_comments", new JSONObject().put("post_id", post).put("post_description", "secret"));
        session(ann[0], ann[1], "ann");
        PostDetailActivity locked = detail(post).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This is a premium room. Buy it to see its posts.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // -1 from count(): the comment list never got an adapter while locked.
        assertEquals(-1, count(locked.findViewById(R.id.single_room_list)));

        // Records the viewer's purchase of the room, so the second opening shows the comment.
        Purchases.markPaid(ann[1], room);
        PostDetailActivity open = detail(post).get();
        RecyclerView list = open.findViewById(R.id.single_room_list);
        waitFor(() -> count(list) == 1);
        assertEquals("secret", text(row(list, 0).itemView, R.id.postTitle));
    }

    // ---- helpers ----

    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The post screen as the feed's comment button opens it. */
    private static ActivityController<PostDetailActivity> detail(String postId) {
        // setup() brings the screen to resumed and returns the controller, so callers can still
        // pause and resume it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("from_premium_comment", "0").putExtra("post_id", postId);
        return Robolectric.buildActivity(PostDetailActivity.class, i).setup();
    }

    private static String scrollPost(String token, String name) throws Exception {
        // Creates a scroll post with the given name and an audio URL for the token's account and
        // returns the server's post_id.
        return call(token, "newscrollpost_category", new JSONObject().put("post_name", name).put("post_url", "http://127.0.0.1:1/a.m4a")).getString("post_id");
    }

    /** The like state of a post for a viewer, as the server keeps it: "likeflag/reaction_id". */
    private static String like(String token, String post) {
        // Checked exceptions from the JSON and call steps become an AssertionError, so the method
        // declares none and fits inside the waitFor lambdas.
        try {
            JSONObject o = call(token, "Detail_post", new JSONObject().put("post_id", post));
            return o.getString("likeflag") + "/" + o.getString("reaction_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads total_post_views fresh on each call, so a waitFor polling it sees the count change.
     */
    private static String views(String token, String post) {
        try {
            return call(token, "Detail_post", new JSONObject().put("post_id", post)).getString("total_post_views");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One comment by position from Detail_post's all_comments, which runs in the order comments
     * were added; an index past the end fails with the wrapped JSONException.
     */
    private static JSONObject comment(String token, String post, int index) {
        try {
            return call(token, "Detail_post", new JSONObject().put("post_id", post)).getJSONArray("all_comments").getJSONObject(index);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger held on the row's heart until its long press, then lifted, as the touch system delivers them; then the
     * reaction bar's third reaction is picked. The row counts the one like.
     */
    private void holdReactAndCount(RecyclerView list, int position, int heart) {
        // settle() runs before the row is read, so the row comes from the finished list load.
        settle();
        View r = row(list, position).itemView;
        hold(r.findViewById(heart));
        // The popup is the latest one the application showed; the view named three is the reaction
        // picked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.three).performClick();
        // A count of "1" shows the hold and the pick were taken as a single like.
        assertEquals("1", text(r, R.id.like_count));
    }

    /** Press, hold for a second and lift, as a finger does. */
    private static void hold(View heart) {
        // Both events share the down time t, as one gesture does.
        long t = SystemClock.uptimeMillis();
        heart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper's clock by a second passes the platform's long-press timeout,
        // so the view's pending long-press runs before the lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lift carries the advanced clock as its event time; idle() then runs anything the
        // lift posted to the main thread.
        heart.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was loaded from, to compare with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A tap on the link over the given text, as LinkMovementMethod delivers it. */
    private static void tap(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // Only the first occurrence of the link text is used; a span must start exactly there, so
        // a span covering that char but starting earlier is skipped.
        int at = text.toString().indexOf(link);
        for (ClickableSpan span : text.getSpans(at, at + 1, ClickableSpan.class))
            if (text.getSpanStart(span) == at) {
                // Calling onClick directly skips the touch handling but runs the same click code.
                span.onClick(view);
                return;
            }
        // If the text is missing, indexOf gives -1 and no span starts there, so this is reached.
        throw new AssertionError("no link at " + link);
    }

    private static int count(RecyclerView list) {
        // -1 means no adapter yet, which tells a list that has not loaded from one that loaded
        // empty.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        // A missing id gives null and fails here with a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A drag that leaves the list at its last row: the list's scroll listeners see it settle. */
    private static void dragToEnd(RecyclerView list) throws Exception {
        // Laying out to the last row first puts the list where a real drag to the end leaves it.
        row(list, count(list) - 1);
        // setScrollState is private; invoking it with DRAGGING then IDLE fires
        // onScrollStateChanged for each state, the events a real drag and release produce.
        java.lang.reflect.Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A pull on the refresh layout, as its gesture ends: the app's refresh listener runs. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read from the private mListener field and called directly, because
        // setRefreshing(true) from code does not notify it.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    // ---- helpers ----

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Robolectric runs no layout pass by itself, so after scrolling the list is measured and
        // laid out in a phone-sized frame; findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String file(String name, String content) throws Exception {
        // The name becomes the suffix, so the path ends with it and keeps its extension;
        // deleteOnExit removes the file when the JVM ends.
        File f = File.createTempFile("post", name);
        f.deleteOnExit();
        try (OutputStream out = new FileOutputStream(f)) {
            // Written as UTF-8, matching read(), so get() of the uploaded copy returns the same
            // string.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f.getAbsolutePath();
    }

    private static String get(String url) throws Exception {
        // Opens the URL the server returned for a stored file and returns its body as text.
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads until read() returns -1 at end of stream; the buffer is never empty, so 0 does not
        // occur.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        // Decoded as UTF-8, the charset file() wrote with.
        return out.toString("UTF-8");
    }
}
