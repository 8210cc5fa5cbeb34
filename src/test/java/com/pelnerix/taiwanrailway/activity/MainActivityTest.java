package com.pelnerix.taiwanrailway.activity;

import static com.evsafen.JieRailTestTools.clickMenu;
import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.find;
import static com.evsafen.JieRailTestTools.row;
import static com.evsafen.JieRailTestTools.start;
import static com.evsafen.JieRailTestTools.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailQueryDAO;
import com.evsafen.rail.activity.JieRailFastActivity;
import com.evsafen.rail.activity.JieRailFavoriteActivity;
import com.evsafen.rail.activity.JieRailSelectorActivity;
import com.evsafen.rail.activity.JieRailTicketActivity;
import com.evsafen.ui.util.JieDateTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String desc(MainActivity main, int position) {
        return ((TextView) row(main.bodyLayout, position).findViewById(R.id.descTextView)).getText().toString();
    }

    @Test
    public void startShowsTheTRAQueryWithDefaultsAndMenus() {
        MainActivity main = start(MainActivity.class);

        assertEquals("台鐵時刻表查詢", main.getTitle().toString());
        assertEquals("臺北", desc(main, 1));
        assertEquals(JieDateTools.getTodayString("yyyy/MM/dd"), desc(main, 2));
        assertEquals(JieRailQueryDAO.getCurrentQueryTime("TRA"), desc(main, 3));

        clickMenu(main, "訂票紀錄");
        startNext(main, JieRailTicketActivity.class);
        clickMenu(main, "最愛路線");
        startNext(main, JieRailFavoriteActivity.class);
        clickMenu(main, "搶票快手");
        startNext(main, JieRailFastActivity.class);
    }

    @Test
    public void pickersHandTheirChoiceBackToTheQuery() {
        MainActivity main = start(MainActivity.class);

        // Departure: a city, then one of its stations from a second picker.
        clickRow(main.bodyLayout, 0);
        JieRailSelectorActivity cityPicker = startNext(main, JieRailSelectorActivity.class);
        assertEquals("請選擇出發地區", cityPicker.getTitle().toString());
        clickRow(cityPicker.bodyLayout, 3);
        JieRailSelectorActivity stationPicker = startNext(cityPicker, JieRailSelectorActivity.class);
        assertTrue(cityPicker.isFinishing());
        View stationRow = row(stationPicker.bodyLayout, 2);
        assertEquals("中壢", ((TextView) stationRow.findViewById(R.id.titleTextView)).getText().toString());
        stationRow.performClick();
        assertTrue(stationPicker.isFinishing());
        assertEquals("中壢", desc(main, 0));

        // Date: 45 days from today.
        clickRow(main.bodyLayout, 2);
        JieRailSelectorActivity datePicker = startNext(main, JieRailSelectorActivity.class);
        assertEquals(45, find(datePicker.bodyLayout, RecyclerView.class).getAdapter().getItemCount());
        clickRow(datePicker.bodyLayout, 3);
        assertEquals(JieDateTools.getDateFromToday(3, "yyyy/MM/dd"), desc(main, 2));

        clickRow(main.bodyLayout, 3);
        clickRow(startNext(main, JieRailSelectorActivity.class).bodyLayout, 15);
        assertEquals("15:00", desc(main, 3));
    }
}
