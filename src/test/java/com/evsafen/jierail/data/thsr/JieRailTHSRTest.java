/*
 * Tests the THSR booking flow, which runs through a web content: the order DAO receives each
 * loaded page, fills forms by evaluating JavaScript, and reports a result order through a
 * callback. page() plays one page load by calling setUpOrderDataOnPageFinished and then feeding
 * the HTML to the last JavaScript callback the shadowed WebView recorded, so each step relies on
 * that evaluation having just been made. results collects every reported order in arrival order,
 * and the stored THSR ticket list is checked after each result. The second test sets discount
 * counts on the count screen and checks that they reach both the order and the booking-form
 * script.
 */
package com.evsafen.jierail.data.thsr;

import static com.evsafen.JieRailTestTools.choose;
import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.start;
import static com.evsafen.JieRailTestTools.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evsafen.jierail.data.JieRailOrderDAO;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.rail.activity.JieRailBookingDiscountTicketCountActivity;
import com.evsafen.rail.activity.JieRailOrderActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHTML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JieRailTHSRTest {

    /**
     * Orders reported by the DAO, in arrival order; index 0 is the first result.
     */
    private final ArrayList<JieRailOrder> results = new ArrayList<>();

    /**
     * A one-way THSR order for train 603 whose ID and phone the passenger page later receives.
     */
    private static JieRailOrder newOrder() {
        JieRailTrain train = new JieRailTrain();
        train.queryType = "THSR";
        train.code = "603";
        train.date = "2030/01/10";
        train.departureTime = "07:55";
        return new JieRailOrder("訂單程車票", JieRailStationDAO.getStationByName("THSR", "臺北"),
                JieRailStationDAO.getStationByName("THSR", "左營"), train, null, "A123456789", "0912345678", 1, 0);
    }

    /** A booking web content on a screen, handing every page it reads to the order DAO. */
    private JieUIWebContent webContent(JieUIActivity host, final JieRailOrder order) {
        // Routes each finished page to JieRailOrderDAO.loadHTMLComplete with this content and the
        // order. Without this override, no page HTML would reach the booking logic.
        JieUIWebContent content = new JieUIWebContent() {
            @Override
            protected void loadHTMLComplete(JieHTML html) {
                JieRailOrderDAO.loadHTMLComplete(this, order, html, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        results.add((JieRailOrder) data);
                    }
                });
            }
        };
        // Attached to the given screen before it is returned, so the tests drive it in place.
        host.addBodyContent(content);
        return content;
    }

    /** The page at url finished loading and shows html. */
    private static void page(JieUIWebContent content, JieRailOrder order, String url, String html) {
        // The order of these two calls matters: the setup call evaluates the script, and its
        // recorded callback is then given the HTML. The HTML is JSON-encoded, the form in which a
        // JavaScript evaluation returns a string.
        JieRailOrderDAO.setUpOrderDataOnPageFinished(content, url, order);
        shadowOf(content.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JieObjectTools.objectToJSON(html));
    }

    @Test
    public void resultPageSavesTheBookingOrReportsThePageError() {
        JieRailOrder order = newOrder();
        JieUIWebContent content = webContent(start(JieUIActivity.class), order);
        // All three pages share this URL, so the DAO tells them apart by their HTML alone.
        String url = "https://irs.thsrc.com.tw/IMINT/?wicket:interface=:1::";

        // The passenger page gets the ID and phone, and is sent; no result yet.
        page(content, order, url, "<form id=\"BookingS3Form\"><input name=\"dummyId\"></form>");
        // The BookingS3Form form with a dummyId field is taken as the passenger page. Its script
        // fills dummyId with the ID and dummyPhone with the phone.
        String script = shadowOf(content.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("document.getElementsByName(\"dummyId\")[0].value=\"A123456789\";"));
        assertTrue(script, script.contains("document.getElementsByName(\"dummyPhone\")[0].value=\"0912345678\";"));
        // Filling the passenger form reports nothing.
        assertEquals(0, results.size());

        // A feedbackPanelERROR span ends the booking with status 1, uses its text as the message,
        // and stores no ticket.
        page(content, order, url, "<html><body><span class=\"feedbackPanelERROR\">檢測碼輸入錯誤，請確認後重新輸入</span></body></html>");
        assertEquals(1, results.get(0).statusCode);
        assertEquals("檢測碼輸入錯誤，請確認後重新輸入", results.get(0).message);
        assertEquals(0, JieRailTicketDAO.getTicketList("THSR").size());

        // A pnr-code block after 訂位代號 gives status 3 and stores one ticket. The ticket takes its
        // code from the span, despite the newline before it, and its ID and go train from the
        // order.
        page(content, order, url, "<div>訂位代號</div><p class=\"pnr-code\">\n<span>08123456</span></p>");
        assertEquals(3, results.get(1).statusCode);
        ArrayList<JieRailTicket> tickets = JieRailTicketDAO.getTicketList("THSR");
        assertEquals(1, tickets.size());
        assertEquals("08123456", tickets.get(0).code);
        assertEquals("A123456789", tickets.get(0).personId);
        assertEquals("603", tickets.get(0).getGoTrain().code);
    }

    @Test
    public void discountCountsGoOntoTheOrderAndIntoTheBookingForm() {
        JieRailOrder order = newOrder();
        JieUIActivity host = start(JieUIActivity.class);
        host.openActivity(JieRailBookingDiscountTicketCountActivity.class, order);
        // startNext takes the count screen that openActivity started from the host with the order.
        JieRailBookingDiscountTicketCountActivity screen = startNext(host, JieRailBookingDiscountTicketCountActivity.class);
        android.view.View root = screen.getWindow().getDecorView();

        // Rows 1 and 3 open pickers and choose selects an option, which gives 2 children and 1 愛心
        // ticket; row 5 moves on.
        clickRow(root, 1); // 孩童
        choose(2);
        clickRow(root, 3); // 愛心
        choose(1);
        clickRow(root, 5); // 下一步

        // Moving on starts JieRailOrderActivity and finishes the count screen. The counts land on
        // the order, and the untouched elder count stays 0.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(JieRailOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(1, order.ticketCount);
        assertEquals(2, order.childTicketCount);
        assertEquals(1, order.disabledTicketCount);
        assertEquals(0, order.elderTicketCount);

        // The booking page's form gets the stations, the train and every count.
        JieUIWebContent content = webContent(host, order);
        // Passing the order URL as the finished page makes the DAO write the booking-form script.
        // Each ticketAmount row's selectedIndex equals a count: rows 0, 1 and 2 get 1, 2 and 1.
        JieRailOrderDAO.setUpOrderDataOnPageFinished(content, JieRailOrderDAO.getOrderUrl(order), order);
        String script = shadowOf(content.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("document.getElementsByName(\"selectStartStation\")[0].value=\"1000\";"));
        assertTrue(script, script.contains("document.getElementsByName(\"selectDestinationStation\")[0].value=\"1070\";"));
        assertTrue(script, script.contains("document.getElementsByName(\"toTrainIDInputField\")[0].value=\"603\";"));
        assertTrue(script, script.contains("document.getElementsByName(\"ticketPanel:rows:0:ticketAmount\")[0].selectedIndex=1;"));
        assertTrue(script, script.contains("document.getElementsByName(\"ticketPanel:rows:1:ticketAmount\")[0].selectedIndex=2;"));
        assertTrue(script, script.contains("document.getElementsByName(\"ticketPanel:rows:2:ticketAmount\")[0].selectedIndex=1;"));
    }
}
