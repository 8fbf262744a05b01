/*
 * Plain stand-in for the Google Maps SDK (play-services-maps), which draws nothing and never calls
 * onMapReady without Google Play services. It has only the members the app calls;
 * builds CameraUpdate.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
