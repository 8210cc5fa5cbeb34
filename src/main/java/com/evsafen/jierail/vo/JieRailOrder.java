/*
 * A booking request and its outcome: the stations and trains held as JSON strings, the passenger's
 * ID, phone and ticket choices, and the statusCode and message that the booking code fills in
 * before handing the order to its callback.
 */
package com.evsafen.jierail.vo;

import com.evsafen.ui.util.JieObjectTools;

public class JieRailOrder {

    public String orderMode = "";
    public String fromStationData = "";
    public String toStationData = "";
    public String goTrainData = "";
    public String backTrainData = "";
    public String personId = "";
    public String phoneNumber = "";
    /**
     * ticketCount and prefSeat come from the constructor; the discount counts and orderGoBack
     * start at 0 and are set afterwards.
     */
    public int ticketCount;
    public int prefSeat;
    /** THSR discount tickets (ticketCount is then the 全票 count): 孩童, 敬老, 愛心, 大學生. */
    public int childTicketCount;
    public int elderTicketCount;
    public int disabledTicketCount;
    public int studentTicketCount;
    /** 0 for the outbound leg, 1 for the return leg. */
    public int orderGoBack;
    /**
     * Set by the booking results, for example 3 booked, 0 or 4 (return leg) nothing to book, 1
     * refused form, -1 unexpected error; message holds the matching text.
     */
    public int statusCode;
    public String message = "";

    /** backTrain may be null. */
    public JieRailOrder(String orderMode, JieRailStation from, JieRailStation to, JieRailTrain goTrain, JieRailTrain backTrain,
                        String personId, String phoneNumber, int ticketCount, int prefSeat) {
        this.orderMode = orderMode;
        fromStationData = JieObjectTools.objectToJSON(from);
        toStationData = JieObjectTools.objectToJSON(to);
        goTrainData = JieObjectTools.objectToJSON(goTrain);
        // An empty backTrainData marks a one-way order.
        backTrainData = backTrain == null ? "" : JieObjectTools.objectToJSON(backTrain);
        this.personId = personId;
        this.phoneNumber = phoneNumber;
        this.ticketCount = ticketCount;
        this.prefSeat = prefSeat;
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
