// Stand-in for the AWS Mobile SDK's TransferListener (aws-android-sdk-s3): the three callbacks the
// app implements. The TransferObserver stand-in calls them on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
