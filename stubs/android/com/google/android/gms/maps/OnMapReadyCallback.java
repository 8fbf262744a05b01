/*
 * Plain stand-in for the Google Maps SDK (play-services-maps), which draws nothing and never calls
 * onMapReady without Google Play services. It has only the members the app calls;
 * SupportMapFragment calls onMapReady.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
