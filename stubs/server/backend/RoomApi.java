// Backend stand-in, rooms: categories, creating, editing and deleting rooms, members and
// contributors, favourites, room pages, search and suggestions, the explore, hot, popular and
// for-you lists, and premium rooms. Billing is not available here: a payment always answers
// unpaid (and is recorded as a failed transaction); only backend.Purchases.markPaid, which lies
// among the tests, records a purchase.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer.Req;
import backend.Store.Post;
import backend.Store.Room;
import backend.Store.Txn;
import backend.Store.User;

import static backend.Store.*;

/**
 * Answers room requests by name from the shared Store state, giving an ok or fail object, or null
 * for a name it does not handle. Room lists go through rows, which keeps the rooms the viewer sees
 * that also match a predicate. It orders them by activity, counting two per member, three plus the
 * like count per alive post, and two per favourite, and then cuts out one page. Only the admin,
 * found through own, may edit a room, change its one or two categories or its members, or delete
 * it. Deleting a room also removes its posts, their comments and its "user:room" favourites.
 * Prices are converted between the supported currencies through the USD table, and payment only
 * records a Failed transaction.
 */
final class RoomApi {
    private static final List<String> CURRENCIES = Arrays.asList("usd", "eur", "gbp", "inr", "aud", "cad", "sgd", "jpy", "aed", "chf");
    /** Rough US-dollar value of one unit of each supported currency, in the order above, to price a room in the buyer's currency. */
    private static final double[] USD = {1, 1.08, 1.27, 0.012, 0.66, 0.73, 0.74, 0.0067, 0.27, 1.13};

    static JsonObject handle(String name, Req q) {
        switch (name) {
            case "getcategories": return ok("all_categories", categories.deepCopy());
            case "listrooms": return listRooms(q);
            case "get_category_rooms": return categoryRooms(q);
            case "createroom": return create(q);
            case "viewroom": return view(q);
            case "editroom": return edit(q);
            case "updateroom_category": return updateCategory(q);
            case "updateroom_members": return updateMember(q);
            case "delete_room": return delete(q);
            case "detailrooms": case "detailPremiumrooms": return detail(q);
            case "room_favourite": return favourite(q);
            case "list_fav_rooms": return ok("favourite_rooms", rows(q, r -> favs.contains(q.me + ":" + r.id), 1, Integer.MAX_VALUE));
            case "room_suggestions": return ok("suggested_rooms",
                    rows(q, r -> !r.priv && !member(r, q.me) && !favs.contains(q.me + ":" + r.id), 1, LIST_PAGE));
            case "searchrooms": return ok("results", rows(q, r -> !q.s("key").trim().isEmpty()
                    && r.name.toLowerCase().contains(q.s("key").trim().toLowerCase()), 1, 50));
            case "explorepage": return explore(q);
            case "foryou": return ok("hotrooms", rows(q, r -> !r.priv && !member(r, q.me), 1, PAGE), "popular_post", popularRows(q, forYou(q), 1));
            case "foryou_page": return ok("popular_post", popularRows(q, forYou(q), q.page()));
            case "list_category_posts_rooms": return ok("hotrooms", hot(q, 1), "popular_post", popularRows(q, popular(q), 1));
            case "hotrooms": return ok("hotrooms", hot(q, q.page()));
            case "popular_post": return ok("popular_post", popularRows(q, popular(q), q.page()));
            case "supported_currency": return currency(q);
            case "get_premium_room_details": return premiumDetails(q);
            case "premium_room_payment": return payment(q);
            case "get_all_transaction_details": return transactions(q);
            case "get_my_premium_rooms": return ok("list_premium_rooms", rows(q, r -> r.premium && r.admin == q.me, 1, Integer.MAX_VALUE));
            case "list_purchased_rooms": return ok("list_premium_rooms", rows(q, r -> bought(q.me, r), 1, Integer.MAX_VALUE));
            case "list_room_purchased_members": return purchasedMembers(q);
            default: return null;
        }
    }

    // ---- lists ----

    static int activity(Room r) {
        int n = r.members.size() * 2;
        for (Post p : posts.values()) if (p.room == r.id && alive(p)) n += 3 + p.likes.size();
        for (String f : favs) if (f.endsWith(":" + r.id)) n += 2;
        return n;
    }

