// Stand-in for the AWS Mobile SDK's TransferObserver (aws-android-sdk-s3): one upload started by
// the TransferUtility stand-in. Its events are posted to the main thread (android.os.Handler on the
// main Looper) and reach whichever listener is set when they are delivered, so a listener set right
// after upload() returns gets every state.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    void state(final TransferState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateChanged(id, state);
            }
        });
    }

    void progress(final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onProgressChanged(id, current, total);
            }
        });
    }

    void error(final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(id, ex);
            }
        });
    }
}
