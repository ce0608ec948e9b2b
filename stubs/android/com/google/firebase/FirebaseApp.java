// Stand-in for Firebase's FirebaseApp (firebase-common; the served Firebase versions are
// AndroidX-era and lack FirebaseInstanceIdService). There is no push server: initializeApp keeps the
// application context and makes sure the stand-in FirebaseInstanceId has a token, which on first
// creation is announced to the app's com.google.firebase.INSTANCE_ID_EVENT service.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
            FirebaseInstanceId.getInstance().getToken();
        }
        return instance;
    }

    /** The initialized app, or null before initializeApp (used by the stand-in FirebaseInstanceId). */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
