// Stand-in for the AWS Mobile SDK's transfer states (aws-android-sdk-s3): the states the callers
// compare (by name, through toString()).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    WAITING_FOR_NETWORK,
    FAILED,
    COMPLETED
}
