/*
 * Looks up stations for each query type and chooses the default from and to stations for the
 * search form. A type's station list is fetched from the TRA or THSR station helper on first
 * request and kept in stationMap. Default stations come from the newest stored search in
 * JieRailQueryDAO. Without one, the from station is the one nearest the user and the to station is
 * a fixed choice. Other helpers find stations by name or city code, detect big stations, and build
 * a JieLocation for a named station.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.data.thsr.JieRailStationTHSRDAO;
import com.evsafen.jierail.data.tra.JieRailStationTRADAO;
import com.evsafen.jierail.vo.JieRailQuery;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.HashMap;

public class JieRailStationDAO {

    private static final HashMap<String, ArrayList<JieRailStation>> stationMap = new HashMap<>();

    public static ArrayList<JieRailStation> getStationList(String queryType) {
        ArrayList<JieRailStation> stationList = stationMap.get(queryType);
        if (stationList == null) {
            if (queryType.equals("TRA")) {
                stationList = JieRailStationTRADAO.getStationList();
            }
            else if (queryType.equals("THSR")) {
                stationList = JieRailStationTHSRDAO.getStationList();
            }
            stationMap.put(queryType, stationList);
        }
        return stationList;
    }

    /**
     * Writes each station's dis directly on the objects held in stationMap, then orders by dis and
     * returns the first station. The stored list's station objects therefore keep the latest
     * distances.
     */
    public static JieRailStation getNearestFromStation(String queryType) {
        ArrayList<JieRailStation> stationList = getStationList(queryType);
        for (JieRailStation station : stationList) {
            station.dis = JieLocationTools.getDistanceFromUser(station.lat, station.lng);
        }
        stationList = JieArrayListTools.orderByKeyList("dis", stationList);
        return stationList.get(0);
    }

    public static JieRailStation getDefaultFromStation(String queryType) {
        ArrayList<JieRailQuery> queryList = JieRailQueryDAO.getQueryList(queryType);
        // With no stored searches for the type, the from station is the nearest one; otherwise it
        // is the from station of the first query in the history list.
        return queryList.size() == 0 ? getNearestFromStation(queryType) : queryList.get(0).getFromStation();
    }

    public static JieRailStation getDefaultToStation(String queryType, JieRailStation defaultFromStation) {
        ArrayList<JieRailQuery> queryList = JieRailQueryDAO.getQueryList(queryType);
        // With no history the destination is "臺北", unless the from station is already "臺北", in
        // which case it is "桃園"; this keeps the two defaults from being the same station.
        return queryList.size() == 0 ? defaultFromStation.name.equals("臺北") ? getStationByName(queryType, "桃園") : getStationByName(queryType, "臺北") : queryList.get(0).getToStation();
    }

    public static JieRailStation getStationByName(String queryType, String stationName) {
        return JieArrayListTools.getObjectByKey("name", stationName, getStationList(queryType));
    }

    public static ArrayList<JieRailStation> getStationListByCityCode(String queryType, String cityCode) {
        return JieArrayListTools.getObjectArrayListByKey("cityCode", cityCode, getStationList(queryType));
    }

    /**
     * Returns the index of the first big station in the given order, or -1 when there is none.
     */
    public static int getBigStationIndex(ArrayList<JieRailStation> stationList) {
        int index = -1;
        for (int i = 0; i < stationList.size(); i++) {
            if (isBigStation(stationList.get(i).name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Checks against TRA's bigStationArray regardless of query type.
     */
    public static boolean isBigStation(String stationName) {
        return JieArrayListTools.arrayToList(JieRailStationTRADAO.bigStationArray).contains(stationName);
    }

    public static JieLocation getStationLocation(String queryType, String stationName) {
        JieRailStation station = getStationByName(queryType, stationName);
        JieLocation location = new JieLocation(station.name, station.lat, station.lng);
        // THSR names are wrapped as "高鐵" + name + "站" (for example "臺中" gives "高鐵臺中站"), while
        // other types append "車站" (giving "臺中車站").
        if (queryType.equals("THSR")) {
            location.name = "高鐵" + location.name + "站";
        }
        else {
            location.name += "車站";
        }
        return location;
    }

}
