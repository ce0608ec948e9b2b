// Backend stand-in, people: trail (follow), untrail and trail requests, the trailer/trailing lists,
// user search and suggestions, and the notification trays (scroll, room and profile; "you" holds
// what happened to the viewer's things, "follow" what the people the viewer trails did).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Req;
import backend.Store.Notice;
import backend.Store.Room;
import backend.Store.User;

import static backend.Store.*;

final class SocialApi {

    static JsonObject handle(String name, Req q) {
        switch (name) {
            case "follow": return follow(q);
            case "unfollow": follows.remove(q.me + ":" + q.s("follow_id")); return ok("status", "0", "message", "You are no longer trailing");
            case "cancel_request": return cancelRequest(q);
            case "handle_request": return handleRequest(q);
            case "trailings": return trailLists(q);
            case "trailingpagination": return trailPage(q, "trailing");
            case "trailerpagination": return trailPage(q, "trailer");
            case "searchusers": return search(q);
            case "profile_suggestions": return suggestions(q);
            case "all_notifications": return allNotifications(q);
            case "scroll_you_pagination": return noticePage(q, "scroll", "you");
            case "scroll_follow_pagination": return noticePage(q, "scroll", "follow");
            case "room_you_pagination": return noticePage(q, "room", "you");
            case "room_follow_pagination": return noticePage(q, "room", "follow");
            case "profile_you_pagination": return noticePage(q, "profile", "you");
            case "profile_follow_pagination": return noticePage(q, "profile", "follow");
            case "clear_notifications": return clear(q);
            default: return null;
        }
    }

    // ---- trails ----

    private static JsonObject follow(Req q) {
        User t = users.get(q.i("follow_id"));
        if (t == null || t.id == q.me || blocked(q.me, t.id)) return fail("You cannot trail this user");
        int status = rel(q.me, t.id);
        if (status == 0) {
            status = t.priv ? 2 : 1;
            follows.put(q.me + ":" + t.id, status);
            if (status == 2) {
                notice(t.id, q.me, "profile", "Request", "wants to trail you", 0, 0, 0, q.me);
            } else {
                notice(t.id, q.me, "profile", "Follow", "started trailing you", 0, 0, 0, q.me);
                notice(0, q.me, "profile", "Follow", "started trailing " + t.username, 0, 0, 0, t.id);
            }
        }
        return ok("status", status, "message", status == 2 ? "Trail request sent" : "You are trailing " + t.username);
    }

    private static JsonObject cancelRequest(Req q) {
        int target = q.i("id");
        if (rel(q.me, target) != 2) return fail("No pending trail request");
        follows.remove(q.me + ":" + target);
        notices.removeIf(n -> n.type.equals("Request") && n.actor == q.me && n.to == target);
        return ok("status", "0", "message", "Trail request cancelled");
    }

    private static JsonObject handleRequest(Req q) {
        int from = q.i("user_request_id");
        if (rel(from, q.me) != 2) return fail("No pending trail request");
        notices.removeIf(n -> n.type.equals("Request") && n.actor == from && n.to == q.me);
        if (q.s("is_accepted").equals("1")) {
            follows.put(from + ":" + q.me, 1);
            notice(from, q.me, "profile", "Accepted", "accepted your trail request", 0, 0, 0, q.me);
            return ok("status", "1", "message", "Trail request accepted");
        }
        follows.remove(from + ":" + q.me);
        return ok("status", "0", "message", "Trail request declined");
    }

