/*
 * Drives the TRA ticket pages shown in a JieUIWebContent: paying or changing the ticket type,
 * viewing the online booking records and cancelling a booking, and asks the app's service for a
 * ticket's status. Cancelling is a small state machine kept in the static cancelPhase.
 * getCancelTicketUrl sets it to 0, and the first page's progress-complete hook fills in and sends
 * the query form and moves it to 1. Each later finished page is printed back under the tag
 * "checkCancelTicketStatus", and checkCancelTicketStatus then reports success or failure, or
 * clicks the confirm button and moves to 2. The web-ticket screen is similar: its page is printed
 * under "checkWebTicketLoginStatus", which then fills in the form or uncovers the page.
 */
package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailServiceDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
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
 * TRA ticket pages. Each has a query form: the ID "pid", the booking code "bookingCode" and a
 * button of class SUBMIT; a page's error is the text of its "text-danger" element. queryString
 * (cancel hooks) and javaScriptFuncs (web-ticket screen) are the page's URL.
 */
public class JieRailTicketTRADAO {

    /**
     * Every page URL below is this prefix plus a page path.
     */
    private static final String SITE = "https://tip.railway.gov.tw/tra-tip-web/tip/";
    public static final String PAY_URL = SITE + "tip008/tip821/query";
    public static final String TICKET_TYPE_URL = SITE + "tip008/tip811/query";
    public static final String WEB_TICKET_URL = SITE + "tip001/tip115/query";
    public static final String CANCEL_TICKET_URL = SITE + "tip001/tip116/query";
    public static final String CANCEL_PAY_URL = SITE + "tip008/tip823/query";
    /**
     * Used to find the query form's submit button by its class.
     */
    private static final String SUBMIT = "btn btn-embossed btn-primary btn-block";
    /**
     * Marks where a page's error text starts; getErrorText reads from just after it.
     */
    private static final String ERROR = "text-danger\">";
    /**
     * Code of a placeholder ticket that has no real booking code: checkTicketStatus skips it, and
     * the web-ticket form gets only the ID.
     */
    private static final String NO_CODE = "線上訂票紀錄";

    /** 0: the cancel form is not sent yet, 1: sent, 2: confirmed. Reset by getCancelTicketUrl. */
    public static int cancelPhase;

    public static void openPayTicket(JieUIActivity activity, JieRailTicket ticket) {
        // Opens on the ticket-type page while JieRailTicketDAO.openTRAModifyMode is set, and on
        // the payment page otherwise.
        String url = JieRailTicketDAO.openTRAModifyMode ? TICKET_TYPE_URL : PAY_URL;
        // Cleared at once, so the modify mode applies to one opening only.
        JieRailTicketDAO.openTRAModifyMode = false;
        activity.openActivity(JieRailWebTicketActivity.class, ticket, url);
    }

    /** The online booking records, where an overdue pickup (逾期未取) shows. */
    public static void openWebTicket(JieUIActivity activity, JieRailTicket ticket) {
        activity.openActivity(JieRailWebTicketActivity.class, ticket, WEB_TICKET_URL);
    }

    public static void openCancelPayTicket(JieRailTicket ticket) {
        EvsaFenTools.openURL(CANCEL_PAY_URL, true);
    }

    public static String getCancelTicketUrl() {
        // Must run before the cancel page loads, because every cancel hook branches on
        // cancelPhase.
        cancelPhase = 0;
        return CANCEL_TICKET_URL;
    }

    public static void setUpCancelTicketDataOnPageStarted(JieUIWebContent webContent, String queryString, JieRailTicket ticket) {
        // Phase 0 shows the opening text; phases 1 and 2 warn the user not to leave, since the
        // cancel is already under way.
        if (cancelPhase == 0) {
            webContent.updateDefaultLayout(R.drawable.ic_train, "正在開啟取消訂票網頁", "請稍候");
        } else {
            webContent.updateDefaultLayout(R.drawable.ic_train, "正在取消訂票中", "提醒您：取消尚未完成前\n請勿離開或關閉此頁面");
        }
        webContent.showDefaultLayout();
    }

