/*
 * Queries train lists and train stop details for the chosen rail type by passing each request to
 * the TRA or THSR class. It also defines the tabs of the train list screen.
 * getTrainListContentLabelArray gives the tab labels, and getTrainListContentMap files the queried
 * trains under those same labels through the type's filter methods. Results of the network calls
 * arrive through the JieResponse callbacks, not return values.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.data.thsr.JieRailTrainTHSRDAO;
import com.evsafen.jierail.data.tra.JieRailTrainTRADAO;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.handler.JieResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *         JieRailTrainDAO下載網路的車次資料
 */

public class JieRailTrainDAO {

    /**
     * Results come back through trainResponse. For a type other than "TRA" or "THSR" no query
     * starts, and the shown code never calls the callback.
     */
    public static void queryTrainList(String queryType, JieRailStation fromStation, JieRailStation toStation, String date, String time, JieResponse trainResponse) {
        if (queryType.equals("TRA"))
            JieRailTrainTRADAO.queryTrainList(fromStation, toStation, date, time, trainResponse);
        else if (queryType.equals("THSR"))
            JieRailTrainTHSRDAO.queryTrainList(fromStation, toStation, date, time, trainResponse);
    }

    /**
     * goBackMode is matched only against the listed values. TRA accepts 0 and 1, and THSR accepts
     * 0 to 2, so THSR mode 2 gives {"商務車廂"}.
     */
    public static String[] getTrainListContentLabelArray(String queryType, int goBackMode) {
        // Starts empty so an unknown type or mode yields zero tabs rather than null.
        String[] labelArray = new String[0];
        if (queryType.equals("TRA")) {
            switch (goBackMode) {
                case 0:
                    labelArray = new String[]{"所有列車", "對號列車", "非對號列車", "身障座"};
                    break;
                case 1:
                    labelArray = new String[]{"對號列車", "身障座"};
                    break;
            }
        } else if (queryType.equals("THSR")) {
            switch (goBackMode) {
                case 0:
                    labelArray = new String[]{"標準車廂", "商務車廂", "自由座車廂"};
                    break;
                case 1:
                    labelArray = new String[]{"標準車廂"};
                    break;
                case 2:
                    labelArray = new String[]{"商務車廂"};
                    break;
            }
        }
        return labelArray;
    }

    /**
     * Map keys are the exact label strings from getTrainListContentLabelArray, so the caller can
     * look up each tab's trains by its label. The filtered lists come from the TRA or THSR DAO
     * filter methods.
     */
    public static HashMap<String, ArrayList<JieRailTrain>> getTrainListContentMap(String queryType, ArrayList<JieRailTrain> trainList, int goBackMode) {
        HashMap<String, ArrayList<JieRailTrain>> contentTrainListMap = new HashMap<>();
        if (queryType.equals("TRA")) {
            switch (goBackMode) {
                case 0:
                    // The "所有列車" tab holds the input list itself, unfiltered.
                    contentTrainListMap.put("所有列車", trainList);
                    contentTrainListMap.put("對號列車", JieRailTrainTRADAO.getTicketTrainList(trainList));
                    contentTrainListMap.put("非對號列車", JieRailTrainTRADAO.getNoTicketTrainList(trainList));
                    contentTrainListMap.put("身障座", JieRailTrainTRADAO.getHandicappedTrainList(trainList));
                case 1:
                    contentTrainListMap.put("對號列車", JieRailTrainTRADAO.getTicketTrainList(trainList));
                    contentTrainListMap.put("身障座", JieRailTrainTRADAO.getHandicappedTrainList(trainList));
                    break;
            }
        } else if (queryType.equals("THSR")) {
            switch (goBackMode) {
                case 0:
                    contentTrainListMap.put("標準車廂", JieRailTrainTHSRDAO.getStandardTrainList(trainList));
                    contentTrainListMap.put("商務車廂", JieRailTrainTHSRDAO.getBusinessTrainList(trainList));
                    contentTrainListMap.put("自由座車廂", JieRailTrainTHSRDAO.getFreeSeatTrainList(trainList));
                case 1:
                    contentTrainListMap.put("標準車廂", JieRailTrainTHSRDAO.getStandardTrainList(trainList));
                case 2:
                    contentTrainListMap.put("商務車廂", JieRailTrainTHSRDAO.getBusinessTrainList(trainList));
                    break;
            }
        }
        return contentTrainListMap;
    }

    /**
     * Dispatches on the train's own queryType, and the stop list arrives through
     * stationDetailListResponse.
     */
    public static void getTrainDetailStationList(JieRailTrain train, JieResponse stationDetailListResponse) {
        if (train.queryType.equals("TRA"))
            JieRailTrainTRADAO.getTrainDetailStationList(train, stationDetailListResponse);
        else if (train.queryType.equals("THSR"))
            JieRailTrainTHSRDAO.getTrainDetailStationList(train, stationDetailListResponse);
    }
}
