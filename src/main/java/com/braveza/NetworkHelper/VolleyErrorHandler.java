/*
 * Turns a failed Volley request into a toast and a debug log line that carries the request URL. It
 * only reports the failure and never retries. Exceptions raised while handling a status code are
 * caught and printed.
 */
package com.braveza.NetworkHelper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONObject;

public class VolleyErrorHandler {
  private static String TAG = VolleyErrorHandler.class.getSimpleName();

  public static void handle(String url, VolleyError volleyError) {
    Context context = AppController.getContext();
    // A null networkResponse means no HTTP status reached the client, so only the generic network
    // error is shown.
    if (volleyError.networkResponse == null) {
      BuddyUtils.LogDebugMessage(TAG, "handle:url " + url + " : no network response");
      BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
      return;
    }
    try {
      BuddyUtils.LogDebugMessage(TAG, "handle:url "
          + url
          + " : "
          + volleyError.networkResponse.statusCode);
      switch (volleyError.networkResponse.statusCode) {
        // A 500 shows the generic server error and then falls through to the 400 branch, so the
        // body's "message" becomes a second toast. A body that is not JSON makes parsing throw,
        // leaving only the first toast.
        case 500:
          BuddyUtils.ShowToast(context.getResources().getString(R.string.internal_server_error));
          // falls through
        case 400:
          JSONObject errorJson = new JSONObject(new String(volleyError.networkResponse.data));
          BuddyUtils.ShowToast(errorJson.optString("message"));
          break;
        // Status codes other than 400, 401 and 500 are logged but show nothing.
        case 401:
          BuddyUtils.ShowToast("Expired your access token. Please re-login.");
          BuddyUtils.ClearAll(context);
          break;

        default:

          break;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
