package com.evsafen.ui.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evsafen.ui.JieUIApplication;

public class JieLocationTools {

    /**
     * Metres from the device's most recent last known location to the point, or 0 when no
     * location is known or the permission is missing.
     */
    public static double getDistanceFromUser(double lat, double lng) {
        LocationManager manager = (LocationManager) JieUIApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return 0;
        }
        Location last = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            return 0;
        }
        if (last == null) {
            return 0;
        }
        float[] results = new float[1];
        Location.distanceBetween(last.getLatitude(), last.getLongitude(), lat, lng, results);
        return results[0];
    }
}
