// Stand-in for Maps' OnMapReadyCallback (play-services-maps 16, not served): handed the stand-in
// GoogleMap by SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
