// Stand-in for the transport of Branch's link service (Branch 2.19.5 takes another one through
// Branch#setBranchRemoteInterface): sends Branch's requests to the backend stand-in at the setting
// braveza.link_url instead of Branch's host, e.g. https://api.branch.io/v1/url to <link_url>v1/url.
package io.branch.referral.network;

import io.branch.referral.BranchError;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LinkServiceRemoteInterface extends BranchRemoteInterface {

    private final String linkUrl;

    public LinkServiceRemoteInterface(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        return send(url, null);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        return send(url, payload);
    }

    private BranchResponse send(String url, JSONObject payload) throws BranchRemoteException {
        try {
            // No connect or read timeout is set and a failed request is never retried, unlike
            // Branch's default URL-connection transport, which applies its configured timeout and
            // retries.
            HttpURLConnection c = (HttpURLConnection) new URL(linkUrl + url.replaceFirst("^https?://[^/]+/", "")).openConnection();
            if (payload != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new BranchResponse(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8), code);
            }
        } catch (IOException e) {
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }
}