    /** kind "trailer": the users who trail user; "trailing": the users user trails. */
    private static List<User> trail(User user, String kind, int viewer) {
        List<User> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : follows.entrySet()) {
            String[] ab = e.getKey().split(":");
            int other = Integer.parseInt(kind.equals("trailer") ? ab[0] : ab[1]);
            int self = Integer.parseInt(kind.equals("trailer") ? ab[1] : ab[0]);
            if (e.getValue() == 1 && self == user.id && !blocked(viewer, other)) list.add(users.get(other));
        }
        return list;
    }

    private static JsonArray trailRows(Req q, User user, String kind, int page) {
        List<User> list = opens(q.me, user) ? trail(user, kind, q.me) : new ArrayList<>();
        return page(list, page, LIST_PAGE, u -> put(userRow(u, q.me), kind + "_user_id", u.id, "is_" + kind, rel(q.me, u.id)));
    }

    private static JsonObject trailLists(Req q) {
        User u = users.get(q.i("user_id"));
        if (u == null) return fail("User not available");
        return ok("trailer", trailRows(q, u, "trailer", 1), "trailing", trailRows(q, u, "trailing", 1),
                "message", opens(q.me, u) ? "No users found" : "This account is private");
    }

    private static JsonObject trailPage(Req q, String kind) {
        User u = users.get(q.i("user_id"));
        return u == null ? fail("User not available") : ok(kind, trailRows(q, u, kind, q.page()));
    }

    // ---- search and suggestions ----

    private static JsonObject search(Req q) {
        String key = q.s("key").trim().toLowerCase();
        JsonArray a = new JsonArray();
        for (User u : users.values())
            if (!key.isEmpty() && u.username.toLowerCase().contains(key) && !blocked(q.me, u.id) && a.size() < 50) a.add(userRow(u, q.me));
        return ok("results", a, "message", a.size() == 0 ? "No users found" : "");
    }

    private static double km(User a, User b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(a.lat)), la2 = Math.toRadians(Double.parseDouble(b.lat));
            double dLon = Math.toRadians(Double.parseDouble(b.lon) - Double.parseDouble(a.lon));
            return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLon)));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private static JsonObject suggestions(Req q) {
        User me = q.user();
        JsonArray friends = new JsonArray(), near = new JsonArray(), preferred = new JsonArray();
        for (User u : users.values()) {
            if (u.id == me.id || u.password.isEmpty() && u.social.isEmpty() || blocked(me.id, u.id) || rel(me.id, u.id) != 0) continue;
            boolean friendOfFriend = false, sharesRoom = false;
            for (User t : trail(u, "trailer", me.id)) friendOfFriend |= rel(me.id, t.id) == 1;
            for (Room r : rooms.values()) sharesRoom |= member(r, me.id) && member(r, u.id);
            if ((friendOfFriend || me.contacts.contains(u.mobile) || me.contacts.contains(u.email.toLowerCase())) && friends.size() < LIST_PAGE)
                friends.add(userRow(u, me.id));
            if (km(me, u) < 50 && near.size() < LIST_PAGE) near.add(userRow(u, me.id));
            if (sharesRoom && preferred.size() < LIST_PAGE) preferred.add(userRow(u, me.id));
        }
        return ok("suggested_users", friends, "location_based_users", near, "preferred_users", preferred);
    }

    // ---- notifications ----

    private static boolean shows(Notice n, int viewer) {
        return users.containsKey(n.actor) && !blocked(viewer, n.actor)
                && (n.post == 0 || seesPost(viewer, posts.get(n.post)))
                && (n.comment == 0 || comments.containsKey(n.comment))
                && (n.room == 0 || seesRoom(viewer, rooms.get(n.room)));
    }

    private static List<Notice> notices(int viewer, String tray, String tab) {
        int cleared = users.get(viewer).cleared.getOrDefault(tray, 0);
        List<Notice> list = new ArrayList<>();
        for (Notice n : Store.notices) {
            boolean mine = tab.equals("you") ? n.to == viewer : n.to == 0 && n.actor != viewer && n.subject != viewer && rel(viewer, n.actor) == 1;
            if (mine && n.tray.equals(tray) && n.id > cleared && shows(n, viewer)) list.add(0, n);
        }
        return list;
    }

    private static JsonObject allNotifications(Req q) {
        JsonObject out = ok();
        for (String tray : new String[]{"scroll", "room", "profile"}) {
            List<Notice> you = notices(q.me, tray, "you"), follow = notices(q.me, tray, "follow");
            out.add(tray + "_notifications", put(new JsonObject(), "you", page(you, 1, PAGE, n -> noticeRow(n, q.me)),
                    "follow", page(follow, 1, PAGE, n -> noticeRow(n, q.me))));
            out.addProperty("total_" + tray + "_pages", String.valueOf(pages(Math.max(you.size(), follow.size()), PAGE)));
        }
        return out;
    }

    private static JsonObject noticePage(Req q, String tray, String tab) {
        return ok(tab, page(notices(q.me, tray, tab), q.page(), PAGE, n -> noticeRow(n, q.me)));
    }

    private static JsonObject clear(Req q) {
        String tray = q.s("type");
        if (!tray.equals("scroll") && !tray.equals("room") && !tray.equals("profile")) return fail("Unknown notification type");
        q.user().cleared.put(tray, seq.getOrDefault("notice", 0));
        return ok("message", "Notifications cleared");
    }
}
