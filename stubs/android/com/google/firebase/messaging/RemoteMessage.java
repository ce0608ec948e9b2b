// Stand-in for Firebase's RemoteMessage (firebase-messaging 17, not served): a push message's data
// payload, built from the key/value map that the push service delivers.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