    /** Rooms the viewer may see that match, busiest first, as rows. */
    private static JsonArray rows(Req q, Predicate<Room> match, int page, int size) {
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) if (seesRoom(q.me, r) && match.test(r)) list.add(r);
        list.sort(Comparator.comparingInt(RoomApi::activity).reversed());
        return page(list, page, size, r -> roomRow(r, q.me));
    }

    private static int count(Req q, Predicate<Room> match) {
        int n = 0;
        for (Room r : rooms.values()) if (seesRoom(q.me, r) && match.test(r)) n++;
        return n;
    }

    private static JsonObject listRooms(Req q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            int id = c.get("id").getAsInt();
            Predicate<Room> pub = r -> !r.priv && r.categories.contains(id), priv = r -> r.priv && r.categories.contains(id);
            list.add(put(c, "public_rooms", rows(q, pub, 1, PAGE), "public_count", pages(count(q, pub), PAGE),
                    "private_rooms", rows(q, priv, 1, PAGE), "private_count", pages(count(q, priv), PAGE)));
        }
        return ok("list_rooms", list);
    }

    private static JsonObject categoryRooms(Req q) {
        int id = q.i("category_id");
        boolean priv = q.i("type") == 1;
        return ok("all_rooms", rows(q, r -> r.priv == priv && r.categories.contains(id), q.page(), PAGE));
    }

    // ---- create, view, edit, delete ----

    private static boolean category(int id) {
        for (JsonElement e : categories) if (e.getAsJsonObject().get("id").getAsInt() == id) return true;
        return false;
    }

    private static String price(String cost) {
        try {
            return Double.parseDouble(cost.trim()) > 0 ? cost.trim() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject create(Req q) {
        if (ownRooms(q.me) >= ROOM_LIMIT) return fail("You have reached your room limit (" + ROOM_LIMIT + ")");
        Room r = new Room();
        r.admin = q.me;
        r.name = q.s("roomname").trim();
        r.image = q.s("roomimage");
        r.priv = q.s("is_private").equals("1");
        r.premium = q.s("is_premium").equals("1");
        r.publicAccess = q.s("public_access").equals("1");
        r.country = q.s("country");
        r.currency = q.s("currency_type").toLowerCase();
        r.cost = r.premium ? price(q.s("cost")) : "0";
        if (r.name.isEmpty()) return fail("Enter the room name");
        if (r.cost == null) return fail("Enter a price above zero for a premium room");
        for (JsonElement e : q.list("room_category")) {
            int id = num(e, "id");
            if (category(id) && !r.categories.contains(id) && r.categories.size() < 2) r.categories.add(id);
        }
        if (r.categories.isEmpty()) return fail("Select a category for the room");
        for (JsonElement e : q.list("room_invites")) {
            int id = num(e, "user_id");
            if (id != q.me && users.containsKey(id) && !blocked(q.me, id)) r.members.put(id, num(e, "post_access") == 1 ? "1" : "0");
        }
        if (r.priv && r.members.isEmpty()) return fail("Add at least one member to a private room");
        r.id = next("room");
        rooms.put(r.id, r);
        for (int m : r.members.keySet()) notice(m, q.me, "room", "NewRoom", "added you to the room " + r.name, 0, 0, r.id, 0);
        if (!r.priv) notice(0, q.me, "room", "NewRoom", "created the room " + r.name, 0, 0, r.id, 0);
        return ok("room_id", r.id, "message", "Room created");
    }

    private static Room own(Req q) {
        Room r = rooms.get(q.i("room_id"));
        return r != null && r.admin == q.me ? r : null;
    }

    private static JsonObject view(Req q) {
        Room r = rooms.get(q.i("room_id"));
        if (!seesRoom(q.me, r)) return fail("Room not available");
        JsonArray cats = new JsonArray(), members = new JsonArray();
        for (JsonElement e : categories) if (r.categories.contains(e.getAsJsonObject().get("id").getAsInt())) cats.add(e.deepCopy());
        List<Integer> ids = new ArrayList<>();
        ids.add(r.admin);
        ids.addAll(r.members.keySet());
        for (int id : ids)
            members.add(put(userRow(users.get(id), q.me), "room_id", r.id, "post_access", contributor(r, id) ? "1" : "0", "admin", b(id == r.admin)));
        return put(roomRow(r, q.me), "success", "1", "statusCode", "200", "all_category", cats, "room_members", members);
    }

    private static JsonObject edit(Req q) {
        Room r = own(q);
        if (r == null) return fail("Only the room admin can edit this room");
        String name = q.s("room_name").trim(), cost = q.s("is_premium").equals("1") ? price(q.s("cost")) : "0";
        if (name.isEmpty()) return fail("Enter the room name");
        if (cost == null) return fail("Enter a price above zero for a premium room");
        r.name = name;
        if (!q.s("room_image").isEmpty()) r.image = q.s("room_image");
        r.priv = q.s("is_private").equals("1");
        r.premium = q.s("is_premium").equals("1");
        r.publicAccess = q.s("public_access").equals("1");
        r.cost = cost;
        if (!q.s("country").isEmpty()) r.country = q.s("country");
        return ok("message", "Room updated");
    }

    private static JsonObject updateCategory(Req q) {
        Room r = own(q);
        int id = q.i("category_id");
        if (r == null || !category(id)) return fail("Only the room admin can change its categories");
        if (q.s("status").equals("1")) {
            if (!r.categories.contains(id) && r.categories.size() >= 2) return fail("A room can have at most two categories");
            if (!r.categories.contains(id)) r.categories.add(id);
            return ok("status", "1", "message", "Category added");
        }
        if (r.categories.size() == 1 && r.categories.contains(id)) return fail("A room needs at least one category");
        r.categories.remove(Integer.valueOf(id));
        return ok("status", "0", "message", "Category removed");
    }

    private static JsonObject updateMember(Req q) {
        Room r = own(q);
        int id = q.i("member_id");
        if (r == null || !users.containsKey(id) || id == r.admin) return fail("Only the room admin can change its members");
        if (q.s("status").equals("1")) {
            if (blocked(q.me, id)) return fail("You cannot add this user");
            if (!r.members.containsKey(id)) notice(id, q.me, "room", "NewRoom", "added you to the room " + r.name, 0, 0, r.id, 0);
            r.members.put(id, q.s("post_access").equals("1") ? "1" : "0");
            return ok("message", "Member updated");
        }
        r.members.remove(id);
        return ok("message", "Member removed");
    }

    private static JsonObject delete(Req q) {
        Room r = own(q);
        if (r == null) return fail("Only the room admin can delete this room");
        rooms.remove(r.id);
        posts.values().removeIf(p -> p.room == r.id);
        comments.values().removeIf(c -> !posts.containsKey(c.post));
        favs.removeIf(f -> f.endsWith(":" + r.id));
        return ok("message", "Room deleted");
    }

    // ---- room page and favourites ----

    private static JsonObject detail(Req q) {
        Room r = rooms.get(q.i("room_id"));
        if (!seesRoom(q.me, r)) return fail("Room not available");
        List<Post> list = unlocked(q.me, r) ? visiblePosts(q.me, p -> p.room == r.id) : new ArrayList<>();
        Post first = posts.get(q.i("post_id"));
        if (first != null && list.remove(first)) list.add(0, first);
        return put(roomRow(r, q.me), "success", "1", "statusCode", "200", "user_room_access", b(contributor(r, q.me)),
                "is_archived", "0", "all_posts", page(list, q.page(), PAGE, p -> postRow(p, q.me)), "no_of_page", pages(list.size(), PAGE),
                "message", list.isEmpty() ? "No posts in this room yet" : "");
    }

    private static JsonObject favourite(Req q) {
        Room r = rooms.get(q.i("room_id"));
        if (!seesRoom(q.me, r)) return fail("Room not available");
        if (q.s("status").equals("1")) {
            if (favs.add(q.me + ":" + r.id)) notice(r.admin, q.me, "room", "Favourite", "added your room " + r.name + " to favourites", 0, 0, r.id, 0);
            return ok("status", "1", "message", "Added to favourites");
        }
        favs.remove(q.me + ":" + r.id);
        return ok("status", "0", "message", "Removed from favourites");
    }

    // ---- explore ----

    private static JsonObject explore(Req q) {
        JsonArray cats = new JsonArray();
        cats.add(put(new JsonObject(), "id", "0", "categoryname", "For You", "categoryimage", ""));
        cats.addAll(categories.deepCopy());
        return ok("room_create_option", ownRooms(q.me) >= ROOM_LIMIT ? 1 : 0, "list_category", cats, "hotrooms", hot(q, 1),
                "popular_post", popularRows(q, popular(q), 1));
    }

    private static JsonArray hot(Req q, int page) {
        int cat = q.i("category_id");
        return rows(q, r -> !r.priv && (cat == 0 || r.categories.contains(cat)), page, PAGE);
    }

    private static List<Post> popular(Req q) {
        int cat = q.i("category_id");
        List<Post> list = visiblePosts(q.me, p -> cat == 0 || p.room != 0 && rooms.get(p.room).categories.contains(cat));
        list.sort(Comparator.comparingInt(Store::score).reversed());
        return list;
    }

    /** Posts of the people the viewer trails and of the viewer's rooms and favourites first, then the popular rest. */
    private static List<Post> forYou(Req q) {
        List<Post> mine = new ArrayList<>(), rest = new ArrayList<>();
        for (Post p : popular(q)) {
            Room r = rooms.get(p.room);
            boolean near = rel(q.me, p.user) == 1 || r != null && (member(r, q.me) || favs.contains(q.me + ":" + r.id));
            if (p.user != q.me) (near ? mine : rest).add(p);
        }
        mine.addAll(rest);
        return mine;
    }

    /** The popular list groups its posts in rows of three (set "1") and two (set "2"), by turns. */
    private static JsonArray popularRows(Req q, List<Post> list, int page) {
        JsonArray rows = new JsonArray(), posts = page(list, page, PAGE, p -> postRow(p, q.me));
        for (int i = 0, n = 3; posts.size() - i >= 2; n = 5 - n) {
            if (posts.size() - i == 2) n = 2;
            JsonArray value = new JsonArray();
            for (int k = 0; k < n; k++) value.add(posts.get(i++));
            rows.add(put(new JsonObject(), "set", n == 3 ? "1" : "2", "arrayValue", value));
        }
        return rows;
    }

    // ---- premium ----

    private static JsonObject currency(Req q) {
        if (price(q.s("room_premium_cost")) == null) return fail("Enter a price above zero");
        String c = q.s("currency_type").trim().toLowerCase();
        if (CURRENCIES.contains(c)) return ok("is_supported", "1", "currency_type", c, "message", "Currency supported");
        return ok("is_supported", "0", "currency_type", "usd",
                "message", "Your currency is not supported for payments. The price will be in US dollars.");
    }

    private static Room premium(Req q) {
        Room r = rooms.get(q.i("room_id"));
        return seesRoom(q.me, r) && r.premium ? r : null;
    }

    /** The room's price in the currency (ISO code, any case), or null when payments in it are not supported. */
    private static String cost(Room r, String currency) {
        String to = currency.trim().toLowerCase(), from = r.currency.isEmpty() ? "usd" : r.currency;
        if (to.equals(from)) return r.cost;
        if (!CURRENCIES.contains(to) || !CURRENCIES.contains(from)) return null;
        double v = Double.parseDouble(r.cost) * USD[CURRENCIES.indexOf(from)] / USD[CURRENCIES.indexOf(to)];
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private static JsonObject premiumDetails(Req q) {
        Room r = premium(q);
        if (r == null) return fail("This room is not available for purchase");
        String cost = cost(r, q.s("user_currency_type"));
        if (cost == null) return fail("Payments in " + q.s("user_currency_type").toUpperCase() + " are not supported");
        return ok("room_id", r.id, "roomname", r.name, "room_image", r.image, "room_cost", cost, "currency_type", q.s("user_currency_type").toLowerCase(),
                "is_purchased", b(bought(q.me, r)));
    }

    static void transaction(int user, Room r, String country, String currency, String status) {
        Txn t = new Txn();
        t.user = user;
        t.room = r.id;
        t.cost = currency.isEmpty() ? r.cost : cost(r, currency);
        t.currency = currency.isEmpty() ? r.currency : currency.toLowerCase();
        t.country = country.isEmpty() ? r.country : country;
        t.status = status;
        txns.add(t);
    }

    /** Billing stand-in: never charges and never unlocks; the attempt is kept as a failed transaction. */
    private static JsonObject payment(Req q) {
        Room r = premium(q);
        if (r == null) return fail("This room is not available for purchase");
        if (r.admin == q.me) return fail("You own this room");
        if (cost(r, q.s("user_currency_type")) == null) return fail("Payments in " + q.s("user_currency_type").toUpperCase() + " are not supported");
        transaction(q.me, r, q.s("country"), q.s("user_currency_type"), "Failed");
        return fail("Payment failed: card payments are not available right now. You have not been charged.");
    }

    private static JsonObject transactions(Req q) {
        JsonArray a = new JsonArray();
        for (int i = txns.size() - 1; i >= 0; i--) {
            Txn t = txns.get(i);
            Room r = rooms.get(t.room);
            if (t.user == q.me) a.add(put(new JsonObject(), "room_id", t.room, "roomname", r == null ? "" : r.name, "cost", t.cost,
                    "currency_type", t.currency, "country", t.country, "status_type", t.status, "created_at", time(t.created)));
        }
        return ok("all_transactions", a);
    }

    private static JsonObject purchasedMembers(Req q) {
        Room r = own(q);
        if (r == null) return fail("Only the room admin can see its buyers");
        JsonArray a = new JsonArray();
        for (Txn t : txns) {
            User u = users.get(t.user);
            if (t.room == r.id && t.status.equals("Success") && u != null && bought(u.id, r))
                a.add(put(userRow(u, q.me), "created_at", time(t.created)));
        }
        return ok("list_purchased_members", a);
    }
}
