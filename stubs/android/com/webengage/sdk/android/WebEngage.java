// Stand-in for the WebEngage SDK's WebEngage (com.webengage, not served): marketing messaging is
// an outside service, so this keeps the push registration id and logs the messages handed to it.
package com.webengage.sdk.android;

import android.util.Log;

import java.util.Map;

public class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    private String registrationId;

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public void setRegistrationID(String registrationId) {
        this.registrationId = registrationId;
    }

    public void receive(Map<String, String> data) {
        Log.d("WebEngage", "message received: " + data);
    }
}
