// Backend stand-in, posts: scroll posts (the home feed), room posts and voice comments with text,
// hashtags, tagged users, media URLs and the vanishing flag (a vanishing post lives 24 hours),
// likes and reactions, listen counts, tagged-user lists, hashtag feeds and the next-video queue.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Req;
import backend.Store.Comment;
import backend.Store.Post;
import backend.Store.Room;

import static backend.Store.*;

/**
 * Answers post requests by name from the shared Store maps and sets, giving an ok or fail object,
 * or null for a name it does not handle. Reading, reacting, listening and commenting go through
 * openPost or openComment, which give null unless the viewer sees the post and its room is
 * unlocked for them. New posts and comments keep only tagged users who exist, are not the author,
 * are not blocked and are not repeated. Their hashtags are trimmed, lower-cased words without "#",
 * and each new one is added to the shared hashtag list. Notices go out through notice, and
 * deleting a post also removes its comments.
 */
final class PostApi {
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    static JsonObject handle(String name, Req q) {
        switch (name) {
            case "myscroll": return feed(q);
            case "newscrollpost_category": return newPost(q, null);
            case "newroompost": {
                Room r = rooms.get(q.i("room_id"));
                return seesRoom(q.me, r) ? newPost(q, r) : fail("Room not available");
            }
            case "add_comments": return addComment(q);
            case "remove_comments": return removeComment(q);
            case "delete_posts": return deletePost(q);
            case "Detail_post": case "premium_detailpost": return detail(q);
            case "add_remove_likes": return like(q);
            case "add_remove_comment_likes": return likeComment(q);
            case "listen_audio": case "listen_video": return listen(q);
            case "comment_listen_audio": {
                Comment c = openComment(q);
                if (c == null) return fail("Comment not available");
                c.listens++;
                return ok("comment_listens", c.listens);
            }
            case "list_post_tagged_users": {
                Post p = openPost(q);
                return p == null ? fail("Post not available") : ok("list_users", page(p.tagged, q.page(), LIST_PAGE, id -> taggedRow(users.get(id))));
            }
            case "list_comment_tagged_users": {
                Comment c = openComment(q);
                return c == null ? fail("Comment not available") : ok("list_users", page(c.tagged, q.page(), LIST_PAGE, id -> taggedRow(users.get(id))));
            }
            case "hashtag": return hashtagFeed(q);
            case "list_category": case "search_category": return hashtagList(q);
            case "video_next": return nextVideos(q);
            default: return null;
        }
    }

    /** A post the viewer may see and whose room, if premium, is open to the viewer. */
    private static Post openPost(Req q) {
        Post p = posts.get(q.i("post_id"));
        return seesPost(q.me, p) && unlocked(q.me, rooms.get(p.room)) ? p : null;
    }

    private static Comment openComment(Req q) {
        Comment c = comments.get(q.i("comment_id"));
        if (c == null) return null;
        Post p = posts.get(c.post);
        return seesPost(q.me, p) && unlocked(q.me, rooms.get(p.room)) ? c : null;
    }

    // ---- writing ----

