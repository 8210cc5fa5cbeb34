/*
 * Robolectric tests for the booking-record screen and the ticket DAO. Tickets made by the ticket
 * helper, each for train 121 at 08:00 a given number of days from today, are listed, marked
 * expired, reordered and split into tabs by query type. The after-hook sets defaultQueryType back
 * to TRA, because one test changes that static field and it would otherwise carry over into later
 * tests.
 */
package com.evsafen.jierail.content;

import static com.evsafen.JieRailTestTools.clickMenu;
import static com.evsafen.JieRailTestTools.clickText;
import static com.evsafen.JieRailTestTools.findText;
import static com.evsafen.JieRailTestTools.row;
import static com.evsafen.JieRailTestTools.start;
import static com.evsafen.JieRailTestTools.startNext;
import static com.evsafen.JieRailTestTools.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailQueryTypeDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.rail.activity.JieRailQueryActivity;
import com.evsafen.rail.activity.JieRailTicketActivity;
import com.pelnerix.taiwanrailway.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JieRailTicketListContentTest {

    @After
    public void resetQueryType() {
        JieRailQueryTypeDAO.defaultQueryType = "TRA";
    }

    /**
     * The records screen is reached through the main screen's 訂票紀錄 menu item.
     */
    private static JieRailTicketActivity openRecords() {
        MainActivity main = start(MainActivity.class);
        clickMenu(main, "訂票紀錄");
        return startNext(main, JieRailTicketActivity.class);
    }

    private static String value(JieRailTicketActivity records, int position) {
        return ((TextView) row(records.bodyLayout, position).findViewById(R.id.valueTextView)).getText().toString();
    }

    @Test
    public void recordsMarkExpiredTicketsAndMoveByDrag() {
        ticket("TRA", "1234567", "A123456789", 3);
        // Offsets 3 and -1: the second ticket's train left yesterday.
        ticket("TRA", "7654321", "B223456782", -1);
        JieRailTicketActivity records = openRecords();

        // The ticket inserted last is listed first, and an expired one shows 已過期 where the pickup
        // code would be; a current one shows its code on a second line.
        assertEquals("已過期", value(records, 0));
        assertEquals("取票代碼\n1234567", value(records, 1));

        JieRailTicketListContent content = (JieRailTicketListContent) records.bodyContentList.get(0);
        // The swap updates the store, the content's list and the shown rows together.
        content.swapItemViewHolder(null, null, 0, 1);
        assertEquals("1234567", JieRailTicketDAO.getTicketList("TRA").get(0).code);
        assertEquals("1234567", content.ticketList.get(0).code);
        assertEquals("取票代碼\n1234567", value(records, 0));
    }

    @Test
    public void emptyRecordsOpenTheQuery() {
        JieRailTicketActivity records = openRecords();
        // With no tickets the TRA tab shows an empty message and a link.
        assertNotNull(findText(records.getWindow().getDecorView(), "目前沒有台鐵訂票紀錄"));
        clickText(records, "按此訂票");
        // The link opens the TRA query screen and finishes the records screen.
        JieRailQueryActivity query = startNext(records, JieRailQueryActivity.class);
        assertEquals("台鐵時刻表查詢", query.getTitle().toString());
        assertTrue(records.isFinishing());
    }

    @Test
    public void ticketExpiresAfterItsTrainLeaves() {
        // A train that left yesterday is expired; one leaving tomorrow is not.
        assertTrue(JieRailTicketDAO.checkExpired(ticket("TRA", "1", "A123456789", -1)));
        assertFalse(JieRailTicketDAO.checkExpired(ticket("TRA", "2", "A123456789", 1)));
        // A THSR round trip is judged by its return train.
        JieRailTicket roundTrip = ticket("THSR", "3", "A123456789", -1);
        // The return leg is taken from a ticket two days ahead, so the ticket stays current
        // although its outbound left yesterday.
        roundTrip.backTrainData = ticket("THSR", "4", "A123456789", 2).goTrainData;
        assertFalse(JieRailTicketDAO.checkExpired(roundTrip));
    }

    @Test
    public void recordTabsFollowTheDefaultQueryType() {
        ArrayList<JieRailTicketListContent> contents = JieRailTicketDAO.getTicketListContentList();
        // Under the default TRA type there is only the TRA tab.
        assertEquals(1, contents.size());
        assertEquals("台鐵訂票紀錄", contents.get(0).label);

        JieRailQueryTypeDAO.defaultQueryType = "ALL";
        contents = JieRailTicketDAO.getTicketListContentList();
        // Under ALL there are two tabs, TRA first and THSR second.
        assertEquals(2, contents.size());
        assertEquals("高鐵訂票紀錄", contents.get(1).label);
        ticket("THSR", "12345678", "A123456789", 1);
        // updateTicketList fills each tab's list from the store, so the THSR tab then holds the
        // single THSR ticket.
        assertEquals(1, JieRailTicketDAO.updateTicketList(contents).get(1).ticketList.size());
    }
}
