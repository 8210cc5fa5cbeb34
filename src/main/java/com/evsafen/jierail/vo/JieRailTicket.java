/*
 * Holds one booked ticket: the query type, code and HTML tips are given at booking, and the rider
 * and journey fields are copied from a JieRailOrder. Stations and trains are stored as JSON
 * strings. Each getter parses its string again with JieObjectTools on every call.
 */
package com.evsafen.jierail.vo;

import com.evsafen.ui.util.JieObjectTools;

public class JieRailTicket {

    public String queryType = "";
    public String code = "";
    /** HTML description. */
    public String tips = "";
    public String personId = "";
    public String phoneNumber = "";
    public int ticketCount;
    public String fromStationData = "";
    public String toStationData = "";
    public String goTrainData = "";
    public String backTrainData = "";

    /**
     * The order must be non-null. Its fields are copied one at a time, so reassigning a field on
     * the order later does not change this ticket.
     */
    public JieRailTicket(String queryType, String code, String tips, JieRailOrder order) {
        this.queryType = queryType;
        this.code = code;
        this.tips = tips;
        personId = order.personId;
        phoneNumber = order.phoneNumber;
        ticketCount = order.ticketCount;
        fromStationData = order.fromStationData;
        toStationData = order.toStationData;
        goTrainData = order.goTrainData;
        backTrainData = order.backTrainData;
    }

    public JieRailStation getFromStation() {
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
