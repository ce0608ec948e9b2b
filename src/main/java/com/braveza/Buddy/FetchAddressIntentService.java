/*
 * Runs on an IntentService worker thread, one start at a time, so the blocking Geocoder lookup
 * stays off the main thread. onHandleIntent reads the Location extra, asks for at most one nearby
 * address, and logs one of three things through BuddyUtils: the first address line, a not-found
 * note, or the exception message.
 */
package com.braveza.Buddy;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the Location passed in LOCATION_DATA_EXTRA off the main thread and logs the
 * first address line; its only caller (AccountFragment) reads no result.
 */
public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIntentService";
    /**
     * Key under which the starting Intent must put the Location; onHandleIntent reads no other
     * extra.
     */
    public static final String LOCATION_DATA_EXTRA = "com.sample.dev.maplocation.LOCATION_DATA_EXTRA";

    public FetchAddressIntentService() {
        // The name passed to super becomes the worker thread's name.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // If the extra is absent, location is null and getLatitude throws inside the try, so the
        // catch logs it.
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                BuddyUtils.LogDebugMessage(TAG, "No address found");
            } else {
                BuddyUtils.LogDebugMessage(TAG, addresses.get(0).getAddressLine(0));
            }
        } catch (Exception e) {
            // getMessage can return null; String.valueOf turns that into the text "null", so the
            // log call always gets a string.
            BuddyUtils.LogErrorMessage(TAG, String.valueOf(e.getMessage()));
        }
    }
}
