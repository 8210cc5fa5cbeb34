/*
 * A saved station pair for one railway type, with the station names in plain fields beside the
 * full stations held as JSON.
 */
package com.evsafen.jierail.vo;

import com.evsafen.ui.util.JieObjectTools;

public class JieRailFavorite {

    public String queryType = "";
    public String fromStationName = "";
    public String toStationName = "";
    public String fromStationData = "";
    public String toStationData = "";

    public JieRailFavorite(String queryType, JieRailStation from, JieRailStation to) {
        this.queryType = queryType;
        // The names are read once here and are not kept in step with the JSON.
        fromStationName = from.name;
        toStationName = to.name;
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
