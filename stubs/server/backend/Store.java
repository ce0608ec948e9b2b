// Backend stand-in: the in-memory data of the app's server (which this replaces), the rules that
// every handler shares (who may see what) and the builders of the rows that the app's lists read.
// All ids and flags go out as strings; the app reads them with optString.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

final class Store {
    static final int PAGE = 10, LIST_PAGE = 20, ROOM_LIMIT = 4, INFLUENTIAL = 100;
    static final long DAY = 24L * 3600 * 1000;

    static class User {
        int id;
        String username = "", password = "", email = "", mobile = "", image = "", social = "",
                firstname = "", lastname = "", gender = "", dob = "", shortbio = "", address = "", lat = "", lon = "",
                deviceToken = "", build = "", lastMessage = "0";
        boolean priv;
        Set<String> contacts = new HashSet<>();
        Map<String, Integer> cleared = new HashMap<>();
    }

    static class Room {
        int id, admin;
        String name = "", image = "", cost = "0", currency = "", country = "";
        boolean priv, premium, publicAccess;
        List<Integer> categories = new ArrayList<>();
        Map<Integer, String> members = new LinkedHashMap<>(); // user id -> post_access "1"/"0"
        long created = System.currentTimeMillis();
    }

    static class Post {
        int id, user, room; // room 0 = scroll post
        String name = "", url = "", thumb = "", video = "", imageAudio = "";
        boolean isVideo, vanish;
        List<Integer> tagged = new ArrayList<>();
        Set<String> tags = new LinkedHashSet<>();
        Map<Integer, String> likes = new LinkedHashMap<>(); // user id -> reaction id
        Set<Integer> listeners = new HashSet<>();
        int views;
        long created = System.currentTimeMillis();
    }

    static class Comment {
        int id, post, user, listens;
        String text = "", url = "", image = "";
        List<Integer> tagged = new ArrayList<>();
        Map<Integer, String> likes = new LinkedHashMap<>();
        long created = System.currentTimeMillis();
    }

    /** A notification; to == 0 means it goes to the "follow" tab of everyone who trails the actor. */
    static class Notice {
        int id, to, actor, post, comment, room, subject;
        String tray, type, message;
        long created = System.currentTimeMillis();
    }

    static class Txn {
        int user, room;
        String cost, currency, country, status;
        long created = System.currentTimeMillis();
    }

    static Map<String, Integer> seq;
    static Map<Integer, User> users;
    static Map<String, Integer> tokens;
    static Map<Integer, Room> rooms;
    static Map<Integer, Post> posts;
    static Map<Integer, Comment> comments;
    static List<Notice> notices;
    static Map<String, String> otps;          // destination -> code
    static Set<String> verified;              // mobiles verified for sign-up
    static List<JsonObject> outbox;
    static List<JsonObject> pushes;           // {to: device token, data: the push payload}
    static Map<String, Integer> follows;      // "follower:followee" -> 1 trailing, 2 requested
    static Set<String> blocks, favs, paid;    // "a:b", "user:room", "user:room"
    static List<String> reports;
    static List<Txn> txns;
    static Set<String> hashtags;
    static JsonArray categories;
    static Map<String, byte[]> media;
    static List<JsonObject> links;            // the link service's links: link n is links.get(n - 1)

    static void reset() {
        seq = new HashMap<>();
        users = new LinkedHashMap<>();
        tokens = new HashMap<>();
        rooms = new LinkedHashMap<>();
        posts = new LinkedHashMap<>();
        comments = new LinkedHashMap<>();
        notices = new ArrayList<>();
        otps = new HashMap<>();
        verified = new HashSet<>();
        outbox = new ArrayList<>();
        pushes = new ArrayList<>();
        follows = new LinkedHashMap<>();
        blocks = new HashSet<>();
        favs = new LinkedHashSet<>();
        paid = new HashSet<>();
        reports = new ArrayList<>();
        txns = new ArrayList<>();
        hashtags = new LinkedHashSet<>();
        media = new HashMap<>();
        links = new ArrayList<>();
        categories = loadCategories();
        // The support room that the settings screen opens (room id "1"), kept by a user who cannot log in.
        User support = newUser("support");
        Room care = new Room();
        care.id = next("room");
        care.admin = support.id;
        care.name = "Care";
        care.categories.add(1);
        rooms.put(care.id, care);
    }

