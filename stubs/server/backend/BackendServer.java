// Backend stand-in: replaces the app's HTTP server (URLUtils.BASE_URL) with a small in-process one
// on 127.0.0.1. It serves the JSON API under /2.1/, the four web pages at the root, media under
// /media/bucket/key (PUT stores, GET serves), the outbox of the OTPs it "sent" at GET /outbox and
// Branch's link service under /link/ (LinkApi).
// Requests go out from the app as a JSON POST body (or a GET) with the access token, unprefixed,
// in the Authorization header; an unknown token answers HTTP 401.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class BackendServer {

    private static HttpServer server;

    /** Endpoints that the app calls before it holds a token (PostHelper.PostMethod). */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "signup", "sociallogin", "social_signup",
            "send_otp", "reset_password", "Validation", "send_message", "verify_message"));

    /** The request as the handlers see it: the JSON body and the signed-in user (0 when none). */
    static final class Req {
        final JsonObject body;
        final int me;
        final String token;

        Req(JsonObject body, int me, String token) {
            this.body = body;
            this.me = me;
            this.token = token;
        }

        String s(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key) {
            try {
                return (int) Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A list that the app sends either as a JSON array or as a string holding one ("" = empty). */
        JsonArray list(String key) {
            JsonElement e = body.get(key);
            try {
                if (e != null && e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) e = new JsonParser().parse(e.getAsString());
            } catch (RuntimeException ex) {
                e = null;
            }
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        int page() {
            return Math.max(1, i("page_number"));
        }

        Store.User user() {
            return Store.users.get(me);
        }
    }

    /** Starts the server once on a free port of 127.0.0.1 and returns that port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                if (Store.users == null) Store.reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", BackendServer::exchange);
                server.start();
                String root = "http://127.0.0.1:" + port();
                if (System.getProperty("braveza.base_url") == null) System.setProperty("braveza.base_url", root + "/2.1/");
                if (System.getProperty("braveza.terms_url") == null) System.setProperty("braveza.terms_url", root);
                if (System.getProperty("braveza.media_url") == null) System.setProperty("braveza.media_url", root + "/media");
                if (System.getProperty("braveza.link_url") == null) System.setProperty("braveza.link_url", root + "/link/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return port();
    }

    public static int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Forgets every user, token, room, post, OTP, media file and link (the seed categories and care room stay). */
    public static synchronized void reset() {
        Store.reset();
    }

    /** Every OTP sent so far: {to, channel (sms, call or email), code, created_at}, oldest first. */
    public static synchronized JsonArray outbox() {
        JsonArray a = new JsonArray();
        for (JsonObject o : Store.outbox) a.add(o.deepCopy());
        return a;
    }

    /** Every push message sent so far to a device token stored with updatedevicetoken: {to, data}, oldest first. */
    public static synchronized JsonArray pushes() {
        JsonArray a = new JsonArray();
        for (JsonObject o : Store.pushes) a.add(o.deepCopy());
        return a;
    }

    /** The last OTP sent to a mobile (country code + number, any punctuation) or an e-mail address, or null. */
    public static synchronized String lastOtp(String to) {
        String key = to.contains("@") ? to.trim().toLowerCase() : Store.digits(to);
        for (int i = Store.outbox.size() - 1; i >= 0; i--)
            if (Store.outbox.get(i).get("to").getAsString().equals(key)) return Store.outbox.get(i).get("code").getAsString();
        return null;
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    // ---- HTTP ----

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = read(ex.getRequestBody());
            synchronized (BackendServer.class) {
                if (path.startsWith("/2.1/")) api(ex, path.substring(5).replaceAll("/+$", ""), in);
                else if (path.startsWith("/media/")) media(ex, path.substring(7), in);
                else if (path.startsWith("/link/")) link(ex, path.substring(6), in);
                else if (path.equals("/outbox")) json(ex, 200, Store.put(new JsonObject(), "outbox", outbox()));
                else page(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Store.put(new JsonObject(), "message", "Internal server error"));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name, byte[] in) throws IOException {
        JsonObject body = new JsonObject();
        String text = new String(in, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                body = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                json(ex, 400, Store.put(new JsonObject(), "message", "Malformed JSON"));
                return;
            }
        }
        String token = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).trim();
        Integer me = Store.tokens.get(token);
        if (me == null && !OPEN.contains(name)) {
            json(ex, 401, Store.put(new JsonObject(), "message", "Unauthorized"));
            return;
        }
        Req q = new Req(body, me == null ? 0 : me, token);
        JsonObject out = AccountApi.handle(name, q);
        if (out == null) out = SocialApi.handle(name, q);
        if (out == null) out = RoomApi.handle(name, q);
        if (out == null) out = PostApi.handle(name, q);
        if (out == null) json(ex, 404, Store.put(new JsonObject(), "message", "No such endpoint: " + name));
        else json(ex, 200, out);
    }

    private static void link(HttpExchange ex, String name, byte[] in) throws IOException {
        JsonObject out = LinkApi.handle(name, in);
        if (out == null) json(ex, 404, Store.put(new JsonObject(), "message", "No such request of the link service: " + name));
        else json(ex, 200, out);
    }

    private static void media(HttpExchange ex, String key, byte[] in) throws IOException {
        if (ex.getRequestMethod().equals("PUT")) {
            if (key.isEmpty() || !key.contains("/")) {
                send(ex, 400, "text/plain", "bucket/key expected".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Store.media.put(key, in);
            send(ex, 200, "text/plain", new byte[0]);
        } else if (Store.media.containsKey(key)) {
            send(ex, 200, mediaType(key), Store.media.get(key));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String mediaType(String key) {
        String k = key.toLowerCase();
        String ext = k.substring(k.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "wav": return "audio/wav";
            default: return "application/octet-stream";
        }
    }

    private static void page(HttpExchange ex, String path) throws IOException {
        String title;
        String text;
        switch (path) {
            case "/Webview/enduseragreement.html":
                title = "End User License Agreement";
                text = "By using this app you agree to post only content that you own, to respect other users, and to accept that "
                        + "accounts that break these terms may be blocked. Premium rooms are sold by their owners; purchases are final.";
                break;
            case "/Webview/privacypolicy.html":
                title = "Privacy Policy";
                text = "We keep your username, mobile number, e-mail address, profile details, posts and location only to run the "
                        + "service. Contacts you sync are used to find friends. You can make your profile private at any time.";
                break;
            case "/feature.html":
                title = "Feature Suggestion";
                text = "Tell us what you would like to see next: write to the care room from the settings screen.";
                break;
            case "/whatsnew.html":
                title = "What's New";
                text = "Reactions on posts and comments, vanishing posts, premium rooms and hashtag feeds.";
                break;
            default:
                send(ex, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
