// Backend stand-in, accounts: sign-up with a mobile OTP, log-in (password or social id), tokens,
// the username/e-mail/mobile checks and changes, profiles and their privacy, blocks and reports,
// contact sync, location, device token and the small per-user settings.
// OTPs go to the outbox (SMS, calls and mails are a device service the server only records).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.BackendServer.Req;
import backend.Store.Post;
import backend.Store.Room;
import backend.Store.User;

import static backend.Store.*;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static JsonObject handle(String name, Req q) {
        switch (name) {
            case "Validation": return validation(q);
            case "send_message": return sendMessage(q);
            case "verify_message": return verifyMessage(q);
            case "signup": return signup(q);
            case "login": return login(q);
            case "sociallogin": return socialLogin(q);
            case "social_signup": return socialSignup(q);
            case "send_otp": return forgotOtp(q);
            case "reset_password": return resetPassword(q);
            case "logout": tokens.remove(q.token); return ok("message", "Logged out");
            case "check_username": return checkUsername(q);
            case "check_email": return checkEmail(q);
            case "verify_email": return verifyEmail(q);
            case "check_mobile": return checkMobile(q);
            case "verify_mobile": return verifyMobile(q);
            case "change_password": return changePassword(q);
            case "userprofile": return profile(q);
            case "profile_post_pagination": return profilePosts(q);
            case "update_profile": return updateProfile(q);
            case "update_image": return updateImage(q);
            case "privacy_setting": q.user().priv = q.s("setting").equals("1");
                return ok("privacy_flag", b(q.user().priv), "message", q.user().priv ? "Your profile is private" : "Your profile is public");
            case "last_message": q.user().lastMessage = q.s("last_message").equals("1") ? "1" : "0";
                return ok("last_message", q.user().lastMessage);
            case "build_update": q.user().build = q.s("build_version"); return ok();
            case "update_location": q.user().lat = q.s("latitude"); q.user().lon = q.s("longitude"); return ok("message", "Location updated");
            case "updatedevicetoken": q.user().deviceToken = q.s("device_token"); return ok();
            case "synccontacts": return syncContacts(q);
            case "block_user": return block(q, "User blocked");
            case "report_user": return block(q, "User reported and blocked");
            case "unblock_user": return blocks.remove(q.me + ":" + q.s("user_id")) ? ok("message", "User unblocked") : fail("User is not blocked");
            case "list_blocked_users": return blockedList(q);
            default: return null;
        }
    }

    // ---- checks ----

    static String usernameProblem(String name, int self) {
        if (!name.matches("[A-Za-z0-9._]{3,30}")) return "Username must be 3 to 30 letters, digits, dots or underscores";
        User u = byName(name);
        return u != null && u.id != self ? "Username already taken" : null;
    }

    static String emailProblem(String email, int self) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Enter a valid e-mail address";
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email) && u.id != self) return "E-mail address already registered";
        return null;
    }

    static String mobileProblem(String mobile, int self) {
        if (mobile.length() < 7 || mobile.length() > 18) return "Enter a valid mobile number";
        for (User u : users.values()) if (u.mobile.equals(mobile) && u.id != self) return "Mobile number already registered";
        return null;
    }

    private static JsonObject check(String problem) {
        return put(new JsonObject(), "success", b(problem == null), "message", problem == null ? "Available" : problem);
    }

    private static JsonObject validation(Req q) {
        JsonObject out = ok();
        if (q.body.has("newmobile")) out.add("mobile", check(mobileProblem(digits(q.s("newmobile")), 0)));
        if (q.body.has("newusername")) out.add("username", check(usernameProblem(q.s("newusername").trim(), 0)));
        if (q.body.has("newemail")) out.add("email", check(emailProblem(q.s("newemail").trim(), 0)));
        return out;
    }

    // ---- OTPs ----

    /** A code stays the same until it is used, so a code sent again (resend, call) matches the one sent before. */
    static void sendOtp(String to, String channel) {
        String code = otps.containsKey(to) ? otps.get(to) : String.format("%04d", RANDOM.nextInt(10000));
        otps.put(to, code);
        outbox.add(put(new JsonObject(), "to", to, "channel", channel, "code", code, "created_at", time(System.currentTimeMillis())));
    }

    static boolean checkOtp(String to, String code) {
        boolean good = !code.trim().isEmpty() && code.trim().equals(otps.get(to));
        if (good) otps.remove(to);
        return good;
    }

    /** The mobile number (country code + number, digits only) that the OTP screens send. */
    private static String mobile(Req q) {
        return digits(q.s("country_code") + q.s("mobile"));
    }

    private static String channel(Req q) {
        return q.s("otp_group").equalsIgnoreCase("call") ? "call" : "sms";
    }

    private static JsonObject otpSent(String type, String to, String channel) {
        return ok("otp_type", type, "otp_value", to, "message",
                channel.equals("call") ? "You will get a call with your OTP" : "OTP sent to " + to);
    }

    private static JsonObject sendMessage(Req q) {
        String to = mobile(q);
        String problem = mobileProblem(to, 0);
        if (problem != null) return fail(problem);
        sendOtp(to, channel(q));
        return otpSent("mobile", to, channel(q));
    }

    private static JsonObject verifyMessage(Req q) {
        String to = mobile(q);
        if (!checkOtp(to, q.s("otp"))) return fail("Invalid OTP");
        verified.add(to);
        return ok("message", "Mobile number verified");
    }

    // ---- sign-up and log-in ----

    private static JsonObject session(User u, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return ok("access_token", token, "user_id", u.id, "username", u.username, "user_image", u.image, "message", message);
    }

    private static JsonObject signup(Req q) {
        String mobile = digits(q.s("mobile")), name = q.s("username").trim(), password = q.s("password");
        String problem = usernameProblem(name, 0);
        if (problem == null) problem = mobileProblem(mobile, 0);
        if (problem == null && !verified.contains(mobile)) problem = "Verify your mobile number first";
        if (problem == null && password.length() < 6) problem = "Password must be at least 6 characters";
        if (problem != null) return fail(problem);
        verified.remove(mobile);
        User u = newUser(name);
        u.mobile = mobile;
        u.password = password;
        return session(u, "Your account has been created");
    }

    private static JsonObject login(Req q) {
        User u = byName(q.s("username"));
        if (u == null || u.password.isEmpty() || !u.password.equals(q.s("password"))) return fail("Invalid username or password");
        u.build = q.s("build_version");
        return session(u, "Login successful");
    }

    private static JsonObject socialLogin(Req q) {
        String social = q.s("socialtoken"), email = q.s("email").trim();
        for (User u : users.values()) {
            if (!social.isEmpty() && (u.social.equals(social) || (!email.isEmpty() && u.email.equalsIgnoreCase(email)))) {
                u.social = social;
                return session(u, "Login successful");
            }
        }
        return fail("Choose a username to finish signing up");
    }

    private static JsonObject socialSignup(Req q) {
        String social = q.s("socialtoken"), email = q.s("email").trim(), name = q.s("username").trim();
        if (social.isEmpty()) return fail("Social login failed");
        for (User u : users.values()) if (u.social.equals(social)) return session(u, "Login successful");
        String problem = usernameProblem(name, 0);
        if (problem == null && !email.isEmpty()) problem = emailProblem(email, 0);
        if (problem != null) return fail(problem);
        User u = newUser(name);
        u.social = social;
        u.email = email;
        u.image = q.s("user_image");
        return session(u, "Your account has been created");
    }

    private static JsonObject forgotOtp(Req q) {
        User u = byName(q.s("username"));
        if (u == null) return fail("No account with this username");
        String to = mobile(q);
        if (u.mobile.isEmpty() || !u.mobile.equals(to)) return fail("This mobile number is not linked to the account");
        sendOtp(to, channel(q));
        return otpSent("mobile", to, channel(q));
    }

    private static JsonObject resetPassword(Req q) {
        User u = byName(q.s("username"));
        String to = mobile(q);
        if (u == null || !u.mobile.equals(to)) return fail("This mobile number is not linked to the account");
        if (q.s("password").length() < 6) return fail("Password must be at least 6 characters");
        if (!checkOtp(to, q.s("otp"))) return fail("Invalid OTP");
        u.password = q.s("password");
        tokens.values().removeIf(id -> id == u.id);
        return ok("message", "Password changed. Please log in with your new password");
    }

    // ---- account changes ----

    private static JsonObject checkUsername(Req q) {
        String name = q.s("newusername").trim(), problem = usernameProblem(name, q.me);
        if (problem != null) return fail(problem);
        q.user().username = name;
        return ok("message", "Username updated", "username", name);
    }

    private static JsonObject checkEmail(Req q) {
        String email = q.s("newemail").trim().toLowerCase(), problem = emailProblem(email, q.me);
        if (problem != null) return fail(problem);
        sendOtp(email, "email");
        return otpSent("email", email, "email");
    }

    private static JsonObject verifyEmail(Req q) {
        String email = q.s("newemail").trim().toLowerCase();
        if (emailProblem(email, q.me) != null || !checkOtp(email, q.s("otp"))) return fail("Invalid OTP");
        q.user().email = email;
        return ok("message", "E-mail address verified");
    }

    private static JsonObject checkMobile(Req q) {
        String to = digits(q.s("countrycode") + q.s("newmobile")), problem = mobileProblem(to, q.me);
        if (problem != null) return fail(problem);
        sendOtp(to, channel(q));
        return otpSent("mobile", to, channel(q));
    }

    private static JsonObject verifyMobile(Req q) {
        String to = digits(q.s("countrycode") + q.s("newmobile"));
        if (mobileProblem(to, q.me) != null || !checkOtp(to, q.s("otp"))) return fail("Invalid OTP");
        q.user().mobile = to;
        return ok("message", "Mobile number verified");
    }

    private static JsonObject changePassword(Req q) {
        if (!q.user().password.equals(q.s("oldpassword"))) return fail("Old password is incorrect");
        if (q.s("newpassword").length() < 6) return fail("Password must be at least 6 characters");
        q.user().password = q.s("newpassword");
        return ok("message", "Password changed");
    }

    private static JsonObject updateProfile(Req q) {
        User u = q.user();
        if (q.body.has("firstname")) u.firstname = q.s("firstname");
        if (q.body.has("lastname")) u.lastname = q.s("lastname");
        if (q.body.has("gender")) u.gender = q.s("gender");
        if (q.body.has("dob")) u.dob = q.s("dob");
        if (q.body.has("shortbio")) u.shortbio = q.s("shortbio");
        if (q.body.has("address")) u.address = q.s("address");
        if (q.body.has("user_add_lat")) u.lat = q.s("user_add_lat");
        if (q.body.has("user_add_lon")) u.lon = q.s("user_add_lon");
        if (!q.s("image").isEmpty()) u.image = q.s("image");
        return ok("message", "Profile updated");
    }

    private static JsonObject updateImage(Req q) {
        if (q.s("image").isEmpty()) return fail("Upload a picture first");
        q.user().image = q.s("image");
        return ok("message", "Profile picture updated", "user_image", q.user().image);
    }

    // ---- profiles ----

    private static List<Post> profilePostList(Req q, User u) {
        return opens(q.me, u) ? visiblePosts(q.me, p -> p.user == u.id) : new ArrayList<>();
    }

    private static JsonObject profile(Req q) {
        User u = users.get(q.body.has("id") && !q.s("id").isEmpty() ? q.i("id") : q.me);
        if (u == null) return fail("User not available");
        boolean self = u.id == q.me, open = opens(q.me, u);
        List<Post> list = profilePostList(q, u);
        JsonArray rooms = new JsonArray();
        for (Room r : Store.rooms.values()) if (r.admin == u.id && open && seesRoom(q.me, r)) rooms.add(roomRow(r, q.me));
        String closed = blocked(q.me, u.id) ? "User not available" : "This account is private";
        // user_id is the viewer: the profile screens label the lists "My Posts" when it is the shown user.
        return ok("user_id", q.me, "id", u.id, "username", u.username, "user_image", u.image, "firstname", u.firstname,
                "lastname", u.lastname, "gender", u.gender, "dob", u.dob, "shortbio", u.shortbio, "address", u.address,
                "user_add_lat", u.lat, "user_add_lon", u.lon, "email", !self ? "" : u.email.isEmpty() ? JsonNull.INSTANCE : u.email, "mobile", self ? u.mobile : "",
                "is_influential", influential(u), "privacy_flag", b(u.priv), "user_follow_status", rel(q.me, u.id),
                "user_blocked", b(blocks.contains(q.me + ":" + u.id)), "opp_user_blocked", b(blocks.contains(u.id + ":" + q.me)),
                "trailings", followers(u.id), "trailers", following(u.id), "room_create_option", ownRooms(u.id) >= ROOM_LIMIT ? 1 : 0,
                "all_rooms", rooms, "myscroll", page(list, 1, PAGE, p -> postRow(p, q.me)), "no_of_page", pages(list.size(), PAGE),
                "scroll_message", open ? "No posts yet" : closed, "message", open ? "No rooms yet" : closed);
    }

    private static JsonObject profilePosts(Req q) {
        User u = users.get(q.body.has("id") && !q.s("id").isEmpty() ? q.i("id") : q.me);
        if (u == null) return fail("User not available");
        List<Post> list = profilePostList(q, u);
        return ok("myscroll", page(list, q.page(), PAGE, p -> postRow(p, q.me)), "no_of_page", pages(list.size(), PAGE));
    }

    // ---- blocks, reports, contacts ----

    private static JsonObject block(Req q, String message) {
        Post p = posts.get(q.i("post_id"));
        int target = q.i("block_user_id") != 0 ? q.i("block_user_id") : p == null ? 0 : p.user;
        if (!users.containsKey(target) || target == q.me) return fail("You cannot block this user");
        blocks.add(q.me + ":" + target);
        reports.add(q.me + ":" + target + ":" + (p == null ? 0 : p.id));
        follows.remove(q.me + ":" + target);
        follows.remove(target + ":" + q.me);
        return ok("message", message);
    }

    private static JsonObject blockedList(Req q) {
        JsonArray a = new JsonArray();
        for (String k : blocks) {
            String[] ab = k.split(":");
            if (ab[0].equals(String.valueOf(q.me)) && users.containsKey(Integer.parseInt(ab[1])))
                a.add(userRow(users.get(Integer.parseInt(ab[1])), q.me));
        }
        return ok("blocked_users", a, "message", a.size() == 0 ? "No blocked users found" : "");
    }

    private static JsonObject syncContacts(Req q) {
        JsonArray mobiles = new JsonArray(), mails = new JsonArray();
        for (String kind : new String[]{"mobile", "email"}) {
            for (JsonElement e : q.list(kind)) {
                String value = kind.equals("mobile") ? digits(str(e, kind)) : str(e, kind).trim();
                if (value.isEmpty()) continue;
                q.user().contacts.add(value.toLowerCase());
                User found = null;
                for (User u : users.values())
                    if (found == null && (kind.equals("mobile") ? u.mobile.equals(value) : u.email.equalsIgnoreCase(value))) found = u;
                JsonObject row = found != null ? put(userRow(found, q.me), "status", "1")
                        : put(new JsonObject(), "status", "0", "user_id", "", "username", str(e, "username"),
                        "user_image", "", "is_influential", "no", "follow_flag", "0", "privacy_flag", "0", "user_blocked", "0");
                (kind.equals("mobile") ? mobiles : mails).add(put(row, kind, value));
            }
        }
        return ok("mobile_contacts", mobiles, "email_contacts", mails, "message", "Contacts synced");
    }
}
