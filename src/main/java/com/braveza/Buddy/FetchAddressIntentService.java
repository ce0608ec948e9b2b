package com.braveza.Buddy;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the Location passed in LOCATION_DATA_EXTRA off the main thread and sends the
 * first address line back through the ResultReceiver in RECEIVER, under RESULT_DATA_KEY, with
 * SUCCESS_RESULT or FAILURE_RESULT (the error text). Without a receiver the result is dropped.
 */
public class FetchAddressIntentService extends IntentService {
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String PACKAGE_NAME = "com.sample.dev.maplocation";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        int resultCode = FAILURE_RESULT;
        String message;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                message = "No address found";
            } else {
                message = addresses.get(0).getAddressLine(0);
                resultCode = SUCCESS_RESULT;
            }
        } catch (Exception e) {
            message = "Service not available";
            BuddyUtils.LogErrorMessage("FetchAddressIntentService", String.valueOf(e.getMessage()));
        }
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString(RESULT_DATA_KEY, message);
            receiver.send(resultCode, bundle);
        }
    }
}
