/*
 * Keeps recent station-pair searches in "query.data" and supplies the date and time choices for
 * the search form. insertQuery moves a repeated search to a fresh position rather than duplicating
 * it, and trims each type's history. getQueryList filters all stored searches down to one
 * queryType. Dates span 45 days from today; times run in half-hour steps from 05:00 for THSR and
 * in hourly steps for all other types.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.vo.JieRailQuery;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;

public class JieRailQueryDAO {

    private static final JieLocalData queryLocalData = new JieLocalData("query.data");

    /**
     * Removing an equal query before inserting it turns a repeat search into a move instead of a
     * duplicate entry.
     */
    public static void insertQuery(String queryType, JieRailStation fromStation, JieRailStation toStation) {
        JieRailQuery query = new JieRailQuery(queryType, fromStation, toStation);

        if (queryLocalData.contains(query)) {
            queryLocalData.remove(query);
        }
        queryLocalData.insert(query);

        // History is counted per type, so once a type has more than ten entries, the last entry in
        // its filtered list is removed; other types' entries are not affected.
        ArrayList<JieRailQuery> queryList = getQueryList(queryType);
        if (queryList.size() > 10) {
            queryLocalData.remove(queryList.get(queryList.size() - 1));
        }
    }

    public static ArrayList<JieRailQuery> getQueryList(String queryType) {
        return JieArrayListTools.getObjectArrayListByKey("queryType", queryType,queryLocalData.getDataList(JieRailQuery.class));
    }

    /**
     * Index 0 is today and index 44 is 44 days ahead, each formatted as yyyy/MM/dd.
     */
    public static ArrayList<String> getQueryDateList(String queryType) {
        ArrayList<String> queryDateList = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            queryDateList.add(JieDateTools.getDateFromToday(i, "yyyy/MM/dd"));
        }
        return queryDateList;
    }

    /**
     * Copies dates from startDate onward; for example, if startDate is the third entry, 43 dates
     * are returned. A startDate outside the 45-day window gives an empty list.
     */
    public static ArrayList<String> getQueryDateListFromStartDate(String queryType, String startDate) {
        ArrayList<String> list = getQueryDateList(queryType);
        ArrayList<String> dateList = new ArrayList<>();

        boolean isStart = false;
        for (String date : list) {
            if (date.equals(startDate)) {
                isStart = true;
            }
            if (isStart) {
                dateList.add(date);
            }
        }

        return dateList;
    }

    /**
     * THSR gets 38 entries (05:00 to 23:30, two per hour for 19 hours); other types get 24 entries
     * from 00:00 to 23:00.
     */
    public static ArrayList<String> getQueryTimeList(String queryType) {
        ArrayList<String> timeList = new ArrayList<>();

        if (queryType.equals("THSR")) {
            for (int i = 5; i < 24; i++) {
                if (i < 10) {
                    timeList.add("0" + i + ":00");
                    timeList.add("0" + i + ":30");
                }
                else {
                    timeList.add(i + ":00");
                    timeList.add(i + ":30");
                }
            }
        }
        else {
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    timeList.add("0" + i + ":00");
                }
                else {
                    timeList.add(i + ":00");
                }
            }
        }

        return timeList;
    }

    /**
     * Non-THSR types use the current hour with ":00". For THSR, hours 0 to 5 give "05:00", even at
     * 05:40, because 5 is included. Later times round down to the half hour: 14:45 gives "14:30"
     * and 14:10 gives "14:00".
     */
    public static String getCurrentQueryTime(String queryType) {
        String hour = JieDateTools.getTodayString("HH");
        String currentQueryTime = hour + ":00";

        if (queryType.equals("THSR")) {
            int queryHour = Integer.parseInt(JieDateTools.getTodayString("HH"));
            if (queryHour >= 0 && queryHour <= 5) {
                currentQueryTime = "05:00";
            }
            else {
                int min = Integer.parseInt(JieDateTools.getTodayString("mm"));
                if (min >= 30) {
                    currentQueryTime = hour + ":30";
                }
                else {
                    currentQueryTime = hour + ":00";
                }
            }
        }

        return currentQueryTime;
    }

    public static void clear() {
        queryLocalData.clear();
    }

}
