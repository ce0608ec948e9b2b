// Stand-in for Maps' LatLng (play-services-maps 16, not served; the served 17 is AndroidX-era): a
// latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