    private static List<Integer> tagged(Req q) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : q.list("tagged_users")) {
            int id = num(e, "user_id");
            if (id != q.me && users.containsKey(id) && !blocked(q.me, id) && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** Hashtags from post_category and from "#words" in the text, lower case; new ones join the hashtag list. */
    private static void hashtags(Req q, String text, Set<String> into) {
        for (JsonElement e : q.list("post_category")) into.add(str(e, "categoryname"));
        for (Matcher m = HASHTAG.matcher(text); m.find(); ) into.add(m.group(1));
        List<String> clean = new ArrayList<>();
        for (String t : into) if (!t.replace("#", "").trim().isEmpty()) clean.add(t.replace("#", "").trim().toLowerCase());
        into.clear();
        into.addAll(clean);
        hashtags.addAll(clean);
    }

    private static JsonObject newPost(Req q, Room r) {
        if (r != null && (r.publicAccess ? !contributor(r, q.me) : r.priv && !member(r, q.me)))
            return fail("Only contributors can post in this room");
        Post p = new Post();
        p.user = q.me;
        p.room = r == null ? 0 : r.id;
        p.name = q.s("post_name").trim();
        p.url = q.s("post_url");
        p.thumb = q.s("post_thumb");
        p.isVideo = q.s("is_video").equals("1");
        p.video = p.isVideo ? q.s("video_url") : "";
        p.imageAudio = q.s("is_image_audio");
        p.vanish = r == null && q.s("is_vanish").equals("1");
        if (p.url.isEmpty() && p.thumb.isEmpty() && p.video.isEmpty()) return fail("The post should contain at least one video, image or audio");
        p.tagged = tagged(q);
        hashtags(q, p.name, p.tags);
        p.id = next("post");
        posts.put(p.id, p);
        String tray = r == null ? "scroll" : "room";
        if (r != null) notice(r.admin, q.me, tray, "NewPost", "posted in your room " + r.name, p.id, 0, r.id, 0);
        if (r == null || !r.priv) notice(0, q.me, tray, "NewPost", r == null ? "shared a new post" : "posted in the room " + r.name, p.id, 0, p.room, 0);
        for (int t : p.tagged) notice(t, q.me, tray, "Tagged", "tagged you in a post", p.id, 0, p.room, 0);
        return ok("post_id", p.id, "message", "Your post has been shared");
    }

    private static JsonObject addComment(Req q) {
        Post p = openPost(q);
        if (p == null) return fail("Post not available");
        Comment c = new Comment();
        c.post = p.id;
        c.user = q.me;
        c.text = q.s("post_description").trim();
        c.url = q.s("post_url");
        c.image = q.s("comment_image");
        if (c.url.isEmpty() && c.text.isEmpty()) return fail("The comment should contain audio or text");
        c.tagged = tagged(q);
        hashtags(q, c.text, new LinkedHashSet<>());
        c.id = next("comment");
        comments.put(c.id, c);
        String tray = p.room == 0 ? "scroll" : "room";
        notice(p.user, q.me, tray, "NewComment", "commented on your post", p.id, c.id, p.room, 0);
        for (int t : c.tagged) notice(t, q.me, tray, "Tagged", "tagged you in a comment", p.id, c.id, p.room, 0);
        return ok("comment_id", c.id, "message", "Your comment has been added");
    }

    private static boolean moderates(Req q, Post p) {
        Room r = rooms.get(p.room);
        return p.user == q.me || r != null && r.admin == q.me;
    }

    private static JsonObject removeComment(Req q) {
        Comment c = comments.get(q.i("comment_id"));
        Post p = c == null ? null : posts.get(c.post);
        if (p == null || (c.user != q.me && !moderates(q, p))) return fail("You cannot delete this comment");
        comments.remove(c.id);
        return ok("message", "Comment deleted");
    }

    private static JsonObject deletePost(Req q) {
        Post p = posts.get(q.i("post_id"));
        if (p == null || !moderates(q, p)) return fail("You cannot delete this post");
        posts.remove(p.id);
        comments.values().removeIf(c -> c.post == p.id);
        return ok("message", "Post deleted");
    }

    // ---- reading ----

    private static JsonObject feed(Req q) {
        List<Post> list = visiblePosts(q.me, p -> p.room == 0 && (p.user == q.me || rel(q.me, p.user) == 1));
        boolean lastTen = q.s("last_message").equals("1");
        // The app shows its "no posts" layout for an answer without success.
        if (list.isEmpty()) return put(fail("No posts yet. Trail people to see their posts here."), "list_of_scrolls", new JsonArray(), "no_of_page", 0);
        return ok("list_of_scrolls", page(list, lastTen ? 1 : q.page(), PAGE, p -> postRow(p, q.me)),
                "no_of_page", lastTen ? 1 : pages(list.size(), PAGE));
    }

    private static JsonObject detail(Req q) {
        Post p = posts.get(q.i("post_id"));
        if (!seesPost(q.me, p)) return fail("Post not available");
        List<Comment> list = new ArrayList<>();
        if (unlocked(q.me, rooms.get(p.room)))
            for (Comment c : comments.values()) if (c.post == p.id && !blocked(q.me, c.user)) list.add(c);
        JsonObject o = postRow(p, q.me);
        return put(o, "success", "1", "statusCode", "200", "all_comments", page(list, q.page(), PAGE, c -> commentRow(c, q.me)),
                "no_of_page", pages(list.size(), PAGE));
    }

    private static String reaction(Req q) {
        int r = q.i("reaction_id");
        return r >= 1 && r <= 7 ? String.valueOf(r) : "1";
    }

    private static JsonObject like(Req q) {
        Post p = openPost(q);
        if (p == null) return fail("Post not available");
        if (q.s("status").equals("1")) {
            if (p.likes.put(q.me, reaction(q)) == null)
                notice(p.user, q.me, p.room == 0 ? "scroll" : "room", "Likes", "reacted to your post", p.id, 0, p.room, 0);
        } else {
            p.likes.remove(q.me);
        }
        return ok("likeflag", b(p.likes.containsKey(q.me)), "reaction_id", p.likes.getOrDefault(q.me, "0"), "all_likes", p.likes.size());
    }

    private static JsonObject likeComment(Req q) {
        Comment c = openComment(q);
        if (c == null) return fail("Comment not available");
        Post p = posts.get(c.post);
        if (q.s("status").equals("1")) {
            if (c.likes.put(q.me, reaction(q)) == null)
                notice(c.user, q.me, p.room == 0 ? "scroll" : "room", "Likes", "reacted to your comment", p.id, c.id, p.room, 0);
        } else {
            c.likes.remove(q.me);
        }
        return ok("comment_like_flag", b(c.likes.containsKey(q.me)), "reaction_id", c.likes.getOrDefault(q.me, "0"),
                "comment_likes", c.likes.size());
    }

    private static JsonObject listen(Req q) {
        Post p = openPost(q);
        if (p == null) return fail("Post not available");
        p.views++;
        p.listeners.add(q.me);
        return ok("total_post_views", p.views);
    }

    private static JsonObject hashtagFeed(Req q) {
        String tag = q.s("categoryname").replace("#", "").trim().toLowerCase();
        List<Post> list = visiblePosts(q.me, p -> p.tags.contains(tag));
        return ok("room_name", "#" + tag, "all_posts", page(list, q.page(), PAGE, p -> postRow(p, q.me)), "no_of_page", pages(list.size(), PAGE),
                "message", list.isEmpty() ? "No posts with this hashtag" : "");
    }

    private static JsonObject hashtagList(Req q) {
        String key = q.s("key").replace("#", "").trim().toLowerCase();
        JsonArray a = new JsonArray();
        int i = 0;
        for (String t : hashtags) {
            i++;
            if (t.contains(key)) a.add(put(new JsonObject(), "id", i, "categoryname", t));
        }
        return ok("all_categories", a);
    }

    private static JsonObject nextVideos(Req q) {
        Room r = rooms.get(q.i("room_id"));
        if (!seesRoom(q.me, r) || !unlocked(q.me, r)) return fail("Room not available");
        List<Post> list = visiblePosts(q.me, p -> p.room == r.id && p.isVideo && p.id != q.i("post_id"));
        return ok("list_video", page(list, q.page(), PAGE, p -> put(postRow(p, q.me), "room_name", r.name)), "no_of_page", pages(list.size(), PAGE));
    }
}
