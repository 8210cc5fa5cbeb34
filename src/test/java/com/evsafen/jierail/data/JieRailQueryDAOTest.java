/*
 * Robolectric tests for JieRailQueryDAO: the recent searches stored in the query.data file, the
 * list of bookable dates, and the departure-time lists together with the current time rounded to
 * one of their slots.
 */
package com.evsafen.jierail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsafen.jierail.vo.JieRailQuery;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieLocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JieRailQueryDAOTest {

    private static void search(String queryType, String from, String to) {
        JieRailQueryDAO.insertQuery(queryType, JieRailStationDAO.getStationByName(queryType, from), JieRailStationDAO.getStationByName(queryType, to));
    }

    @Test
    public void recentSearchesAreNewestFirstOncePerRouteAndTenPerType() {
        String[] stations = {"臺北", "桃園", "中壢", "新竹", "苗栗", "豐原", "臺中", "彰化", "嘉義", "臺南", "高雄", "花蓮"};
        // The loop makes 11 TRA searches from 臺北 over the 12-name array; then one THSR search, and
        // 臺南 again.
        for (int i = 1; i < stations.length; i++) {
            search("TRA", "臺北", stations[i]);
        }
        search("THSR", "臺北", "左營");
        search("TRA", "臺北", "臺南");

        ArrayList<JieRailQuery> queryList = JieRailQueryDAO.getQueryList("TRA");
        // Ten are kept per type, newest first; repeating 臺南 moves it to the top instead of adding
        // a copy.
        assertEquals(10, queryList.size());
        assertEquals("臺南", queryList.get(0).getToStation().name);
        assertEquals("花蓮", queryList.get(1).getToStation().name);
        // The oldest route (桃園) was dropped; 臺南 is listed once.
        assertEquals("中壢", queryList.get(9).getToStation().name);
        assertEquals(1, JieRailQueryDAO.getQueryList("THSR").size());

        // A new store over the same file still holds them.
        assertEquals(11, new JieLocalData("query.data").getDataList(JieRailQuery.class).size());

        JieRailQueryDAO.clear();
        assertEquals(0, JieRailQueryDAO.getQueryList("TRA").size());
    }

    @Test
    public void dateListCoversFortyFiveDaysAndStartsAtTheStartDate() {
        ArrayList<String> dateList = JieRailQueryDAO.getQueryDateList("TRA");
        // 45 dates, today through day 44.
        assertEquals(45, dateList.size());
        assertEquals(JieDateTools.getTodayString("yyyy/MM/dd"), dateList.get(0));
        assertEquals(JieDateTools.getDateFromToday(44, "yyyy/MM/dd"), dateList.get(44));

        ArrayList<String> fromStart = JieRailQueryDAO.getQueryDateListFromStartDate("TRA", JieDateTools.getDateFromToday(40, "yyyy/MM/dd"));
        // Starting at day 40 gives days 40 to 44, five dates; starting at day 45 gives none.
        assertEquals(5, fromStart.size());
        assertEquals(dateList.get(40), fromStart.get(0));
        assertEquals(0, JieRailQueryDAO.getQueryDateListFromStartDate("TRA", JieDateTools.getDateFromToday(45, "yyyy/MM/dd")).size());
    }

    @Test
    public void timeListsAndCurrentTimeFollowTheQueryType() {
        ArrayList<String> traTimes = JieRailQueryDAO.getQueryTimeList("TRA");
        // TRA offers every hour on the hour.
        assertEquals(24, traTimes.size());
        assertEquals("00:00", traTimes.get(0));
        assertEquals("09:00", traTimes.get(9));
        ArrayList<String> thsrTimes = JieRailQueryDAO.getQueryTimeList("THSR");
        // THSR offers half hours from 05:00 to 23:30: 19 hours times 2 gives 38 slots.
        assertEquals(38, thsrTimes.size());
        assertEquals("05:00", thsrTimes.get(0));
        assertEquals("05:30", thsrTimes.get(1));
        assertEquals("23:30", thsrTimes.get(37));

        String hour = JieDateTools.getTodayString("HH");
        int minute = Integer.parseInt(JieDateTools.getTodayString("mm"));
        // For TRA the current time is rounded down to the hour.
        assertEquals(hour + ":00", JieRailQueryDAO.getCurrentQueryTime("TRA"));
        String thsr = JieRailQueryDAO.getCurrentQueryTime("THSR");
        // For THSR the time is rounded down to the half hour, and any time up to 05:59 gives
        // 05:00, the first slot.
        if (Integer.parseInt(hour) <= 5) {
            assertEquals("05:00", thsr);
        } else {
            assertEquals(hour + (minute >= 30 ? ":30" : ":00"), thsr);
        }
        assertTrue(thsrTimes.contains(thsr));
    }
}
