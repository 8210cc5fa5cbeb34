/*
 * Supplies the THSR station list by reading the bundled thsr_station CSV through
 * JieRailStationCSVDAO, parsing the file on every call.
 */
package com.evsafen.jierail.data.thsr;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailStationCSVDAO;
import com.evsafen.jierail.vo.JieRailStation;

import java.util.ArrayList;

public class JieRailStationTHSRDAO {

    /** The 12 THSR stations, north to south (res/raw/thsr_station.csv). */
    public static ArrayList<JieRailStation> getStationList() {
        return JieRailStationCSVDAO.getStationList(R.raw.thsr_station);
    }
}
