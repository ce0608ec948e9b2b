package com.braveza.StripePayment;

import android.content.Context;
import android.support.annotation.NonNull;

import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.VolleyCallback;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives CustomerSession its ephemeral keys: posts the SDK's api_version, with the user's access
 * token, to KEY_URL and hands the reply (the key's JSON) to the SDK. A reply without a key secret
 * is reported as a failure. The ProgressListener hears the raw reply or "Error: " + the message.
 */
public class ExampleEphemeralKeyProvider implements EphemeralKeyProvider {

    public interface ProgressListener {
        void onStringResponse(String string);
    }

    /**
     * The backend's ephemeral key address. URLUtils names none yet; while this is null every
     * request is reported as failed.
     */
    static String KEY_URL = null;

    private ProgressListener mProgressListener;
    private Context mContext;

    public ExampleEphemeralKeyProvider(@NonNull ProgressListener progressListener, Context context) {
        mProgressListener = progressListener;
        mContext = context;
    }

    @Override
    public void createEphemeralKey(@NonNull String apiVersion, @NonNull final EphemeralKeyUpdateListener keyUpdateListener) {
        if (KEY_URL == null) {
            fail(keyUpdateListener, "No ephemeral key endpoint");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api_version", apiVersion);
            PostHelper.PostMethodWithOutProgress(mContext, KEY_URL, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response.has("secret")) {
                        keyUpdateListener.onKeyUpdate(response.toString());
                        mProgressListener.onStringResponse(response.toString());
                    } else {
                        fail(keyUpdateListener, response.optString("message"));
                    }
                }
            });
        } catch (JSONException e) {
            fail(keyUpdateListener, e.getMessage());
        }
    }

    private void fail(EphemeralKeyUpdateListener keyUpdateListener, String message) {
        keyUpdateListener.onKeyUpdateFailure(0, message);
        mProgressListener.onStringResponse("Error: " + message);
    }
}
