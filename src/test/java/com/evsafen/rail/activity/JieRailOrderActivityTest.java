/*
 * Tests TRA booking and seat-remaining queries in JieRailOrderActivity by playing the site's pages
 * into its WebView. loadPage reports a finished URL, replyHtml returns the page HTML the activity
 * asked for, and reply answers a form-submit script. The calls follow the order of the scripts the
 * activity evaluates. Results are read from the last dialog shown and from the stored TRA tickets.
 */
package com.evsafen.rail.activity;

import static com.evsafen.JieRailTestTools.dialog;
import static com.evsafen.JieRailTestTools.loadPage;
import static com.evsafen.JieRailTestTools.open;
import static com.evsafen.JieRailTestTools.reply;
import static com.evsafen.JieRailTestTools.replyHtml;
import static com.evsafen.JieRailTestTools.script;
import static com.evsafen.JieRailTestTools.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TRA online booking and seat query in JieRailOrderActivity, with pages the test makes. */
@RunWith(RobolectricTestRunner.class)
public class JieRailOrderActivityTest {

    /**
     * The query page. It is loaded both for the first form and again when the site sends back a
     * red error after submit.
     */
    private static final String QUERY = "https://tip.railway.gov.tw/tra-tip-web/tip/tip001/tip123/query";
    /**
     * A minimal form carrying only the ids the activity fills and the button class it clicks. One
     * test renames pid in it to simulate a missing field.
     */
    private static final String FORM = "<input id=\"startStation\"><input id=\"endStation\"><input id=\"ticketOrderParamList0.rideDate\">"
            + "<input id=\"ticketOrderParamList0.trainNoList0\"><input id=\"pid\"><select id=\"normQty\"></select>"
            + "<button class=\"btn btn-embossed btn-primary btn-block\">";

    /**
     * Builds a TRA order for train 123 on 2025/01/05 with an empty phone, opens the screen with
     * it, checks that the title equals the mode, and returns the screen's WebView.
     */
    private static WebView order(String orderMode, String departureTime) {
        JieRailTrain train = new JieRailTrain();
        train.queryType = "TRA";
        train.code = "123";
        train.date = "2025/01/05";
        train.departureTime = departureTime;
        JieRailOrder order = new JieRailOrder(orderMode, JieRailStationDAO.getStationByName("TRA", "臺北"),
                JieRailStationDAO.getStationByName("TRA", "桃園"), train, null, "A123456789", "", 1, 0);
        JieRailOrderActivity activity = open(JieRailOrderActivity.class, order);
        assertEquals(orderMode, activity.getTitle().toString());
        return webView(activity);
    }

    /** The form page, filled and sent, and the site's check of the fields passed. */
    private static void sendForm(WebView webView) {
        // The sequence is: fill the form, answer the submit script with "true", then return a
        // hidden errTag div, which means the check found no field error.
        loadPage(webView, QUERY);
        replyHtml(webView, FORM);
        assertTrue(script(webView).contains("document.getElementById(\"pid\").value=\"A123456789\";"));
        // selectedIndex 1 matches the single ticket on the order.
        assertTrue(script(webView).contains("document.getElementById(\"normQty\").selectedIndex=1;"));
        reply(webView, "true");
        replyHtml(webView, "<div class=\"error-danger small pam errTag\" style=\"display: none\"></div>");
    }

