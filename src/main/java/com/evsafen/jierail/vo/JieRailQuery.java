/*
 * A search's railway type and its from and to stations, with the stations held as JSON and parsed
 * again by each getter.
 */
package com.evsafen.jierail.vo;

import com.evsafen.ui.util.JieObjectTools;

public class JieRailQuery {

    public String queryType = "";
    public String fromStationData = "";
    public String toStationData = "";

    public JieRailQuery(String queryType, JieRailStation from, JieRailStation to) {
        this.queryType = queryType;
        fromStationData = JieObjectTools.objectToJSON(from);
        toStationData = JieObjectTools.objectToJSON(to);
    }

    public JieRailStation getFromStation() {
        return JieObjectTools.JSONToObject(fromStationData, JieRailStation.class);
    }

    public JieRailStation getToStation() {
        return JieObjectTools.JSONToObject(toStationData, JieRailStation.class);
    }
}
