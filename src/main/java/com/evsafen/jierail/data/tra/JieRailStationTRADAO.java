package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailStationCSVDAO;
import com.evsafen.jierail.vo.JieRailStation;

import java.util.ArrayList;

public class JieRailStationTRADAO {

    /** Stations where most trains stop; station pickers scroll to the first of them in a city. */
    public static String[] bigStationArray = {
            "基隆", "七堵", "南港", "松山", "臺北", "板橋", "樹林", "桃園", "中壢", "新竹", "竹南", "苗栗",
            "豐原", "臺中", "彰化", "員林", "斗六", "嘉義", "新營", "臺南", "新左營", "高雄", "屏東",
            "潮州", "臺東", "花蓮", "蘇澳新", "羅東", "宜蘭", "瑞芳"
    };

    /** Every TRA station by station id (res/raw/tra_station.csv). */
    public static ArrayList<JieRailStation> getStationList() {
        return JieRailStationCSVDAO.getStationList(R.raw.tra_station);
    }
}
