// Backend stand-in: Branch's link service (which this replaces), for the requests that the app's Branch
// library sends to it through io.branch.referral.network.LinkServiceRemoteInterface, under /link/:
// v1/url makes a link (it keeps the link's data and answers the URL /link/<n> that names it),
// v1/install and v1/open start a session (with the data of the link that the app was opened with, when
// that is one of these links) and v1/close, the end of a session, is acknowledged: the service keeps
// nothing of sessions.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class LinkApi {

    /** The answer to a request of the link service, or null when it has no such request. */
    static JsonObject handle(String name, byte[] in) {
        String text = new String(in, StandardCharsets.UTF_8).trim();
        JsonObject body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        String root = "http://127.0.0.1:" + BackendServer.port() + "/link/";
        switch (name) {
            case "v1/url": {
                JsonObject data = body.has("data") ? body.getAsJsonObject("data").deepCopy() : new JsonObject();
                for (String key : new String[]{"channel", "feature", "campaign", "stage"})
                    if (body.has(key)) data.add("~" + key, body.get(key));
                Store.links.add(data);
                return Store.put(new JsonObject(), "url", root + Store.links.size());
            }
            case "v1/install":
            case "v1/open": {
                String opened = Store.str(body, "android_app_link_url");
                int n = opened.matches("\\Q" + root + "\\E[1-9]\\d{0,8}") ? Integer.parseInt(opened.substring(root.length())) : 0;
                boolean clicked = n <= Store.links.size() && n > 0;
                JsonObject data = clicked ? Store.links.get(n - 1).deepCopy() : new JsonObject();
                if (clicked) data.addProperty("~referring_link", opened);
                data.addProperty("+clicked_branch_link", clicked);
                data.addProperty("+is_first_session", name.equals("v1/install"));
                String identity = body.has("identity_id") ? Store.str(body, "identity_id") : String.valueOf(Store.next("link identity"));
                String device = body.has("device_fingerprint_id") ? Store.str(body, "device_fingerprint_id") : String.valueOf(Store.next("link device"));
                return Store.put(new JsonObject(), "session_id", Store.next("link session"), "identity_id", identity, "device_fingerprint_id", device,
                        "link", root + "?%24identity_id=" + identity, "data", data.toString());
            }
            case "v1/close":
                return new JsonObject();
            default:
                return null;
        }
    }
}
