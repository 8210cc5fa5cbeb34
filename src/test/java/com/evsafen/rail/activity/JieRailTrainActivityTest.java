/*
 * Tests the train list screen through JieRailTestTools.queryTrains, which runs a query between two
 * named stations and returns the result screen. It checks the four tabs, a row's time text, the
 * saved query, the messages for empty or refused routes, and the stop list of a chosen train.
 */
package com.evsafen.rail.activity;

import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.findText;
import static com.evsafen.JieRailTestTools.queryTrains;
import static com.evsafen.JieRailTestTools.row;
import static com.evsafen.JieRailTestTools.startNext;
import static com.evsafen.JieRailTestTools.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evsafen.jierail.R;
import com.evsafen.jierail.content.JieRailTrainListContent;
import com.evsafen.jierail.data.JieRailQueryDAO;
import com.evsafen.jierail.vo.JieRailTrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieRailTrainActivityTest {

    /**
     * Tab indexes follow the order of the labels checked below.
     */
    private static JieRailTrainListContent tab(JieRailTrainActivity trains, int index) {
        return (JieRailTrainListContent) trains.bodyContentList.get(index);
    }

    @Test
    public void queryFillsTheTabsAndIsSaved() {
        JieRailTrainActivity trains = queryTrains("臺北", "桃園", 1);

        assertEquals("臺北 → 桃園", trains.getTitle().toString());
        assertEquals(4, trains.bodyContentList.size());
        String[] labels = {"所有列車", "對號列車", "非對號列車", "身障座"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tab(trains, i).label);
            assertTrue(tab(trains, i).trainList.size() > 0);
        }
        JieRailTrain first = tab(trains, 0).trainList.get(0);
        assertEquals(first.departureTime + " → " + first.arrivalTime,
                ((TextView) row(trains.bodyLayout, 0).findViewById(R.id.departureAndArrivalTimeTextView)).getText().toString());
        // The latest query is saved at index 0 of the TRA query list.
        assertEquals("桃園", JieRailQueryDAO.getQueryList("TRA").get(0).getToStation().name);
    }

    @Test
    public void aRouteWithoutTrainsOrAFailedQueryShowsWhy() {
        // This route returns no trains, so the list shows the adjust-time message.
        JieRailTrainActivity trains = queryTrains("花蓮", "新營", 1);
        assertNotNull(findText(trains.bodyLayout, "查無列車班次\n(請調整時間再試)"));

        // The service refuses a route from a station to itself.
        trains = queryTrains("臺北", "臺北", 1);
        assertNotNull(findText(trains.bodyLayout, "起訖站不可相同"));
        // A refused query also offers the report button.
        assertNotNull(findText(trains.bodyLayout, "回報錯誤"));
    }

    @Test
    public void trainDetailListsTheStopsWithTheRidersStationsMarked() {
        JieRailTrainActivity trains = queryTrains("臺北", "桃園", 1);
        // Row 1 opens the train's detail. The rider's boarding and alighting stops are marked 上車
        // and 下車, and other stops such as 新竹 appear under their plain names.
        clickRow(trains.bodyLayout, 1);
        final JieRailTrainDetailActivity detail = startNext(trains, JieRailTrainDetailActivity.class);
        waitFor(() -> findText(detail.bodyLayout, "臺北（上車）") != null);
        assertNotNull(findText(detail.bodyLayout, "桃園（下車）"));
        assertNotNull(findText(detail.bodyLayout, "新竹"));
    }
}
