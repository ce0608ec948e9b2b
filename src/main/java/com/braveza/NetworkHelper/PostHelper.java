/*
 * Sends HTTP requests through the Volley queue held by AppController and passes each successful
 * JSON object result to a VolleyCallback. Every public method follows the same path. It returns
 * quietly on a null Context, shows a network-error toast when BuddyUtils.isNetworkAvailable() is
 * false, and otherwise logs the URL, may show a busy indicator, builds a POST JsonObjectRequest or
 * a GET StringRequest with its own headers, and queues it. The variants differ only in the
 * indicator they toggle (the nested ShowProDialog, a SpinKitView, RelativeLayout or ProgressBar,
 * or none) and in whether they send the Accept and Authorization headers. Failures go to
 * VolleyErrorHandler.handle and never reach the callback.
 */
package com.braveza.NetworkHelper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostHelper {

    /**
     * Posts jsonObject as the body with only an Accept header, for endpoints that need no token.
     * The blocking dialog is shown before the request is queued and is dismissed in both
     * listeners, so both a success and an error delivered by Volley remove it.
     */
    public static void PostMethod(Context context, String url, JSONObject jsonObject,VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        // When no network is reported, nothing is queued and no indicator is shown. Only the
        // network-error toast at the end of the method appears, and the callback is not called.
        if (BuddyUtils.isNetworkAvailable()) {
            // Because ShowProDialog casts its Context to Activity, passing an application or
            // service context here throws ClassCastException as soon as the dialog is shown.
            final PostHelper.ShowProDialog showProDialog = new ShowProDialog(context);
            showProDialog.ShowProgressCustomDialog();
            // jsonObject must be non-null here, because toString() is called on it before the
            // request is even built.
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            // JsonObjectRequest sends jsonObject as the body with a JSON content type and parses
            // the reply as a JSON object. A reply that is not an object, for example [] or an HTML
            // page, arrives at the error listener as a parse error rather than at onResponse.
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed before the callback runs, so a callback that starts
                    // another request with its own dialog does not leave this one on screen.
                    showProDialog.DismissProgressCustomDialog();
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProDialog.DismissProgressCustomDialog();
                    // Failure handling is handed to VolleyErrorHandler along with the URL. The
                    // caller's callback has only onSuccess invoked anywhere in this class, so a
                    // screen waiting on it gets no call when the request fails.
                    VolleyErrorHandler.handle(url, error);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    return params;
                }
            };
            // Queueing returns at once. The listeners run later on the main thread under Volley's
            // default delivery, which is why they can touch dialogs and views directly.
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Same flow as PostMethod, plus an Authorization header that carries the stored access token.
     */
    public static void PostMethodWithAccessToken(Context context, String url, JSONObject jsonObject,VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            final PostHelper.ShowProDialog showProDialog = new ShowProDialog(context);
            showProDialog.ShowProgressCustomDialog();
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    showProDialog.DismissProgressCustomDialog();
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProDialog.DismissProgressCustomDialog();
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    // The token is read from BuddyUtils under Cons.ACCESS_TOKEN when the headers
                    // are built, not when this method is called. A token saved after queueing but
                    // before sending is therefore the one used. The value is sent as stored, with
                    // no prefix added here.
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Unauthenticated POST with no indicator. Only Accept is sent and nothing appears on screen
     * while the request runs, so the caller must give its own feedback if it needs any.
     */
    public static void PostMethodWithOutAccessTokenAndHeader(Context context, String url, JSONObject jsonObject,VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            // Logging happens before the request is built, so a null jsonObject fails here even
            // though no indicator was shown.
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // With no indicator to clear, the error path only forwards to
                    // VolleyErrorHandler.
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated POST that toggles a caller-owned SpinKitView instead of the blocking dialog,
     * so the rest of the screen stays usable. The view is made VISIBLE before queueing and set to
     * GONE in both listeners, so progressBar must be non-null whenever a network is reported.
     */
    public static void PostScrollMethodWithAccessToken(Context context, String url, JSONObject jsonObject, final SpinKitView progressBar, VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // GONE also frees the view's layout space, unlike the INVISIBLE state that
                    // getMethodExplore uses.
                    progressBar.setVisibility(View.GONE);
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated POST with no indicator. It matches PostMethodWithOutAccessTokenAndHeader
     * except that Authorization is added to the headers.
     */
    public static void PostWithOutLoaderAccessToken(Context context, String url, JSONObject jsonObject,VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Shows the full-screen ShowProDialog rather than a caller view, and matches
     * PostMethodWithAccessToken in headers, dialog handling and result handling.
     */
    public static void PostMethodWithAccessTokenProgressBar(Context context, String url, JSONObject jsonObject, VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            final PostHelper.ShowProDialog showProDialog = new ShowProDialog(context);
            showProDialog.ShowProgressCustomDialog();
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    showProDialog.DismissProgressCustomDialog();
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProDialog.DismissProgressCustomDialog();
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated POST that uses a caller-supplied RelativeLayout as the busy indicator. Any
     * layout can be passed, such as an overlay that wraps a spinner, because only its visibility
     * is changed.
     */
    public static void PostMethodGeneralSearch(Context context, String url, JSONObject jsonObject, final RelativeLayout progressBar, EditText edtSearch, VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Hidden first on success as well as on error, so the overlay is gone before
                    // onSuccess updates the screen beneath it.
                    progressBar.setVisibility(View.GONE);
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Uses a SpinKitView like PostScrollMethodWithAccessToken: it is shown before queueing and
     * hidden with GONE on either outcome, with Accept and Authorization sent.
     */
    public static void PostMethodWithAccessTokenProgressBarSearch(Context context, String url, JSONObject jsonObject, final SpinKitView progressBar, VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressBar.setVisibility(View.GONE);
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated POST with no indicator that sends only Authorization, without Accept. The
     * reply must still parse as a JSON object, or it goes to the error listener instead of the
     * callback.
     */
    public static void PostMethodWithOutProgress(Context context, String url, JSONObject jsonObject,VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        } 
        if (BuddyUtils.isNetworkAvailable()) {
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The map is built from scratch, so leaving Accept out means this code adds no
                    // Accept header to the request.
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated POST that shows a standard ProgressBar and, like PostMethodWithOutProgress,
     * sends Authorization without Accept. The bar is set VISIBLE before queueing and GONE in both
     * listeners.
     */
    public static void PostMethodTagWithOutProgress(Context context, String url, JSONObject jsonObject,final ProgressBar progressBar,VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            BuddyUtils.LogDebugMessage( url+ " :", jsonObject.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    BuddyUtils.LogDebugMessage(url +": onResponse", response.toString());
                    progressBar.setVisibility(View.GONE);
                    if (response != null) {
                        volleyCallback.onSuccess(response);
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On this path the error handler runs before the bar is hidden, the reverse of
                    // the order used elsewhere in the class.
                    VolleyErrorHandler.handle(url, error);
                    progressBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated GET behind the blocking dialog. StringRequest delivers the raw body, which
     * this method parses itself. A body that is not an object is therefore dealt with inside
     * onResponse, with a toast, instead of by VolleyErrorHandler as in the POST methods.
     */
    public static void getMethodWithHeader(Context context, String url, final VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            BuddyUtils.LogDebugMessage( url+ " :", "");
            // Shown before queueing so it covers the whole round trip. It is dismissed at the
            // start of onResponse and in onErrorResponse.
            final ShowProDialog showProDialog = new ShowProDialog(context);
            showProDialog.ShowProgressCustomDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    showProDialog.DismissProgressCustomDialog();
                    BuddyUtils.LogDebugMessage(url +": onResponse", response);
                    if (response != null) {
                        JSONObject timeJson = null;
                        try {
                            // If the body is not a JSON object, the exception is logged and the
                            // server error toast is shown. The callback is not called. The dialog
                            // has already been dismissed above.
                            timeJson = new JSONObject(response);
                            volleyCallback.onSuccess(timeJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                        }
                    } else {
                        showProDialog.DismissProgressCustomDialog();
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProDialog.DismissProgressCustomDialog();
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated GET with no indicator. It sends Accept and Authorization and parses the body
     * into a JSON object, as getMethodWithHeader does.
     */
    public static void getHashTag(Context context, String url, final VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            BuddyUtils.LogDebugMessage( url+ " :", "");
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    BuddyUtils.LogDebugMessage(url +": onResponse", response);
                    if (response != null) {
                        JSONObject timeJson = null;
                        try {
                            // Worked case: a body of {"data":[]} parses and goes to onSuccess. A
                            // top-level array such as ["a","b"] or an HTML error page throws
                            // JSONException here instead, so the callback is skipped and the
                            // server-error toast is shown.
                            timeJson = new JSONObject(response);
                            volleyCallback.onSuccess(timeJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                        }
                    } else {

                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Under Volley's usual handling, connection failures, timeouts and status
                    // codes outside 200 to 299 arrive here. Only a 2xx body reaches onResponse.
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Authenticated GET that shows a caller-supplied SpinKitView and hides it with INVISIBLE.
     * INVISIBLE keeps the view's space in the layout, so surrounding views do not shift when
     * loading ends. The body is parsed into a JSON object as in the other GET methods.
     */
    public static void getMethodExplore(Context context, String url,SpinKitView progressBar, final VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            BuddyUtils.LogDebugMessage( url+ " :", "");
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing, so the spinner is cleared even when the body fails to
                    // parse and only the toast follows.
                    progressBar.setVisibility(View.INVISIBLE);
                    BuddyUtils.LogDebugMessage(url +": onResponse", response);
                    if (response != null) {
                        JSONObject timeJson = null;
                        try {
                            timeJson = new JSONObject(response);
                            volleyCallback.onSuccess(timeJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                        }
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Uses the same INVISIBLE state as the success path, so both outcomes leave
                    // the layout the same.
                    progressBar.setVisibility(View.INVISIBLE);
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Same as getMethodWithHeader without the dialog. A body that does not parse as a JSON object
     * shows the server error toast, as above.
     */
    public static void getMethodWithHeaderWithoutProgressBar(Context context, String url, final VolleyCallback volleyCallback) {
        if (context == null) {
            return;
        }
        if (BuddyUtils.isNetworkAvailable()) {
            BuddyUtils.LogDebugMessage( url+ " :", "");
            // Headers, parsing and error handling match getHashTag step for step. Both send Accept
            // and Authorization and show nothing while loading.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    BuddyUtils.LogDebugMessage(url +": onResponse", response);
                    if (response != null) {
                        JSONObject timeJson = null;
                        try {
                            timeJson = new JSONObject(response);
                            volleyCallback.onSuccess(timeJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                        }
                    } else {
                        BuddyUtils.ShowToast(context.getResources().getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyErrorHandler.handle(url, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", BuddyUtils.getKey(context, BuddyUtils.Cons.ACCESS_TOKEN));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            BuddyUtils.ShowToast(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Full-screen, non-cancelable progress dialog shown while a request runs.
     */
    public static class ShowProDialog {

        /**
         * Assigned only by VideoShowProgressCustomDialog and null until that method has run.
         * setVideoUploadingProgressBar therefore depends on that call coming first.
         */
        private ProgressBar progressBar;
        /**
         * Used to check isFinishing before each show and dismiss. It must be an Activity, because
         * every one of those methods casts it, and any other Context type throws
         * ClassCastException.
         */
        private Context mContext;
        /**
         * One dialog per helper instance, shared by the plain and video layouts.
         * setCancelable(false) in the constructor stops the back key from closing it, so only a
         * dismiss call removes it.
         */
        private BuddyUtils.FullViewDialog fullViewDialog;

        /**
         * Building an instance creates the dialog but does not show it. One of the show methods
         * has to be called next.
         */
        public ShowProDialog(Context context) {
            this.mContext = context;
            fullViewDialog = new BuddyUtils.FullViewDialog(context);
            fullViewDialog.setCancelable(false);
        }

        public void ShowProgressCustomDialog() {

            // Skipped while the Activity is finishing. An IllegalArgumentException from
            // setContentView or show is caught and only printed, so the request still goes ahead,
            // just without a visible dialog.
            if (!((Activity) mContext).isFinishing()) {
                try {
                    // The content view is set on every show, so the same instance can switch
                    // between the plain layout and the video layout.
                    fullViewDialog.setContentView(R.layout.progress_dialog);
                    fullViewDialog.show();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Video variant of the show method. It loads video_progress_dialog and keeps the bar found
         * under video_progress_bar, so that setVideoUploadingProgressBar can update it later.
         */
        public void VideoShowProgressCustomDialog() {
            if (!((Activity) mContext).isFinishing()) {
                try {
                    fullViewDialog.setContentView(R.layout.video_progress_dialog);
                    // findViewById can find the bar only after setContentView has inflated the
                    // layout, so this line must stay below it. If the layout lacks that id,
                    // progressBar stays null.
                    progressBar = (ProgressBar) fullViewDialog.findViewById(R.id.video_progress_bar);
                    fullViewDialog.show();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        public void DismissProgressCustomDialog() {
            // Skipped while the Activity is finishing. Dismissing a dialog whose window is no
            // longer attached throws IllegalArgumentException, which is caught and printed rather
            // than crashing the listener that called it.
            if (!((Activity) mContext).isFinishing()) {
                try {
                    fullViewDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setVideoUploadingProgressBar(int progress) {
            // Only values from 1 to 100 are applied. For example, 100 is set, while 0, -5 and 150
            // are ignored and the bar keeps its last value.
            if (progress > 0 && progress <= 100) {
                progressBar.setProgress(progress);
            }
        }

        /**
         * Same body as DismissProgressCustomDialog. Either one dismisses whichever layout is
         * showing, because both act on the single fullViewDialog.
         */
        public void VideoDismissProgressCustomDialog() {
            if (!((Activity) mContext).isFinishing()) {
                try {
                    fullViewDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
