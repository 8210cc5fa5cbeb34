/*
 * Tests the ticket detail screen for tickets stored with JieRailTestTools.ticket. It covers
 * reaching the screen from the main screen's record list, deleting or cancelling through menu
 * dialogs, the row count per query type, and links that leave the app. Each opened detail is held
 * until the first content's status, which is filled asynchronously, is no longer empty. Outside
 * links are checked through the next activity the application was asked to start.
 */
package com.evsafen.rail.activity;

import static com.evsafen.JieRailTestTools.answer;
import static com.evsafen.JieRailTestTools.clickMenu;
import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.clickText;
import static com.evsafen.JieRailTestTools.dialog;
import static com.evsafen.JieRailTestTools.find;
import static com.evsafen.JieRailTestTools.findText;
import static com.evsafen.JieRailTestTools.start;
import static com.evsafen.JieRailTestTools.startNext;
import static com.evsafen.JieRailTestTools.ticket;
import static com.evsafen.JieRailTestTools.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.rail.content.JieRailTicketDetailListContent;
import com.pelnerix.taiwanrailway.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JieRailTicketDetailActivityTest {

    /** Opens the first record from the main screen's 訂票紀錄 and waits for its status. */
    private static JieRailTicketDetailActivity openDetail() {
        // Only the first record row is opened, so each test stores its one ticket before calling
        // this.
        MainActivity main = start(MainActivity.class);
        clickMenu(main, "訂票紀錄");
        JieRailTicketActivity records = startNext(main, JieRailTicketActivity.class);
        clickRow(records.bodyLayout, 0);
        return waitForStatus(startNext(records, JieRailTicketDetailActivity.class));
    }

    private static JieRailTicketDetailActivity waitForStatus(JieRailTicketDetailActivity detail) {
        // The status starts as "" and is set when its lookup finishes. Waiting here keeps later
        // assertions and menu choices from running too early.
        final JieRailTicketDetailListContent content = (JieRailTicketDetailListContent) detail.bodyContentList.get(0);
        waitFor(() -> !content.status.equals(""));
        return detail;
    }

    private static Intent nextBrowserIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aCollectedTicketIsDeletedFromTheRecords() {
        // This ticket's status comes back as 已取票, so the menu leads to deleting the record.
        JieRailTicket ticket = ticket("TRA", "7654321", "B223456782", 3);
        JieRailTicketDetailActivity detail = openDetail();
        assertEquals("已取票", ((JieRailTicketDetailListContent) detail.bodyContentList.get(0)).status);

        clickMenu(detail, "取消/刪除訂票");
        assertEquals("刪除訂票紀錄", shadowOf(dialog()).getTitle().toString());
        // The first answer(1) confirms the deletion, which removes the stored ticket at once. The
        // second answer(1) answers the follow-up dialog and the screen finishes.
        answer(1);
        assertFalse(JieRailTicketDAO.containsTicket(ticket));
        answer(1);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnpaidTicketIsCancelledOnline() {
        ticket("TRA", "1234567", "A123456789", 3);
        JieRailTicketDetailActivity detail = openDetail();

        clickMenu(detail, "取消/刪除訂票");
        // For this ticket the menu first asks whether it is paid. answer(0) and then answer(1)
        // must lead to JieRailCancelActivity, or startNext fails.
        assertEquals("此訂票是否已經付款？", shadowOf(dialog()).getMessage().toString());
        answer(0);
        answer(1);
        startNext(detail, JieRailCancelActivity.class);
    }

    @Test
    public void detailRowsFollowTheQueryType() {
        ticket("TRA", "1234567", "A123456789", 3);
        // A TRA ticket shows seven detail rows.
        assertEquals(7, find(openDetail().bodyLayout, RecyclerView.class).getAdapter().getItemCount());

        // THSR tickets have no 設定票種 row.
        MainActivity main = start(MainActivity.class);
        // Opened directly with the ticket, not through the record list.
        main.openActivity(JieRailTicketDetailActivity.class, ticket("THSR", "12345678", "A123456789", 3));
        JieRailTicketDetailActivity detail = waitForStatus(startNext(main, JieRailTicketDetailActivity.class));
        assertEquals("已付款", ((JieRailTicketDetailListContent) detail.bodyContentList.get(0)).status);
        assertEquals(6, find(detail.bodyLayout, RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void hotelAndReportLinksOpenTheirPages() {
        JieRailTicket ticket = ticket("TRA", "1234567", "A123456789", 3);
        JieRailTicketDAO.removeTicket(ticket);
        // The stored train JSON is changed from code 121 to 9999 by removing the ticket, editing
        // it and inserting it again. The stop-list query for 9999 fails, so the train detail shows
        // its report button.
        ticket.goTrainData = ticket.goTrainData.replace("\"121\"", "\"9999\"");
        JieRailTicketDAO.insertTicket(ticket);
        JieRailTicketDetailActivity detail = openDetail();

        clickRow(detail.bodyLayout, 6);
        // Row 6 opens a browser page whose URL carries an ss query parameter.
        assertTrue(nextBrowserIntent().getDataString().contains("ss=%E8%87%BA%E4%B8%AD"));

        clickRow(detail.bodyLayout, 4);
        JieRailTrainDetailActivity trainDetail = startNext(detail, JieRailTrainDetailActivity.class);
        waitFor(() -> findText(trainDetail.getWindow().getDecorView(), "回報錯誤") != null);
        // The report button starts a mailto intent.
        clickText(trainDetail, "回報錯誤");
        assertTrue(nextBrowserIntent().getDataString().startsWith("mailto:"));
    }
}
