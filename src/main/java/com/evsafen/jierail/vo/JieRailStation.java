package com.evsafen.jierail.vo;

public class JieRailStation {

    public String id = "";
    public String name = "";
    public String cityCode = "";
    public double lat;
    public double lng;
    /** Distance from the user; transient so that stored copies compare by the other fields. */
    public transient double dis;
    /** A train's times at this stop, in a train's stop list only. */
    public transient String arrivalTime = "";
    public transient String departureTime = "";

    public JieRailStation() {
    }
}
