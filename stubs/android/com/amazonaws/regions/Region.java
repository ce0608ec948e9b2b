// Stand-in for the AWS SDK's Region (aws-android-sdk-core): the value that getRegion hands to
// AmazonS3Client.setRegion (uploads go to the backend stand-in, so no region is kept).
package com.amazonaws.regions;

public class Region {

    private Region() {
    }

    public static Region getRegion(Regions regions) {
        return new Region();
    }
}
