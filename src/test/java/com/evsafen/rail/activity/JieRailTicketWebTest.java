/*
 * Tests the web pages of a stored TRA ticket. The cancel screen logs in with the ticket, confirms
 * and removes it, or fails with the page's error; a placeholder ticket shows a dialog instead of a
 * page; and the payment, ticket-type and online-record rows open their own URLs. Pages are played
 * into the WebView with loadPage, replyHtml and reply in the order the activity evaluates its
 * scripts.
 */
package com.evsafen.rail.activity;

import static com.evsafen.JieRailTestTools.clickMenu;
import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.dialog;
import static com.evsafen.JieRailTestTools.loadPage;
import static com.evsafen.JieRailTestTools.open;
import static com.evsafen.JieRailTestTools.reply;
import static com.evsafen.JieRailTestTools.replyHtml;
import static com.evsafen.JieRailTestTools.script;
import static com.evsafen.JieRailTestTools.startNext;
import static com.evsafen.JieRailTestTools.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evsafen.JieRailTestTools;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.data.tra.JieRailTicketTRADAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored TRA ticket's web pages: cancel, and payment / ticket type / online records. */
@RunWith(RobolectricTestRunner.class)
public class JieRailTicketWebTest {

    /**
     * The login form: pid, bookingCode and the submit button. It is also the page that comes back
     * when a cancel attempt fails.
     */
    private static final String LOGIN = "<input id=\"pid\"><input id=\"bookingCode\"><button class=\"btn btn-embossed btn-primary btn-block\">";

    private static JieRailTicket ticket() {
        // Every test uses the same TRA ticket, code 1234567 with ID A123456789.
        return JieRailTestTools.ticket("TRA", "1234567", "A123456789", 3);
    }

    /** The cancel page: its form gets the ID and the code and is sent. */
    private static WebView sendCancelForm(JieRailTicket ticket) {
        // The cancel screen fills the login form and "true" answers the submit. The second load
        // stands for the page after submit, whose HTML the caller then supplies.
        WebView webView = webView(open(JieRailCancelActivity.class, ticket));
        loadPage(webView, JieRailTicketTRADAO.CANCEL_TICKET_URL);
        assertTrue(script(webView).contains("document.getElementById(\"pid\").value=\"A123456789\";"));
        assertTrue(script(webView).contains("document.getElementById(\"bookingCode\").value=\"1234567\";"));
        reply(webView, "true");
        loadPage(webView, JieRailTicketTRADAO.CANCEL_TICKET_URL);
        return webView;
    }

    @Test
    public void cancelConfirmsAndRemovesTheTicket() {
        JieRailTicket ticket = ticket();
        WebView webView = sendCancelForm(ticket);
        // The confirmation page gets a script that clicks confirmBtn. The next page, with 已取消成功,
        // shows the success dialog and removes the stored ticket.
        replyHtml(webView, "<p>確定要取消此筆訂票？</p><button id=\"confirmBtn\">確認取消</button>");
        assertTrue(script(webView).contains("document.getElementById(\"confirmBtn\").click();"));
        reply(webView, "true");
        loadPage(webView, JieRailTicketTRADAO.CANCEL_TICKET_URL);
        replyHtml(webView, "<p>訂票代碼 1234567 已取消成功</p>");

        assertEquals("取消訂票成功", shadowOf(dialog()).getTitle().toString());
        assertFalse(JieRailTicketDAO.containsTicket(ticket));
    }

    @Test
    public void aCancelErrorOnThePageFails() {
        JieRailTicket ticket = ticket();
        WebView webView = sendCancelForm(ticket);
        // When the login form comes back with a text-danger span, that span's text is the failure
        // message and the ticket is kept.
        replyHtml(webView, LOGIN + "<span class=\"text-danger\">檢測碼輸入錯誤</span>");

        assertEquals("取消訂票失敗", shadowOf(dialog()).getTitle().toString());
        assertEquals("檢測碼輸入錯誤", shadowOf(dialog()).getMessage().toString());
        assertTrue(JieRailTicketDAO.containsTicket(ticket));
    }

    @Test
    public void aPlaceholderTicketHasNoCancelPageAndBackLeaves() {
        // With code 線上訂票紀錄 the screen loads no page and shows a dialog; only the first line of its
        // message is checked.
        JieRailCancelActivity cancel = open(JieRailCancelActivity.class, JieRailTestTools.ticket("TRA", "線上訂票紀錄", "A123456789", 3));
        assertEquals("請先查看線上訂票紀錄", shadowOf(dialog()).getMessage().toString().split("\n")[0]);
        cancel.onBackPressed();
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void payAndTicketTypePagesLogInWithTheTicket() {
        JieRailTicketDetailActivity detail = open(JieRailTicketDetailActivity.class, ticket());
        clickMenu(detail, "前往線上付款");
        JieRailWebTicketActivity pay = startNext(detail, JieRailWebTicketActivity.class);
        WebView webView = webView(pay);
        assertEquals(JieRailTicketTRADAO.PAY_URL, shadowOf(webView).getLastLoadedUrl());

        // The defaultLayout cover stays visible while the login is sent and is hidden once the
        // page showing the booking code loads.
        View cover = pay.findViewById(R.id.defaultLayout);
        loadPage(webView, JieRailTicketTRADAO.PAY_URL);
        replyHtml(webView, LOGIN);
        assertTrue(script(webView).contains("document.getElementById(\"bookingCode\").value=\"1234567\";"));
        reply(webView, "true");
        assertEquals(View.VISIBLE, cover.getVisibility());
        loadPage(webView, JieRailTicketTRADAO.PAY_URL);
        replyHtml(webView, "<p>訂票代碼 1234567 付款方式</p>");
        assertEquals(View.GONE, cover.getVisibility());

        // Row 3 opens the ticket-type URL and leaves openTRAModifyMode false. Row 5 opens the
        // online-record URL, each in a new JieRailWebTicketActivity.
        clickRow(detail.bodyLayout, 3); // 設定票種
        assertEquals(JieRailTicketTRADAO.TICKET_TYPE_URL, shadowOf(webView(startNext(detail, JieRailWebTicketActivity.class))).getLastLoadedUrl());
        assertFalse(JieRailTicketDAO.openTRAModifyMode);
        clickRow(detail.bodyLayout, 5); // 在官網查看是否逾期未取
        assertEquals(JieRailTicketTRADAO.WEB_TICKET_URL, shadowOf(webView(startNext(detail, JieRailWebTicketActivity.class))).getLastLoadedUrl());
    }
}
