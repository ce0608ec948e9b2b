// Stand-in for the WebEngage SDK's WebEngage (com.webengage, not served): marketing messaging is
// an outside service, so this only logs the push registration id and the messages handed to it.
package com.webengage.sdk.android;

import android.util.Log;

import java.util.Map;

public class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public void setRegistrationID(String registrationId) {
        Log.d("WebEngage", "registration id " + registrationId);
    }

    public void receive(Map<String, String> data) {
        Log.d("WebEngage", "message received: " + data);
    }
}
