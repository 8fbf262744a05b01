/*
 * Plain stand-in for the Google Maps SDK (play-services-maps), which draws nothing and never calls
 * onMapReady without Google Play services. It has only the members the app calls;
 * a camera move to a CameraPosition.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
