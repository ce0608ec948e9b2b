// Stand-in for the AWS SDK's region list (aws-android-sdk-core): the two regions the code names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1,
    US_WEST_2
}