    /** The first page gets the ID and the code and is sent; no form there fails the cancel. */
    public static void setUpCancelTicketDataOnProgressComplete(final JieUIWebContent webContent, final String queryString, JieRailTicket ticket) {
        // Only the first page gets the form; later pages are handled by the page-finished hook.
        if (cancelPhase != 0) {
            return;
        }
        addQueryFormScript(webContent, ticket, true);
        webContent.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                // Set whether or not the script worked, so the form is not filled in again and the
                // page-finished hook now reads each page.
                cancelPhase = 1;
                if ((boolean) data) {
                    webContent.updateDefaultLayout(R.drawable.ic_train, "正在送出取消訂票中", "請稍候");
                    webContent.activity.showLoading();
                } else { // checkCancelTicketStatus reports it.
                    // This tag sends the page to the first failure branch of
                    // checkCancelTicketStatus.
                    webContent.printHtml("cancelFormError", queryString);
                }
            }
        });
    }

    /** Every page after the form was sent is read and judged by checkCancelTicketStatus. */
    public static void setUpCancelTicketDataOnPageFinished(JieUIWebContent webContent, String queryString, JieRailTicket ticket) {
        if (cancelPhase != 0) {
            webContent.printHtml("checkCancelTicketStatus", queryString);
        }
    }

    /**
     * Checks in order: form error, error element, 取消成功 text, then the confirm button; a page
     * matching none is left alone and the next finished page is checked. Example: after sending, a
     * page with confirmBtn arrives in phase 1, so the phase becomes 2 and the button is clicked;
     * the next page with 取消成功 ends in onSuccess.
     */
    public static void checkCancelTicketStatus(JieUIWebContent webContent, JieHTML html, final JieRailTicket ticket, final JieResponse response) {
        if (html.tag.equals("cancelFormError")) {
            response.onFailure("設定取消訂票資料發生未預期的錯誤！", new JiePassObject());
        } else if (html.data.contains(ERROR)) {
            response.onFailure(getErrorText(html.data), new JiePassObject());
        } else if (html.data.contains("取消成功")) {
            response.onSuccess("已取消訂票代碼 " + ticket.code + " 的車票。", new JiePassObject());
        } else if (cancelPhase == 1 && html.data.contains("id=\"confirmBtn\"")) { // 確認取消。
            cancelPhase = 2;
            webContent.addJavaScript(webContent.clickElement(webContent.getElementById("confirmBtn")));
            webContent.runJavaScript(new JieCallback() {
                @Override
                public void onComplete(Object data, JiePassObject passObject) {
                    // A successful click needs nothing here; the page that follows is judged when
                    // it finishes.
                    if (!(boolean) data) {
                        response.onFailure("確認取消訂票發生未預期的錯誤！", new JiePassObject());
                    }
                }
            });
        }
    }

    public static void checkTicketStatus(final JieRailTicketDetailListContent content, JieRailTicket ticket) {
        // A placeholder has no code to ask about, so no request is made.
        if (ticket.code.equals(NO_CODE)) {
            return;
        }
        JieRailServiceDAO.get("ticket", new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // The answer must be an object with a string "status"; update redraws the content
                // with it.
                content.status = ((JsonElement) data).getAsJsonObject().get("status").getAsString();
                content.update();
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // Failures are only logged; the content keeps its previous status.
                JiePrint.print("無法取得訂票狀態 = " + message);
            }
        }, "type", "TRA", "code", ticket.code, "personId", ticket.personId);
    }

    public static void setUpWebTicketOnProgressComplete(JieUIWebContent webContent, String javaScriptFuncs, JieRailTicket ticket) {
        webContent.updateDefaultLayout(R.drawable.ic_train, "正在登入訂票紀錄中", "請稍候");
        // The page's HTML comes back under this tag, and checkWebTicketLoginStatus decides from it
        // whether to fill in the form.
        webContent.printHtml("checkWebTicketLoginStatus", javaScriptFuncs);
    }

    /**
     * The query form is filled in and sent (a placeholder ticket has no code: only the ID is filled
     * in); any other page, logged in or showing an error, is uncovered.
     */
    public static void checkWebTicketLoginStatus(final JieUIWebContent webContent, JieHTML html, JieRailTicket ticket) {
        // A page counts as the query form only when both the ID and the booking code fields are
        // present.
        boolean isLoginForm = html.data.contains("id=\"pid\"") && html.data.contains("id=\"bookingCode\"");
        if (!isLoginForm || html.data.contains(ERROR)) {
            showPage(webContent);
            return;
        }
        // true means a real code, so the form is filled in and clicked; false fills in the ID
        // only.
        final boolean isSent = !ticket.code.equals(NO_CODE);
        addQueryFormScript(webContent, ticket, isSent);
        webContent.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                // When the form was sent and the script worked, the covering layout stays up for
                // the page that follows.
                if (!isSent || !(boolean) data) { // The user goes on by hand.
                    showPage(webContent);
                }
            }
        });
    }

    /** Fills in the query form's ID and, when sent, the booking code, then clicks the button. */
    private static void addQueryFormScript(JieUIWebContent webContent, JieRailTicket ticket, boolean isSent) {
        webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("pid"), ticket.personId));
        if (isSent) {
            webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("bookingCode"), ticket.code));
            webContent.addJavaScript(webContent.clickElement(webContent.getElementByClassName(SUBMIT)));
        }
    }

    private static void showPage(JieUIWebContent webContent) {
        // Hides the covering layout and the loading indicator so the user sees and can use the
        // page.
        webContent.hideDefaultLayout();
        webContent.activity.closeLoading();
    }

    private static String getErrorText(String data) {
        // Takes the text from the error marker up to the next closing tag, so "查無 <b>資料</b>"
        // yields "查無 <b>資料"; the inner tags are then stripped to "查無 資料" before line breaks and
        // spaces are removed.
        String text = JieStringTools.substringAfterFromTo(data, ERROR, "</");
        return JieStringTools.removeAllNextLineAndSpaces(text.replaceAll("<[^>]*>", ""));
    }
}
