/*
 * Receives refreshed Firebase instance tokens, logs each one, stores it under the device-token key
 * through BuddyUtils, and hands it to WebEngage so push delivery keeps using the current token.
 */
package com.braveza.FCM;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.braveza.Buddy.BuddyUtils;
import com.webengage.sdk.android.WebEngage;

public class MyFireBaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        BuddyUtils.LogDebugMessage(getClass().getName(), "Refreshed_token: " + fcmToken);
        // Save the updated token for further updates
        BuddyUtils.putKey(MyFireBaseInstanceIDService.this, BuddyUtils.Cons.DEVICE_TOKEN, fcmToken);
        WebEngage.get().setRegistrationID(fcmToken);
    }

}
