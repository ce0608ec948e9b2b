/*
 * Callback that receives a request's successful JSON response body.
 */
package com.braveza.NetworkHelper;

import org.json.JSONObject;

public interface VolleyCallback {
  void onSuccess(JSONObject response);
}
