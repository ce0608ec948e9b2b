// Stand-in for the AWS SDK's S3 client (aws-android-sdk-s3). The only use is to hand it to
// TransferUtility, whose stand-in uploads to the backend stand-in's media store instead of S3.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }
}
