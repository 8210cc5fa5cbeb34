/*
 * Keeps a quick-booking setup as plain strings: its mode, railway type, stations and trains, the
 * stations and trains held as JSON and parsed again by each getter.
 */
package com.evsafen.jierail.vo;

import com.evsafen.ui.util.JieObjectTools;

public class JieRailFast {

    public String orderMode = "";
    public String queryType = "";
    public String fromStationData = "";
    public String toStationData = "";
    public String goTrainData = "";
    public String backTrainData = "";

    /** queryType is taken from the go train; backTrain may be null. */
    public JieRailFast(String orderMode, JieRailStation from, JieRailStation to, JieRailTrain goTrain, JieRailTrain backTrain) {
        this.orderMode = orderMode;
        // Copied from goTrain, so goTrain must not be null.
        queryType = goTrain.queryType;
        fromStationData = JieObjectTools.objectToJSON(from);
        toStationData = JieObjectTools.objectToJSON(to);
        goTrainData = JieObjectTools.objectToJSON(goTrain);
        // An empty backTrainData marks a one-way setup.
        backTrainData = backTrain == null ? "" : JieObjectTools.objectToJSON(backTrain);
    }

    public JieRailStation getFromStation() {
        // Each call parses fromStationData again.
        return JieObjectTools.JSONToObject(fromStationData, JieRailStation.class);
    }

    public JieRailStation getToStation() {
        return JieObjectTools.JSONToObject(toStationData, JieRailStation.class);
    }

    public JieRailTrain getGoTrain() {
        return JieObjectTools.JSONToObject(goTrainData, JieRailTrain.class);
    }

    /** null when there is no back train. */
    public JieRailTrain getBackTrain() {
        return JieObjectTools.JSONToObject(backTrainData, JieRailTrain.class);
    }
}
