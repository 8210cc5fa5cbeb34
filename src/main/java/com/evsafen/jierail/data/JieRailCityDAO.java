/*
 * Returns the city list for a rail query type by checking cityMap first; when there is no entry
 * and the type is "TRA", it fetches the list from JieRailCityTRADAO.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.data.tra.JieRailCityTRADAO;
import com.evsafen.jierail.vo.JieRailCity;

import java.util.ArrayList;
import java.util.HashMap;

public class JieRailCityDAO {

    private static final HashMap<String, ArrayList<JieRailCity>> cityMap = new HashMap<>();

    public static ArrayList<JieRailCity> getCityList(String queryType) {
        ArrayList<JieRailCity> cityList = cityMap.get(queryType);
        if (cityList == null) {
            if (queryType.equals("TRA")) {
                cityList = JieRailCityTRADAO.getCityList();
            }
            else if (queryType.equals("THSR")) {

            }
        }
        return cityList;
    }

}
