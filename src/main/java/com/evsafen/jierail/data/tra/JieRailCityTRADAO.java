package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailStationCSVDAO;
import com.evsafen.jierail.vo.JieRailCity;

import java.util.ArrayList;

public class JieRailCityTRADAO {

    /** The cities that TRA stations lie in, north to south then east (res/raw/tra_city.csv). */
    public static ArrayList<JieRailCity> getCityList() {
        ArrayList<JieRailCity> cityList = new ArrayList<>();
        for (String[] record : JieRailStationCSVDAO.readRecords(R.raw.tra_city)) {
            cityList.add(new JieRailCity(record[0], record[1]));
        }
        return cityList;
    }
}
