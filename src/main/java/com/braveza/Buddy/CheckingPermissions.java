/*
 * Handles the result of a camera and fine-location permission request and then drives a Play
 * services location-settings check that leads to fused location updates. Once both permissions are
 * granted, checkLocationSettings builds a high-accuracy request, stores it in locationRequest and
 * asks the settings client whether the device meets it. If it does, startLocationUpdates registers
 * a callback for updates. If not and the problem is resolvable, the system settings dialog is
 * started with REQUEST_CHECK_SETTINGS, and an OK result in onActivityResult starts the updates.
 * startLocationUpdates reads the stored locationRequest, so checkLocationSettings must run first,
 * and onPause removes the registered callback.
 */
package com.braveza.Buddy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

/**
 * Implements both location listener interfaces and the GoogleApiClient callbacks, but
 * onLocationChanged has an empty body and the other callbacks only write to the log.
 */
public class CheckingPermissions extends Fragment implements LocationListener, android.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    /**
     * onRequestPermissionsResult acts only on results that carry this code, and the rationale
     * dialog's Grant button re-requests with it so that the answer comes back here.
     */
    public static final int REQUEST_PERMISSION = 1363;
    private static final String TAG = "CheckingPermissions";

    /**
     * A new client is built and connected on every checkLocationSettings call; the settings check
     * itself goes through getSettingsClient and does not wait for this connection.
     */
    GoogleApiClient mGoogleApiClient;
    private LocationRequest locationRequest;

    LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;
    FusedLocationProviderClient mFusedLocationClient;
    public LocationCallback mLocationCallback;

    /**
     * Builds a fresh request on each call and stores nothing. High accuracy with a 10000 ms
     * interval and a 5000 ms fastest interval asks for a fix about every 10 seconds but accepts
     * one as often as every 5 seconds.
     */
    public LocationRequest setLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        return mLocationRequest;
    }


    /**
     * Must run before startLocationUpdates, because it is the only place that assigns
     * locationRequest; a later call to startLocationUpdates without it would pass a null request.
     */
    protected void checkLocationSettings() {

        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity.
        mGoogleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();

        // Stored in the field so that every later path that starts updates (this success listener,
        // onResult and onActivityResult) uses the same request.
        locationRequest = setLocationRequest();

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the settings client to offer its dialog each time the settings fall short.
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();

        if (mGoogleApiClient != null) {
            // The outcome arrives asynchronously on one of the two listeners below, and both are
            // tied to the activity's lifecycle.
            LocationServices.getSettingsClient(getActivity())
                    .checkLocationSettings(builder.build())
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            //  All location settings are satisfied. The client can initialize
                            // location requests here.
                            startLocationUpdates();
                            // Only logs whether the device reports GPS hardware; updates have
                            // already been requested on the line above.
                            Log.e(TAG, "onSuccess: " + locationSettingsResponse.getLocationSettingsStates().isGpsPresent());

                        }
                    })
                    .addOnFailureListener(getActivity(), new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            // Only failures that carry a resolution lead to the dialog; any other
                            // exception is dropped without logging or retry.
                            if (e instanceof ResolvableApiException) {
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                Log.e(TAG, "onFailure: ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    // The user's choice comes back as an activity result tagged
                                    // with REQUEST_CHECK_SETTINGS (1), which onActivityResult
                                    // matches.
                                    resolvable.startResolutionForResult(getActivity(),
                                            REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sendEx) {
                                    Log.e(TAG, "onFailure: ", sendEx);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 0 is camera and index 1 is fine location, the same order the Grant button requests
        // them in.
        switch (requestCode) {
            case REQUEST_PERMISSION:
                Log.e(TAG, "onRequestPermissionsResult: " + grantResults.length);

                // Needs at least two entries, so an empty array (for example when the request was
                // interrupted) or a single answer does nothing at all.
                if (grantResults.length > 1) {

                    // Both must be granted. For example, [GRANTED, DENIED] falls into the else
                    // branch, while [GRANTED, GRANTED] starts the settings check.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "onRequestPermissionsResult: granted");
                        checkLocationSettings();
                    } else {

                        // shouldShowRequestPermissionRationale returns false once the user has
                        // chosen not to be asked again, so if it is false for both permissions no
                        // dialog appears and the denial stands silently.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                            // custom dialog
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("Need location & camera Permission");
                            alertDialogBuilder.setMessage("This app needs location & camera permission");
                            alertDialogBuilder.setPositiveButton(
                                    "Grant",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Requests both permissions again with the same code,
                                            // so the new answer re-enters this method and can
                                            // either start the settings check or show this dialog
                                            // again.
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                                                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
                                        }
                                    });

                            alertDialogBuilder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            alertDialogBuilder.show();
                        }


                    }
                }
                break;

            default:
                // Results for other request codes are passed straight to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /*
     * Called by Location Services when the request to connect the
     * client finishes successfully. At this point, you can
     * request the current location or start periodic updates*/
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected: ");
    }

    /*
     * Called by Location Services if the connection to the
     * location client drops because of an error.
     * */
    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended: " + i);
    }

    /*
     * Called by Location Services if the attempt to location Services fails.
     * */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed: " + connectionResult);
    }

    /**
     * @param result the result returned by requesting that location settings be changed
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        final Status status = result.getStatus();
        // Handles the older result-callback form of the settings check; any status code other than
        // the three cases below is ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
                Log.e(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                Log.e(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /*
     * Handles the user's answer to the location settings resolution dialog.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHECK_SETTINGS is handled; results carrying any other code are ignored.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.e(TAG, "User agreed to make required location settings changes.");

                        // Relies on locationRequest still holding the request built by the
                        // checkLocationSettings call that led to the dialog.
                        startLocationUpdates();
                        break;

                    case Activity.RESULT_CANCELED:
                        Log.e(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Shared by both resolution paths and the switch in onActivityResult, so changing it changes
     * all three together.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged: " + status + "\n" + extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled: " + provider);
    }

    /**
     * The null checks cover a pause that happens before any updates were started, when neither
     * field has been set yet.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null && mLocationCallback != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop on every pause, and this class has no onResume that starts them again.
        stopLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {

        // A new callback replaces the field on each call. It only forwards to super, so received
        // locations are not used in this class.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Objects.requireNonNull(getActivity()));
        mSettingsClient = LocationServices.getSettingsClient(getActivity());

        // The null looper makes the callbacks run on the calling thread's looper, so this needs a
        // thread that has one, such as the main thread. The permission lint check is suppressed
        // because no permission check is done here.
        mFusedLocationClient.requestLocationUpdates(locationRequest,
                mLocationCallback,
                null);
    }
}
