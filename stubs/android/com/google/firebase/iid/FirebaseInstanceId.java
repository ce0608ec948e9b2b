// Stand-in for Firebase's FirebaseInstanceId (firebase-iid 17, not served): the device token is a
// random id made on first use and kept in the app's SharedPreferences (in memory only before
// FirebaseApp.initializeApp). When it is made, the app's INSTANCE_ID_EVENT service is started so
// that its onTokenRefresh stores it, as the push service would announce a new token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        FirebaseApp app = FirebaseApp.getInstance();
        if (app != null) {
            Context context = app.getApplicationContext();
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String kept = prefs.getString(KEY_TOKEN, null);
            if (kept != null) {
                token = kept;
            } else {
                prefs.edit().putString(KEY_TOKEN, token).apply();
                announce(context);
            }
        }
        return token;
    }

    private static void announce(Context context) {
        try {
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
        } catch (RuntimeException e) {
            Log.e("FirebaseInstanceId", "Cannot start the token service", e);
        }
    }
}
