/*
 * Builds THSR timetables from the rail service's "trains" answer through the TRA list parser. Each
 * train is tagged 標準座 and orange, and its raw JSON is kept in answerMap. The business and
 * free-seat lists are derived later from that kept JSON as changed copies, so the standard trains
 * stay unchanged. The standard list is the input list itself. Train stops come from the shared TRA
 * stop query with type THSR.
 */
package com.evsafen.jierail.data.thsr;

import com.evsafen.jierail.data.tra.JieRailTrainTRADAO;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieObjectTools;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * THSR timetables and train stops, in the form of the TRA ones. All THSR trains are reserved-seat.
 */
public class JieRailTrainTHSRDAO {

    /** The service's answer per train, for the business price and the free-seat and business flags. */
    private static final Map<JieRailTrain, JsonObject> answerMap = new WeakHashMap<>();

    public static void queryTrainList(JieRailStation from, JieRailStation to, String date, String time, JieResponse response) {
        // Each JSON object of the answer becomes a train; from, to, date and time are sent as
        // query pairs.
        JieRailTrainTRADAO.getList("trains", o -> {
            JieRailTrain train = JieRailTrainTRADAO.getTrain(o, "THSR", date);
            train.type = "標準座";
            train.color = JieColor.orange;
            // answerMap has weak keys, so an entry lasts only while the train object is still
            // referenced; a train without an entry is skipped by the business and free-seat lists.
            answerMap.put(train, o);
            return train;
        }, response, "type", "THSR", "from", from.id, "to", to.id, "date", date, "time", time);
    }

    public static ArrayList<JieRailTrain> getStandardTrainList(ArrayList<JieRailTrain> trainList) {
        // This returns the same list object, not a copy, so changes to it reach the caller's list.
        return trainList;
    }

    public static ArrayList<JieRailTrain> getBusinessTrainList(ArrayList<JieRailTrain> trainList) {
        ArrayList<JieRailTrain> list = new ArrayList<>();
        for (JieRailTrain train : trainList) {
            JsonObject o = answerMap.get(train);
            // The answer must hold "business"; if the field is absent, get returns null and the
            // call throws.
            if (o != null && o.get("business").getAsBoolean()) {
                // The JSON round trip gives a separate object, so changing type and price leaves
                // the standard train as it was; the copy has no entry in answerMap.
                JieRailTrain copy = copy(train);
                copy.type = "商務座";
                copy.price = o.get("businessPrice").getAsString();
                list.add(copy);
            }
        }
        return list;
    }

    public static ArrayList<JieRailTrain> getFreeSeatTrainList(ArrayList<JieRailTrain> trainList) {
        ArrayList<JieRailTrain> list = new ArrayList<>();
        for (JieRailTrain train : trainList) {
            JsonObject o = answerMap.get(train);
            // Same pattern as the business list, keyed on "freeSeat", marking the copy's order
            // status and the car tip.
            if (o != null && o.get("freeSeat").getAsBoolean()) {
                JieRailTrain copy = copy(train);
                copy.orderStatus = "自由座位";
                copy.tips = "自由座車廂：第10-12車";
                list.add(copy);
            }
        }
        return list;
    }

    public static void getTrainDetailStationList(JieRailTrain train, JieResponse response) {
        JieRailTrainTRADAO.getStopList("THSR", train, response);
    }

    private static JieRailTrain copy(JieRailTrain train) {
        // The copy holds only the fields the JSON converter writes and reads back.
        return JieObjectTools.JSONToObject(JieObjectTools.objectToJSON(train), JieRailTrain.class);
    }
}
