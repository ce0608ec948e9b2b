package com.braveza.Buddy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;

import io.branch.referral.Branch;
import io.branch.referral.network.LinkServiceRemoteInterface;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: holds the app context, the Volley queue and the media cache proxy, sets the
 * default font and posts ConnectionEvents (1 online, 0 offline) when connectivity changes.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private static HttpProxyCacheServer proxy;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // SplashActivity and the share buttons use Branch.getInstance().
        Branch.getAutoInstance(this);
        // The braveza.link_url setting points Branch's requests at a stand-in of its link service.
        if (System.getProperty("braveza.link_url") != null)
            Branch.getInstance().setBranchRemoteInterface(new LinkServiceRemoteInterface(System.getProperty("braveza.link_url")));
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Avenir-Medium.ttf")
                .build());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new ConnectionEvents(BuddyUtils.isNetworkAvailable() ? 1 : 0));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /** One caching proxy for all audio and video streams. */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null)
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        return proxy;
    }

    /** Analytics event; written to the debug log. */
    public static void AddFireBaseEvent(String event, String screen, String status) {
        BuddyUtils.LogDebugMessage("AnalyticsEvent", event + " screen=" + screen + " status=" + status);
    }
}
