/*
 * Drives the THSR ticket pages through one booking-history address. Paying and viewing a ticket
 * open JieRailWebTicketActivity with that address, and cancelling a payment opens it through
 * openURL. To cancel a booking, a cover is shown while pages load. On the history page the ID and
 * booking code are filled and the page is uncovered for the user. sendOrder then posts the typed
 * code, and every later page is printed under the tag checkCancelTicketStatus for
 * checkCancelTicketStatus to judge. That method either reports the result or clicks through to the
 * next page. checkTicketStatus asks the rail service for the status separately, through
 * JieRailServiceDAO.
 */
package com.evsafen.jierail.data.thsr;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailServiceDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.rail.activity.JieRailWebTicketActivity;
import com.evsafen.rail.content.JieRailTicketDetailListContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;
import com.google.gson.JsonElement;

/**
 * THSR ticket pages, in the TRA pattern. Payment, online records and cancelling all start on the
 * booking-history page, queried with the ID and the booking code; its verification code is typed
 * in the order header (sendOrder).
 */
public class JieRailTicketTHSRDAO {

    /**
     * Every web entry point here loads this address, and the cancel flow tells the query page from
     * later pages by comparing against it.
     */
    static final String HISTORY_URL = "https://irs.thsrc.com.tw/IMINT/?wicket:bookmarkablePage=:tw.com.mitac.webapp.thsr.viewer.History";
    private static final String ERROR = "class=\"feedbackPanelERROR\"";

    public static void openPayTicket(JieUIActivity activity, JieRailTicket ticket) {
        activity.openActivity(JieRailWebTicketActivity.class, ticket, HISTORY_URL);
    }

    public static void openWebTicket(JieUIActivity activity, JieRailTicket ticket) {
        activity.openActivity(JieRailWebTicketActivity.class, ticket, HISTORY_URL);
    }

    public static void openCancelPayTicket(JieRailTicket ticket) {
        EvsaFenTools.openURL(HISTORY_URL, true);
    }

    public static String getCancelTicketUrl() {
        return HISTORY_URL;
    }

    public static void setUpCancelTicketDataOnPageStarted(JieUIWebContent web, String queryString, JieRailTicket ticket) {
        web.updateDefaultLayout(R.drawable.ic_train, "正在取消訂票中", "請稍候");
        web.showDefaultLayout();
    }

    /** On the history query page the ID and code are filled and the page is shown for its code. */
    public static void setUpCancelTicketDataOnProgressComplete(JieUIWebContent web, String queryString, JieRailTicket ticket) {
        // Only the history page has the ID and code fields, so later pages in the cancel flow are
        // left untouched here.
        if (HISTORY_URL.equals(queryString)) {
            fillHistoryQuery(web, ticket);
        }
    }

    /** Every later page is read and judged by checkCancelTicketStatus. */
    public static void setUpCancelTicketDataOnPageFinished(JieUIWebContent web, String queryString, JieRailTicket ticket) {
        // The history page itself is not printed, so checkCancelTicketStatus only sees the pages
        // that follow it.
        if (queryString != null && !queryString.equals(HISTORY_URL)) {
            web.printHtml("checkCancelTicketStatus", queryString);
        }
    }

    public static void checkCancelTicketStatus(JieUIWebContent web, JieHTML html, JieRailTicket ticket, JieResponse cancelWebResponse) {
        String data = html.data;
        try {
            // The error panel is checked first, so its text wins over success words. A page
            // matching none of the four cases does nothing and waits for the next page load.
            if (data.contains(ERROR)) {
                String text = JieStringTools.substringAfterFrom(data, ERROR);
                cancelWebResponse.onFailure(JieStringTools.fromHtml(JieStringTools.substringAfterFromTo(text, ">", "</span>")), new JiePassObject());
            } else if (data.contains("已取消") || data.contains("取消成功")) {
                cancelWebResponse.onSuccess("已取消訂位代號 " + ticket.code + " 的車票。", new JiePassObject());
            } else if (data.contains("HistoryDetailsCancelForm")) { // 確認取消頁。
                web.addJavaScript(web.clickElement(web.getElementsByName("agree", 0)));
                web.addJavaScript(web.clickElement(web.getElementsByName("SubmitButton", 0)));
                run(web);
            } else if (data.contains("CancelSeatsButton")) { // 訂位明細頁。
                // Pressing cancel on the detail page leads to the confirmation page, which the
                // branch above handles on its next load.
                web.addJavaScript(web.clickElement(web.getElementsByName("TicketProcessButtonPanel:CancelSeatsButton", 0)));
                run(web);
            }
        } catch (Exception e) {
            JiePrint.print(e);
            // A parsing exception ends the flow as a generic failure, so the cancel response is
            // never left waiting.
            cancelWebResponse.onFailure("取消訂票發生未預期的錯誤。", new JiePassObject());
        }
    }

    /** The booking's status from the railway service, shown in the detail list. */
    public static void checkTicketStatus(final JieRailTicketDetailListContent content, JieRailTicket ticket) {
        // Requests ticket?type=THSR&code=…&personId=… and expects a JSON object with a string
        // "status"; a missing field throws and is only logged, leaving the content unchanged.
        JieRailServiceDAO.get("ticket", new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                try {
                    content.status = ((JsonElement) data).getAsJsonObject().get("status").getAsString();
                    content.update();
                } catch (Exception e) {
                    JiePrint.print(e);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // A failure is only logged, so the detail list keeps whatever status it had.
                JiePrint.print("無法取得車票狀態 = " + message);
            }
        }, "type", "THSR", "code", ticket.code, "personId", ticket.personId);
    }

    /** The history page gets the ID and code (other pages have no such fields); the page is shown. */
    public static void setUpWebTicketOnProgressComplete(JieUIWebContent web, String javaScriptFuncs, JieRailTicket ticket) {
        // Unlike the cancel flow, this fills the fields on every progress-complete, whatever the
        // page.
        fillHistoryQuery(web, ticket);
    }

    /** The verification code typed in the header goes into the history page's field, and it is sent. */
    public static void sendOrder(JieUIWebContent web, String redirectURL) {
        // The value is trimmed, with null taken as empty, before it goes into
        // divCaptcha:securityCode.
        web.addJavaScript(web.setElementValue(web.getElementsByName("divCaptcha:securityCode", 0), redirectURL == null ? "" : redirectURL.trim()));
        web.addJavaScript(web.clickElement(web.getElementsByName("SubmitButton", 0)));
        run(web);
    }

    private static void fillHistoryQuery(final JieUIWebContent web, JieRailTicket ticket) {
        web.addJavaScript(web.setElementValue(web.getElementsByName("rocId", 0), ticket.personId));
        web.addJavaScript(web.setElementValue(web.getElementsByName("orderId", 0), ticket.code));
        // The loading indicator is closed and the page uncovered whatever the script returned;
        // that result is only logged.
        web.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                JiePrint.print("設定訂位查詢資料結果：" + data);
                web.activity.closeLoading();
                web.hideDefaultLayout();
            }
        });
    }

    private static void run(JieUIWebContent web) {
        // The script result is only logged, so a failed click leaves the page as it was with no
        // error shown.
        web.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                JiePrint.print("執行網頁指令結果：" + data);
            }
        });
    }
}
