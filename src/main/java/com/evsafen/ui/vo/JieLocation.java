/*
 * A named place with its latitude and longitude, all public fields set by the constructor.
 */
package com.evsafen.ui.vo;

public class JieLocation {

    public String name;
    public double lat;
    public double lng;

    public JieLocation(String name, double lat, double lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }
}
