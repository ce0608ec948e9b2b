package com.braveza.StripePayment;

import android.content.Context;
import android.support.annotation.NonNull;

import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

/**
 * Gives CustomerSession its ephemeral keys. The app's backend has no ephemeral key endpoint
 * (URLUtils names none), so every request is reported as failed: the SDK hears
 * onKeyUpdateFailure and the ProgressListener "Error: " + the reason.
 */
public class ExampleEphemeralKeyProvider implements EphemeralKeyProvider {

    public interface ProgressListener {
        void onStringResponse(String string);
    }

    private ProgressListener mProgressListener;

    public ExampleEphemeralKeyProvider(@NonNull ProgressListener progressListener, Context context) {
        mProgressListener = progressListener;
    }

    @Override
    public void createEphemeralKey(@NonNull String apiVersion, @NonNull final EphemeralKeyUpdateListener keyUpdateListener) {
        String message = "No ephemeral key endpoint";
        keyUpdateListener.onKeyUpdateFailure(0, message);
        mProgressListener.onStringResponse("Error: " + message);
    }
}
