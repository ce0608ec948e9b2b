// Stand-in for the AppsFlyer SDK's AppsFlyerLib (af-android-sdk 4.x, not served): attribution
// analytics is an outside service, so this only logs the customer user id the app sets.
package com.appsflyer;

import android.util.Log;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        Log.d("AppsFlyerLib", "customer user id " + id);
    }
}