    @Test
    public void oneWayBookingSavesTheTicket() {
        WebView webView = order("訂單程車票", "08:15");
        // One-way mode starts by loading QUERY.
        assertEquals(QUERY, shadowOf(webView).getLastLoadedUrl());
        sendForm(webView);

        // The booking info page carries the date, time, stations, train, seat, booking code,
        // payment deadline and overdue count that the ticket is built from.
        loadPage(webView, "https://tip.railway.gov.tw/tra-tip-web/tip/tip001/tip123/booking/info");
        replyHtml(webView, "<div class=\"grid header pam\"><div class=\"col\">2025/01/05(星期日)</div>"
                + "<div class=\"col\">08:15<span class=\"from\">臺北</span></div>"
                + "<div class=\"col\"><i class=\"fa fa-train\"></i>自強<span>123</span></div><span class=\"to\">桃園</span>"
                + "<div class=\"grid border-t mtm ptm\"><div class=\"col col-4\">座位</div><div class=\"col col-8\">5車12號</div>"
                + "<div>訂票成功！</div><div>訂票代碼：1234567</div>"
                + "<p>請於<span class=\"red\">2025/01/05 23:59</span>前選擇票種/付款方式，並完成付款</p>"
                + "<div class=\"col mvl\">您有<span>1</span>次逾期未取紀錄</div>");

        assertEquals("訂票成功", shadowOf(dialog()).getTitle().toString());
        JieRailTicket ticket = JieRailTicketDAO.getTicketList("TRA").get(0);
        assertEquals("1234567", ticket.code);
        assertEquals("123", ticket.getGoTrain().code);
        // The tips join the seat, the payment deadline in parentheses, and the overdue-record note
        // with <br> breaks.
        assertEquals("5車12號<br>(請於2025/01/05 23:59前完成付款)<br><br>※ 最近1個月內您有1次逾期未取紀錄", ticket.tips);
    }

    @Test
    public void aFormMissingAFieldOffersAReport() {
        WebView webView = order("訂單程車票", "08:15");
        loadPage(webView, QUERY);
        // With pid renamed, the ID has no field to go into, so filling fails with a report dialog
        // that names 身分證字號 before anything is sent.
        replyHtml(webView, FORM.replace("pid", "personId"));

        assertEquals("目前無法訂票", shadowOf(dialog()).getTitle().toString());
        assertEquals("設定身分證字號發生未預期的錯誤！", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void theRedErrorAfterSubmitEndsWithItsMessage() {
        WebView webView = order("訂單程車票", "08:15");
        sendForm(webView);

        loadPage(webView, QUERY);
        // After submit, the query page comes back with the red-error comment marker. The trimmed
        // text of the span after that marker becomes the dialog message.
        replyHtml(webView, FORM + "<!-- 錯誤提示 (紅色提醒) --><div><span> 該車次已無座位 </span></div>");

        assertEquals("訂票資料有誤", shadowOf(dialog()).getTitle().toString());
        assertEquals("該車次已無座位", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void seatQueryTellsTheSeatsLeftOfTheTrain() {
        // For a 22:10 departure the seat form's window starts at 22:00 and ends at 23:59, as the
        // two script checks show.
        WebView webView = order("查詢剩餘座位", "22:10");
        // Seat mode's first URL is taken from the WebView and reported back as finished.
        loadPage(webView, shadowOf(webView).getLastLoadedUrl());
        replyHtml(webView, "<input id=\"startStation\"><input id=\"endStation\"><input id=\"rideDate\"><select id=\"startTime\">"
                + "<select id=\"endTime\"><button class=\"btn btn-embossed btn-primary btn-block\">");
        assertTrue(script(webView).contains("document.getElementById(\"startTime\").value=\"22:00\";"));
        assertTrue(script(webView).contains("document.getElementById(\"endTime\").value=\"23:59\";"));
        reply(webView, "true");

        loadPage(webView, "https://tip.railway.gov.tw/tra-tip-web/tip/tip001/tip119/search");
        // Of the two rows, the one for train 123 at 22:10 has 12 seats, and that row alone feeds
        // the message.
        replyHtml(webView, "<table><tr><td>1234</td><td>22:00</td><td>0</td></tr>"
                + "<tr><td><span>自強</span> 123</td><td>22:10</td><td>12</td></tr></table>");

        assertEquals("目前還有座位", shadowOf(dialog()).getTitle().toString());
        assertEquals("車次 123 目前還有 12 個座位可以預訂。", shadowOf(dialog()).getMessage().toString());
    }
}