    /** categories.json: from -Dbraveza.categories, stubs/server/ under the working directory, or the class path. */
    private static JsonArray loadCategories() {
        try {
            String path = System.getProperty("braveza.categories", "stubs/server/categories.json");
            if (Files.exists(Paths.get(path)))
                return new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonArray();
            InputStream in = Store.class.getResourceAsStream("/categories.json");
            if (in != null)
                return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonArray();
    }

    static int next(String kind) {
        int id = seq.getOrDefault(kind, 0) + 1;
        seq.put(kind, id);
        return id;
    }

    static User newUser(String username) {
        User u = new User();
        u.id = next("user");
        u.username = username;
        users.put(u.id, u);
        return u;
    }

    // ---- small helpers ----

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        return put(put(new JsonObject(), "success", "1", "statusCode", "200"), kv);
    }

    static JsonObject fail(String message) {
        return put(new JsonObject(), "success", "0", "statusCode", "400", "message", message);
    }

    static String b(boolean v) {
        return v ? "1" : "0";
    }

    static String time(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** An int field of a list entry that the app sent; 0 when missing or not a number. */
    static int num(JsonElement entry, String key) {
        try {
            return entry.getAsJsonObject().get(key).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonElement entry, String key) {
        try {
            return entry.getAsJsonObject().get(key).getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    static User byName(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    static <T> JsonArray page(List<T> list, int page, int size, Function<T, JsonObject> row) {
        JsonArray a = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(list.size(), from + size); i++) a.add(row.apply(list.get(i)));
        return a;
    }

    static int pages(int n, int size) {
        return (n + size - 1) / size;
    }

    // ---- rules ----

    static int rel(int from, int to) {
        return follows.getOrDefault(from + ":" + to, 0);
    }

    static int followers(int user) {
        int n = 0;
        for (Map.Entry<String, Integer> e : follows.entrySet())
            if (e.getValue() == 1 && e.getKey().endsWith(":" + user)) n++;
        return n;
    }

    static int following(int user) {
        int n = 0;
        for (Map.Entry<String, Integer> e : follows.entrySet())
            if (e.getValue() == 1 && e.getKey().startsWith(user + ":")) n++;
        return n;
    }

    static boolean blocked(int a, int b) {
        return blocks.contains(a + ":" + b) || blocks.contains(b + ":" + a);
    }

    /** May the viewer see this user's scroll posts and lists (not blocked; public, self or trailing). */
    static boolean opens(int viewer, User u) {
        return u != null && !blocked(viewer, u.id) && (viewer == u.id || !u.priv || rel(viewer, u.id) == 1);
    }

    static int ownRooms(int user) {
        int n = 0;
        for (Room r : rooms.values()) if (r.admin == user) n++;
        return n;
    }

    static boolean member(Room r, int u) {
        return r.admin == u || r.members.containsKey(u);
    }

    static boolean contributor(Room r, int u) {
        return r.admin == u || "1".equals(r.members.get(u));
    }

    static boolean seesRoom(int viewer, Room r) {
        return r != null && !blocked(viewer, r.admin) && (!r.priv || member(r, viewer));
    }

    /** A purchase of the room that a test marked paid (backend.Purchases, among the tests); nothing else records one. */
    static boolean bought(int viewer, Room r) {
        return r != null && paid.contains(viewer + ":" + r.id);
    }

    /** Premium content opens only for the room's admin and for a purchase that a test marked paid. */
    static boolean unlocked(int viewer, Room r) {
        return r == null || !r.premium || r.admin == viewer || bought(viewer, r);
    }

    static boolean alive(Post p) {
        return !p.vanish || System.currentTimeMillis() - p.created < DAY;
    }

    static boolean seesPost(int viewer, Post p) {
        if (p == null || !alive(p) || blocked(viewer, p.user)) return false;
        return p.room == 0 ? opens(viewer, users.get(p.user)) : seesRoom(viewer, rooms.get(p.room));
    }

    /** "yes" or "no", as the rows carry it. */
    static String influential(User u) {
        return followers(u.id) >= INFLUENTIAL ? "yes" : "no";
    }

    static List<Post> visiblePosts(int viewer, Function<Post, Boolean> filter) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (seesPost(viewer, p) && filter.apply(p)) list.add(0, p);
        return list; // newest first
    }

    static int score(Post p) {
        return p.likes.size() * 3 + commentCount(p) * 2 + p.views;
    }

    static int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments.values()) if (c.post == p.id) n++;
        return n;
    }

    // ---- rows ----

    static JsonObject userRow(User u, int viewer) {
        return put(new JsonObject(), "id", u.id, "user_id", u.id, "username", u.username, "user_image", u.image,
                "is_influential", influential(u), "privacy_flag", b(u.priv), "follow_flag", rel(viewer, u.id),
                "user_blocked", b(blocked(viewer, u.id)));
    }

    static JsonObject roomRow(Room r, int viewer) {
        return put(new JsonObject(), "id", r.id, "room_id", r.id, "roomname", r.name, "room_name", r.name, "room_image", r.image,
                "is_private", b(r.priv), "room_type", b(r.priv), "is_premium", b(r.premium), "is_purchased", b(bought(viewer, r)),
                "admin_id", r.admin, "cost", r.cost, "currency_type", r.currency, "public_access", b(r.publicAccess),
                "is_favourite", b(favs.contains(viewer + ":" + r.id)), "created_at", time(r.created));
    }

    static JsonObject taggedRow(User u) {
        return put(new JsonObject(), "id", u.id, "user_id", u.id, "username", u.username, "user_image", u.image,
                "is_influential", influential(u));
    }

    static JsonArray taggedRows(List<Integer> tagged) {
        JsonArray a = new JsonArray();
        for (int id : tagged) if (users.containsKey(id)) a.add(taggedRow(users.get(id)));
        return a;
    }

    static JsonObject postRow(Post p, int viewer) {
        User a = users.get(p.user);
        Room r = rooms.get(p.room);
        boolean open = unlocked(viewer, r);
        boolean commented = false;
        for (Comment c : comments.values()) commented |= c.post == p.id && c.user == viewer;
        return put(new JsonObject(), "post_id", p.id, "id", p.id, "user_id", p.user, "username", a.username, "user_image", a.image,
                "is_influential", influential(a), "room_id", r == null ? "" : r.id, "roomname", r == null ? "null" : r.name,
                "room_name", r == null ? "" : r.name, "admin_id", r == null ? p.user : r.admin, "is_premium", b(r != null && r.premium),
                "is_purchased", b(bought(viewer, r)), "post_type", r == null ? "scroll" : "room",
                "post_name", p.name, "post_url", open ? p.url : "", "video_url", open ? p.video : "", "post_thumb", open ? p.thumb : "",
                "is_video", b(p.isVideo), "is_image_audio", p.imageAudio, "is_vanish", b(p.vanish), "total_post_views", p.views,
                "viewflag", b(p.listeners.contains(viewer)), "all_likes", p.likes.size(), "total_likes", p.likes.size(),
                "likeflag", b(p.likes.containsKey(viewer)), "reaction_id", p.likes.getOrDefault(viewer, "0"),
                "total_comments", commentCount(p), "user_commented", b(commented), "list_tagged_users", taggedRows(p.tagged).toString(),
                "is_tagged", b(!p.tagged.isEmpty()), "is_archived", "0", "created_at", time(p.created));
    }

    static JsonObject commentRow(Comment c, int viewer) {
        User a = users.get(c.user);
        Post p = posts.get(c.post);
        boolean open = p == null || unlocked(viewer, rooms.get(p.room));
        return put(new JsonObject(), "comments_id", c.id, "comment_id", c.id, "comments_user_id", c.user, "user_id", c.user,
                "username", a.username, "user_image", a.image, "is_influential", influential(a),
                "post_description", c.text, "post_url", open ? c.url : "", "comment_image", c.image, "comment_likes", c.likes.size(),
                "comment_like_flag", b(c.likes.containsKey(viewer)), "reaction_id", c.likes.getOrDefault(viewer, "0"),
                "comment_listens", c.listens, "list_tagged_users", taggedRows(c.tagged).toString(), "is_tagged", b(!c.tagged.isEmpty()),
                "created_at", time(c.created));
    }

    static JsonObject noticeRow(Notice n, int viewer) {
        User a = users.get(n.actor);
        Post p = posts.get(n.post);
        Room r = rooms.get(p != null ? p.room : n.room);
        Comment c = comments.get(n.comment);
        String thumb = p != null ? (unlocked(viewer, r) ? p.thumb : "") : r != null ? r.image : "";
        JsonObject o = put(new JsonObject(), "id", n.id, "view_type", "1", "notify_type", n.type, "notify_message", n.message,
                "username", a.username, "user_image", a.image, "is_influential", influential(a), "posted_by", a.id,
                "user_id", a.id, "post_id", p == null ? "" : p.id, "post_thumb", thumb, "comment_image", c == null ? "" : c.image,
                "room_id", r == null ? "" : r.id, "roomname", r == null ? "" : r.name, "is_premium", b(r != null && r.premium),
                "is_purchased", b(bought(viewer, r)), "admin_id", r == null ? "" : r.admin,
                "created_at", time(n.created));
        if (n.tray.equals("profile")) {
            User s = users.getOrDefault(n.subject, a);
            JsonArray all = new JsonArray();
            all.add(put(new JsonObject(), "posted_by", s.id, "user_image", s.image, "username", s.username));
            o.add("all_users", all);
        } else {
            JsonArray all = new JsonArray();
            all.add(put(new JsonObject(), "post_id", p == null ? "" : p.id, "post_thumb", thumb, "post_user_image",
                    p == null ? a.image : users.get(p.user).image, "is_premium", b(r != null && r.premium),
                    "is_purchased", b(bought(viewer, r)), "user_id", p == null ? a.id : p.user,
                    "admin_id", r == null ? "" : r.admin));
            o.add("all_posts", all);
        }
        return o;
    }

    /** Records a notification; to == 0 sends it to the actor's trailers (their "follow" tab). */
    static void notice(int to, int actor, String tray, String type, String message, int post, int comment, int room, int subject) {
        if (to == actor || (to != 0 && (blocked(to, actor) || !users.containsKey(to)))) return;
        Notice n = new Notice();
        n.id = next("notice");
        n.to = to;
        n.actor = actor;
        n.tray = tray;
        n.type = type;
        n.message = users.get(actor).username + " " + message;
        n.post = post;
        n.comment = comment;
        n.room = room;
        n.subject = subject;
        notices.add(n);
        // A direct notification is also pushed to the user's device (the push service only records it).
        User t = users.get(to);
        if (t != null && !t.deviceToken.isEmpty()) pushes.add(put(new JsonObject(), "to", t.deviceToken, "data", put(new JsonObject(),
                "type", tray.equals("profile") ? "profile" : post != 0 ? (tray.equals("room") ? "roompost" : "scroll") : "room",
                "message", n.message, "user_id", actor, "post_id", post, "room_id", room, "room_type", b(rooms.containsKey(room) && rooms.get(room).priv))));
    }
}
