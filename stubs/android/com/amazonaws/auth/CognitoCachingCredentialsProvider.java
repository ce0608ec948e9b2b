// Stand-in for the AWS Mobile SDK's Cognito credentials provider (aws-android-sdk-cognito, not
// served). Uploads go to the backend stand-in's media store, which needs no credentials, so this
// only carries the identity pool and region that the callers name.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
