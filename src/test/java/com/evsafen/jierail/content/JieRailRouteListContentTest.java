/*
 * Robolectric tests for the two saved-entry screens reached from a queried train list: favourite
 * routes and fast-booking entries. Each test adds entries through the train list's menu or order
 * dialogs and opens the listing screen through a text link. It then reorders rows by calling
 * swapItemViewHolder with null holders and removes entries, checking that the stored list and the
 * content's in-memory list change together.
 */
package com.evsafen.jierail.content;

import static com.evsafen.JieRailTestTools.answer;
import static com.evsafen.JieRailTestTools.choose;
import static com.evsafen.JieRailTestTools.clickMenu;
import static com.evsafen.JieRailTestTools.clickOrderButton;
import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.clickText;
import static com.evsafen.JieRailTestTools.queryTrains;
import static com.evsafen.JieRailTestTools.startNext;
import static org.junit.Assert.assertEquals;

import com.evsafen.jierail.data.JieRailFastDAO;
import com.evsafen.jierail.data.JieRailFavoriteDAO;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.vo.JieRailFavorite;
import com.evsafen.rail.activity.JieRailBookingActivity;
import com.evsafen.rail.activity.JieRailFastActivity;
import com.evsafen.rail.activity.JieRailFavoriteActivity;
import com.evsafen.rail.activity.JieRailTrainActivity;
import com.evsafen.ui.util.JieDateTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieRailRouteListContentTest {

    @Test
    public void favouriteRoutesAreAddedListedOpenedMovedAndCancelled() {
        // A favourite stored beforehand, so the route added from the menu must land above it at
        // index 0.
        JieRailFavoriteDAO.insert(new JieRailFavorite("TRA", JieRailStationDAO.getStationByName("TRA", "新竹"), JieRailStationDAO.getStationByName("TRA", "臺中")));
        JieRailTrainActivity trains = queryTrains("臺北", "桃園", 1);
        clickMenu(trains, "加入最愛路線");
        assertEquals("臺北", JieRailFavoriteDAO.getFavoriteList("TRA").get(0).fromStationName);

        clickText(trains, "查看最愛路線");
        JieRailFavoriteActivity favorites = startNext(trains, JieRailFavoriteActivity.class);
        JieRailFavoriteListContent content = (JieRailFavoriteListContent) favorites.bodyContentList.get(0);
        // Swapping positions 0 and 1 rewrites the stored order, which puts 新竹 first; null holders
        // are enough for that.
        content.swapItemViewHolder(null, null, 0, 1);
        assertEquals("新竹", JieRailFavoriteDAO.getFavoriteList("TRA").get(0).fromStationName);
        // Row 1 is now the 臺北 → 桃園 favourite, and tapping it opens that route's train list.
        clickRow(favorites.bodyLayout, 1);
        JieRailTrainActivity again = startNext(favorites, JieRailTrainActivity.class);
        assertEquals("臺北 → 桃園", again.getTitle().toString());

        // The cancel menu item only asks first; nothing is removed until 取消最愛 is tapped.
        clickMenu(again, "取消最愛路線");
        assertEquals(2, JieRailFavoriteDAO.getFavoriteList("TRA").size());
        clickText(again, "取消最愛");
        assertEquals(1, JieRailFavoriteDAO.getFavoriteList("TRA").size());
    }

    @Test
    public void fastEntriesAreAddedBookedMovedAndRemoved() {
        // A train beyond the booking window offers to add it from the 未開放訂票 dialog.
        JieRailTrainActivity later = queryTrains("臺北", "桃園", 40);
        clickOrderButton(later, 1);
        // Button 0, the negative one, is the one that adds the fast entry.
        answer(0);
        assertEquals(1, JieRailFastDAO.getFastList("TRA").size());

        JieRailTrainActivity trains = queryTrains("臺北", "桃園", 1);
        clickOrderButton(trains, 1);
        // Item 3 of the order dialog adds tomorrow's train as a second fast entry.
        choose(3);
        clickText(trains, "查看搶票快手");
        JieRailFastActivity fasts = startNext(trains, JieRailFastActivity.class);
        JieRailFastListContent content = (JieRailFastListContent) fasts.bodyContentList.get(0);
        assertEquals(2, content.fastList.size());

        // After the swap the 40-day entry is first both in the store and in the content's list.
        content.swapItemViewHolder(null, null, 0, 1);
        String laterDate = JieDateTools.getDateFromToday(40, "yyyy/MM/dd");
        assertEquals(laterDate, JieRailFastDAO.getFastList("TRA").get(0).getGoTrain().date);
        assertEquals(laterDate, content.fastList.get(0).getGoTrain().date);
        // Ordering from a fast entry opens the booking form.
        clickOrderButton(fasts, 0);
        startNext(fasts, JieRailBookingActivity.class);

        clickRow(fasts.bodyLayout, 0);
        // Tapping a row opens a list dialog whose item 1 removes the entry from both lists.
        choose(1);
        assertEquals(1, JieRailFastDAO.getFastList("TRA").size());
        assertEquals(1, content.fastList.size());
    }
}
