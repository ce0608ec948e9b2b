// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid 17, not served): a Service that
// calls onTokenRefresh each time it is started (the stand-in FirebaseInstanceId starts it with
// com.google.firebase.INSTANCE_ID_EVENT when it makes the token).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
