/*
 * Automates a train ticket booking on the railway's mobile web site inside a web view, one page at
 * a time. The web content calls the setUpOrderData hooks as pages load. The progress-complete hook
 * asks the page to print its HTML under a tag, and loadHTMLComplete sends that tag to a checker,
 * which reads the HTML, queues JavaScript that fills fields or clicks buttons, and then runs it.
 * Static fields carry state between pages: orderPhase marks a submitted form, unfinishedTicket
 * holds a placeholder ticket until the real one is parsed, and isBackupOrder switches to
 * desktop-site selectors. Results go back through the callback, with statusCode and message set on
 * the order.
 */
package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.R;
import com.evsafen.rail.activity.JieRailOrderActivity;
import com.evsafen.jierail.data.JieRailOrderDAO;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;

public class JieRailOrderTRADAO {

    /**
     * Tags passed to printHtml and matched again in loadHTMLComplete; the same strings with a
     * "Backup" suffix route to JieRailOrderBackupTRADAO instead.
     */
    private static final String CHECK_ORDER_BOOKING_FORM = "checkOrderBookingForm";
    private static final String CHECK_ORDER_BOOKING_FORM_INPUT_ERROR = "checkOrderBookingFormInputError";
    private static final String CHECK_SELECT_TRAIN = "checkSelectTrain";
    private static final String CHECK_CONFIRM = "checkConfirm";
    private static final String CHECK_ORDER_STATUS_RESULT = "checkOrderStatusResult";
    /**
     * Placeholder ticket stored once the verify page is submitted; parseTicket takes it over and
     * removes it from storage, and it is null when nothing is pending.
     */
    public static JieRailTicket unfinishedTicket;
    public static int enableOrderTicketTRA = 1;
    /**
     * 0 after getOrderUrl and 1 once the filled form script has run; checkOrderBookingFormError
     * reads the red error block only in phase 1, that is, only when the form comes back after a
     * submission.
     */
    public static int orderPhase;

    /**
     * Picks the starting page by mode: an exact match on the seat-query mode comes first, then any
     * mode containing the 騰雲座艙 text, and every other mode gets the standard booking query page.
     */
    public static String getOrderUrl(JieRailOrder order) {
        orderPhase = 0; // 無論訂票成功與否，都重置訂票進度。
        unfinishedTicket = null; // 無論訂票成功與否，都重置未完成訂票。
        if(order.orderMode.equals("查詢剩餘座位")) { // 查詢剩餘座位
            return "https://tip.railway.gov.tw/tra-tip-web/tip/tip001/tip119/queryTime";
        } else if(order.orderMode.contains("騰雲座艙")) { // 騰雲座艙訂票。
            return "https://www.railway.gov.tw/tra-tip-web/tip/tip001/tip125/query";
        } else {
            return "https://tip.railway.gov.tw/tra-tip-web/tip/tip001/tip123/query";
        }
    }

    /**
     * Acts only on resources whose URL contains /userverify: after a 0.5 second delay it clicks
     * the verify page's submit button, choosing the selector by isBackupOrder, and after that
     * script has run it stores the placeholder ticket. Each matching resource load schedules its
     * own click and insert.
     */
    public static void setUpOrderDataOnLoadResource(final JieUIWebContent webContent, String url, final JieRailOrder order) {
        if(url.contains("/userverify")) {
            try {
                JieDelayCall.delay(0.5, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        // 自動按下驗證頁的送出按鈕。
                        if(!isBackupOrder) { // 手機版網頁。
                            webContent.addJavaScript(webContent.clickElement(webContent.getElementByClassName("btn btn-embossed btn-primary btn-block")));
                        } else { // 網頁版備份訂票。
                            webContent.addJavaScript(webContent.clickElement(webContent.getElementById("submitBtn")));
                        }
                        webContent.runJavaScript(new JieCallback() {
                            @Override
                            public void onComplete(Object data, JiePassObject passObject) {
                                // A seat-availability query books nothing, so it gets no
                                // placeholder ticket.
                                if(!order.orderMode.equals("查詢剩餘座位")) {
                                    insertUnfinishedTicket(order);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    /**
     * The placeholder uses a fixed code and description that send the user to the online booking
     * records, so the ticket list has an entry even if the booking never reaches the result page.
     */
    private static void insertUnfinishedTicket(JieRailOrder order) {
        JiePrint.print("新增未完成訂票紀錄");
        unfinishedTicket = new JieRailTicket("TRA", "線上訂票紀錄", "請查看線上訂票紀錄", order);
        JieRailTicketDAO.insertTicket(unfinishedTicket);
    }

    /**
     * Does nothing when no placeholder is pending; clearing the field keeps a second call from
     * removing the same ticket again.
     */
    public static void removeUnfinishedTicket() {
        if(unfinishedTicket != null) {
            JiePrint.print("移除未完成訂票紀錄");
            JieRailTicketDAO.removeTicket(unfinishedTicket);
            unfinishedTicket = null;
        }
    }

    /**
     * Set to true when the byTrainNo page appears; nothing in this class sets it back to false, so
     * later orders in the same process keep the desktop selectors.
     */
    private static boolean isBackupOrder = false; // 是否改用網頁版備份訂票。

    /**
     * The branches are tested in order with contains, so a URL that holds several keywords gets
     * the first matching message; in debug mode no overlay text is changed.
     */
    public static void setUpOrderDataOnPageStarted(JieUIWebContent webContent, String url, JieRailOrder order) { // 依網址更新載入中的提示畫面。
        if(!JieRailOrderDAO.isDebugMode) {
            if (url.contains("query")) {
                webContent.updateDefaultLayout(R.drawable.ic_train, "正在設定訂票資訊中", "請稍候");
            } else if (url.contains("selectTrain")) {
                webContent.updateDefaultLayout(R.drawable.ic_train, "正在開啟驗證中", "請稍候");
            } else if (url.contains("confirm")) {
                webContent.updateDefaultLayout(R.drawable.ic_train, "正在載入驗證碼中", "請稍候");
            } else if (url.contains("booking")) {
                // checkConfirm hides the overlay so the user can read the verification image; once
                // the booking request starts, the overlay is shown again with the do-not-leave
                // warning.
                webContent.updateDefaultLayout(R.drawable.ic_train, "正在送出訂票中", "提醒您：訂票尚未完成前\n請勿離開或關閉此頁面");
                webContent.showDefaultLayout();
            } else if(url.contains("search")) { // 如果是查詢剩餘座位。
                webContent.updateDefaultLayout(R.drawable.ic_train, "正在查詢剩餘座位中", "請稍候");
                webContent.showDefaultLayout();
                webContent.activity.showLoading();
            }
        }
    }

    /**
     * Left empty; page-level work happens in setUpOrderDataOnProgressComplete, once loading has
     * fully finished.
     */
    public static void setUpOrderDataOnPageFinished(final JieUIWebContent webContent, String url, JieRailOrder order) {

    }

    /**
     * Chooses which HTML snapshot to request from the URL and mode; the tag given to printHtml
     * decides which checker loadHTMLComplete runs later.
     */
    public static void setUpOrderDataOnProgressComplete(final JieUIWebContent webContent, String url, JieRailOrder order) {
        if(order.orderMode.equals("查詢剩餘座位")) { // 如果是查詢剩餘座位。
            if(url.contains("queryTime")) {
                webContent.printHtml("checkAvailableBookingForm", url);
            } else if(url.contains("search")) {
                webContent.printHtml("checkAvailableTrainResult", url);
            }
            // In seat-query mode, a byTrainNo URL is read as the nightly service pause; the
            // alert's only action closes the activity.
            if(url.contains("byTrainNo")) { // 餘票查詢暫停服務。
                JieAlert.show("目前暫時無法查詢", "台鐵為提升系統效能，每日23:50至隔日00:30暫停提供餘票查詢服務，請稍後再試。", "", "返回", new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        webContent.activity.finish();
                    }
                });
            }
        } else {
            // Only the first matching keyword prints here, but the byTrainNo and bookingTicket
            // checks below are a separate chain, so one URL can request both a standard and a
            // Backup snapshot.
            if (url.contains("query")) {
                webContent.updateDefaultLayout(R.drawable.ic_train, "正在檢查訂票資訊中", "請稍候");
                webContent.printHtml(CHECK_ORDER_BOOKING_FORM, url);
            } else if (url.contains("selectTrain")) {
                webContent.printHtml(CHECK_SELECT_TRAIN, url);
            } else if (url.contains("confirm")) {
                webContent.printHtml(CHECK_CONFIRM, url);
            } else if (url.contains("booking/info")) {
                webContent.printHtml(CHECK_ORDER_STATUS_RESULT, url);
            }
            // On the byTrainNo page the backup form handler takes over, and isBackupOrder switches
            // the verify button used later.
            if (url.contains("byTrainNo")) { // 手機版失效時改用網頁版備份訂票。
                isBackupOrder = true;
                JiePrint.print("手機版查詢失效，使用網頁版備份訂票。");
                webContent.printHtml(CHECK_ORDER_BOOKING_FORM + "Backup", url);
            } else if(url.contains("bookingTicket")) {
                webContent.printHtml(CHECK_ORDER_STATUS_RESULT + "Backup", url);
            }
        }
    }

    /**
     * Three independent checks on the exact tag; a tag that matches none of them is ignored, and
     * each known tag reaches exactly one checker.
     */
    public static void loadHTMLComplete(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        switch (html.tag) {
            case CHECK_ORDER_BOOKING_FORM:
                checkOrderBookingForm(webContent, order, html, callback);
                break;
            case CHECK_ORDER_BOOKING_FORM_INPUT_ERROR:
                checkOrderBookingFormInputError(webContent, order, html, callback);
                break;
            case CHECK_SELECT_TRAIN:
                checkSelectTrain(webContent, order, html, callback);
                break;
            case CHECK_CONFIRM:
                checkConfirm(webContent, order, html, callback);
                break;
            case CHECK_ORDER_STATUS_RESULT:
                checkOrderStatusResult(webContent, order, html, callback);
                break;
        }
        if(html.tag.equals(CHECK_ORDER_BOOKING_FORM + "Backup")) {
            JieRailOrderBackupTRADAO.checkOrderBookingFormOneWay(webContent, order, html, callback);
        } else if(html.tag.equals(CHECK_ORDER_STATUS_RESULT + "Backup")) {
            JieRailOrderBackupTRADAO.checkOrderStatusResult(webContent, order, html, callback);
        }
        if(html.tag.equals("checkAvailableBookingForm")) {
            JieRailAvailableTRADAO.checkAvailableBookingForm(webContent, order, html, callback);
        } else if(html.tag.equals("checkAvailableTrainResult")) {
            JieRailAvailableTRADAO.checkAvailableTrainResult(webContent, order, html, callback);
        }
    }

    /**
     * Forwards only when the snapshot's URL contains "query"; snapshots from other URLs under this
     * tag are dropped.
     */
    private static void checkOrderBookingForm(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        if(html.url.contains("query")) {
            checkOrderBookingFormOneWay(webContent, order, html, callback);
        }
    }

    /**
     * First looks for errors left by an earlier submission, then queues one script per form field,
     * each only if the field's id text appears in the HTML. A missing field sets errorMessage and
     * later misses overwrite it, so the last missing field is the one reported; for example, with
     * both startStation and pid absent, the user sees the ID message. If any field is missing, the
     * queued scripts are never run.
     */
    private static void checkOrderBookingFormOneWay(final JieUIWebContent webContent, final JieRailOrder order, final JieHTML html, final JieCallback callback) {
        if (!checkOrderBookingFormError(webContent, order, html, callback)) {
            String errorMessage = null;
            String fromStationId = order.getFromStation().id;
            String toStationId = order.getToStation().id;
            if(html.data.contains("startStation")) {
                webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("startStation"), fromStationId));
            } else {
                errorMessage = "設定出發車站發生未預期的錯誤！";
            }
            if(html.data.contains("endStation")) {
                webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("endStation"), toStationId));
            } else {
                errorMessage = "設定到達車站發生未預期的錯誤！";
            }
            if(html.data.contains("ticketOrderParamList0.rideDate")) {
                webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("ticketOrderParamList0.rideDate"), order.getGoTrain().date));
            } else {
                errorMessage = "設定出發日期發生未預期的錯誤！";
            }
            if (html.data.contains("ticketOrderParamList0.trainNoList0")) {
                webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("ticketOrderParamList0.trainNoList0"), order.getGoTrain().code));
            } else {
                errorMessage = "設定車次編號發生未預期的錯誤！";
            }
            if(html.data.contains("pid")) {
                // 這個是身分證字號。
                webContent.addJavaScript(webContent.setElementValue(webContent.getElementById("pid"), order.personId));
            } else {
                errorMessage = "設定身分證字號發生未預期的錯誤！";
            }
            // Business-cabin orders fill the businessQty select; every other mode uses normQty.
            String ticketCountElementId;
            if(order.orderMode.contains("騰雲座艙")) {
                ticketCountElementId = "businessQty";
            } else {
                ticketCountElementId = "normQty";
            }
            if (html.data.contains(ticketCountElementId)) {
                // ticketCount is used directly as the option index, so a count of 2 selects the
                // option at index 2.
                webContent.addJavaScript( webContent.setElementSelectedIndex(webContent.getElementById(ticketCountElementId), order.ticketCount) );
            } else {
                errorMessage = "設定訂票張數發生未預期的錯誤！";
            }
            // A prefSeat of 0 means no preference and skips the step entirely, so a page without
            // pref_seat is an error only when a preference was asked for.
            if(order.prefSeat != 0) {
                if (html.data.contains("pref_seat")) {
                    webContent.addJavaScript(webContent.clickElement(webContent.getElementsByName("pref_seat", order.prefSeat)));
                } else {
                    errorMessage = "設定座位偏好發生未預期的錯誤！";
                }
            }
            if (html.data.contains("btn btn-embossed btn-primary btn-block")) {
                webContent.addJavaScript(webContent.clickElement(webContent.getElementByClassName("btn btn-embossed btn-primary btn-block")));
            } else {
                errorMessage = "送出訂票發生未預期的錯誤！";
            }
            if(errorMessage == null) {
                webContent.runJavaScript(new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        // The script run reports a boolean success, which is cast directly.
                        boolean isSuccess = (boolean) data;
                        JiePrint.print("設定訂票資料結果：" + isSuccess);
                        if(isSuccess) {
                            // Phase 1 makes the next form load read the red error block as a
                            // server-side rejection.
                            orderPhase = 1; // 提高訂票進度。
                            // Snapshots the same page again under the input-error tag, so any
                            // validation messages that appeared after the submit click can be
                            // read.
                            webContent.printHtml(CHECK_ORDER_BOOKING_FORM_INPUT_ERROR, html.url);
                        } else {
                            showErrorMessageAndReport(webContent, "目前無法訂票", "設定訂票資料發生未預期的錯誤！");
                        }
                    }
                });
            } else {
                showErrorMessageAndReport(webContent, "目前無法訂票", errorMessage);
            }
        }
    }

    /**
     * 如果有錯誤，則回傳 true，否則回傳 false。
     */
    private static boolean checkOrderBookingFormError(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        // The two checks are independent, so a page matching both calls the callback twice and
        // reports the second message.
        boolean hasError = false;
        if(html.data.contains("超過每人乘車日允許訂票張數")) {
            order.statusCode = 1;
            order.message = "超過每人乘車日允許訂票張數";
            callback.onComplete(order);
            hasError = true;
        }
        if(orderPhase == 1 && html.data.contains("<!-- 錯誤提示 (紅色提醒) -->")) {
            order.statusCode = 1;
            // The message is taken after the error marker, then narrowed to the first span's text,
            // then stripped of line breaks and spaces.
            order.message = JieStringTools.substringAfterFrom(html.data, "<!-- 錯誤提示 (紅色提醒) -->");
            order.message = JieStringTools.substringAfterFromTo(order.message, "<span>", "</span>");
            order.message = JieStringTools.removeAllNextLineAndSpaces(order.message);
            // For blacklist or suspension messages, the overlay is shown and a warning about
            // uncollected bookings is appended to the reason.
            if(order.message.contains("黑名單") || order.message.contains("停權")) {
                webContent.showDefaultLayout();
                order.message += "\n\n請注意：若您在1個月內有3次訂票未取紀錄，台鐵將施予停權1個月之措施，請在訂票後依期限內『取票』或『自行取消』，以免影響訂票權益。";
            }
            callback.onComplete(order);
            hasError = true;
        }
        return hasError;
    }

    /**
     * Three outcomes: the ID-number error text gives a direct failure. If the hidden error-tag
     * markup is gone, the page is not in its expected state and an unexpected error is shown.
     * Otherwise a visible error tag, if present, supplies the message; when there is none, nothing
     * happens and the flow continues with the next page load.
     */
    private static void checkOrderBookingFormInputError(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        if(html.data.contains("身分證字號錯誤")) {
            order.statusCode = 1;
            order.message = "身分證字號錯誤";
            callback.onComplete(order);
        } else if(!html.data.contains("class=\"error-danger small pam errTag\" style=\"display: none\"")) {
            showErrorMessageAndReport(webContent, "目前無法訂票", "設定資料欄位發生未預期錯誤");
        } else {
            if(html.data.contains("class=\"error-danger small pam errTag\">")) { // 取出錯誤訊息。
                String errorData = JieStringTools.substringAfterFrom(html.data, "class=\"error-danger small pam errTag\">");
                order.statusCode = 1;
                order.message = JieStringTools.removeAllNextLineAndSpaces(JieStringTools.substringAfterFromTo(errorData, "<span>", "</span>"));
                callback.onComplete(order);
            }
        }
    }

    /**
     * The second button (index 1) is the report button; whichever button is pressed, the activity
     * is finished afterwards.
     */
    public static void showErrorMessageAndReport(final JieUIWebContent webContent, String title, String message) {
        JieAlert.show(title, message, "返回", "按此回報錯誤", new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                if(webContent.activity.getInt(data) == 1) {
                    EvsaFenTools.openReport();
                }
                webContent.activity.finish();
            }
        });
    }

    /**
     * Cross-checks the summary after the search-summary-way-badge marker against the order
     * (stations, date, train code, ticket count), then clicks the trip-column element to pick the
     * train. As in the form step, the last failed check decides the message.
     */
    private static void checkSelectTrain(final JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        if(!checkSelectTrainError(webContent, order, html, callback)) {
            String errorMessage = null;
            try {
                String data = JieStringTools.substringAfterFrom(html.data, "search-summary-way-badge");
                if(data.contains(order.getFromStation().name) && data.contains(order.getToStation().name)) {
                    JiePrint.print("檢查起迄站名正確 = " + order.getFromStation().name + " → " + order.getToStation().name);
                } else {
                    errorMessage = "檢查起迄站點發生未預期錯誤！";
                }
                if (data.contains(order.getGoTrain().date)) {
                    JiePrint.print("檢查訂票日期正確 = " + order.getGoTrain().date);
                } else {
                    errorMessage = "檢查訂票日期發生未預期錯誤！";
                }
                if (data.contains(order.getGoTrain().code)) {
                    JiePrint.print("檢查車次正確 = " + order.getGoTrain().code);
                } else {
                    errorMessage = "檢查車次發生未預期錯誤！";
                }
                // The count appears as "X " followed by the number, for example "X 2" for two
                // tickets.
                if (data.contains("X " + order.ticketCount)) {
                    JiePrint.print("檢查訂票張數正確 = " + order.ticketCount);
                } else {
                    errorMessage = "檢查訂票張數發生未預期錯誤！";
                }
            } catch (Exception e) {
                JiePrint.print("無法檢查訂票資訊 = " + e.getLocalizedMessage());
            }
            if(html.data.contains("trip-column")) {
                webContent.addJavaScript(webContent.clickElement(webContent.getElementByClassName("trip-column")));
            } else {
                errorMessage = "設定選擇車次發生未預期的錯誤！";
            }
            if(errorMessage == null) {
                webContent.runJavaScript(new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        boolean isSuccess = (boolean) data;
                        JiePrint.print("設定訂票資料結果：" + isSuccess);
                        if (!isSuccess) {
                            showErrorMessageAndReport(webContent, "目前無法訂票", "設定訂票資料發生未預期的錯誤！");
                        }
                    }
                });
            } else {
                showErrorMessageAndReport(webContent, "目前無法訂票", errorMessage);
            }
        }
    }

    /**
     * text-danger on this page means no seats; the return leg gets statusCode 4 and any other
     * order gets 0, the same codes checkOrderStatusResult uses when nothing can be booked.
     */
    private static boolean checkSelectTrainError(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        boolean hasError = false;
        if (html.data.contains("text-danger")) { // 訂票發生問題。
            if(order.orderGoBack == 1) { // 如果是訂回程車票。
                order.statusCode = 4;
            } else {
                order.statusCode = 0;
            }
            order.message = JieStringTools.substringAfterFromTo(html.data, "text-danger\">", "</span>");
            // The message is the text inside the first text-danger span, reworded with the 目前沒有
            // phrase.
            order.message = order.message.replace("已無", "目前沒有");
            callback.onComplete(order);
            hasError = true;
        }
        return hasError;
    }

    /**
     * Hides the wrapper and footer and moves the col-xs-12 mvl block to the top, so only the
     * verification section remains; on success the loading screen and overlay are removed so the
     * user can type the code.
     */
    private static void checkConfirm(final JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        webContent.addJavaScript(webContent.hideElement(webContent.getElementById("wrapper")));
        webContent.addJavaScript(webContent.hideElement(webContent.getElementById("footer")));
        webContent.addJavaScript(webContent.insertElementToTop(webContent.getElementByClassName("col-xs-12 mvl")));
        webContent.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                boolean isSuccess = (boolean) data;
                JiePrint.print("取得驗證圖結果：" + isSuccess);
                if (!isSuccess) {
                    showErrorMessageAndReport(webContent, "目前無法訂票", "取得驗證圖發生未預期的錯誤！");
                } else {
                    webContent.activity.closeLoading();
                    webContent.hideDefaultLayout();
                }
            }
        });
    }

    /**
     * Status codes: 3 booked, 0 none for a one-way or outbound order, 4 none on the return leg, -1
     * any exception. A successful outbound leg of a round trip does not call the callback; it
     * chains to a new activity. A mode that matches neither branch gets no callback.
     */
    private static void checkOrderStatusResult(final JieUIWebContent webContent, final JieRailOrder order, JieHTML html, JieCallback callback) {
        try {
            // One-way is matched with contains, so any mode holding that text counts, while round
            // trip needs an exact match.
            if (order.orderMode.contains("訂單程車票")) {
                if (html.data.contains("訂票成功")) {
                    JieRailTicket ticket = parseTicket(html.data, order);
                    JieRailTicketDAO.insertTicket(ticket);
                    order.statusCode = 3;
                    order.message = "已幫您訂到車票。";
                } else {
                    order.statusCode = 0;
                    order.message = "目前沒有車票可以預訂。";
                }
                callback.onComplete(order);
            } else if (order.orderMode.equals("訂來回車票")) {
                if (html.data.contains("訂票成功")) {
                    JieRailTicket ticket = parseTicket(html.data, order);
                    JieRailTicketDAO.insertTicket(ticket);
                    if (order.orderGoBack == 0) {
                        // 去程訂到後，繼續訂返程車票。
                        JieAlert.show("訂票成功", "已幫您訂到去程車票。", null, "按此繼續訂購返程車票", new JieCallback() {
                            @Override
                            public void onComplete(Object data, JiePassObject passObject) {
                                // The return order swaps the stations and uses the back train as
                                // its go train; orderGoBack 1 routes its result to the return-leg
                                // branches.
                                JieRailOrder newOrder = new JieRailOrder(order.orderMode, order.getToStation(), order.getFromStation(), order.getBackTrain(), order.getGoTrain(), order.personId, order.phoneNumber, order.ticketCount, order.prefSeat);
                                newOrder.orderGoBack = 1;
                                webContent.activity.openActivity(JieRailOrderActivity.class, newOrder);
                                webContent.activity.finish();
                            }
                        });
                    } else if (order.orderGoBack == 1) {
                        order.statusCode = 3;
                        order.message = "已幫您訂到返程車票。";
                        callback.onComplete(order);
                    }
                }  else {
                    if (order.orderGoBack == 0) {
                        order.statusCode = 0;
                        order.message = "目前去程沒有車票可以預訂。";
                        callback.onComplete(order);
                    } else if (order.orderGoBack == 1) {
                        order.statusCode = 4;
                        order.message = "目前返程沒有車票可以預訂。";
                        callback.onComplete(order);
                    }
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
            order.statusCode = -1;
            order.message = "訂票發生未預期的錯誤。";
            callback.onComplete(order);
        }
    }

    /**
     * Starts from the placeholder and removes it from storage first. If building the real ticket
     * throws, the placeholder object is returned and the caller inserts it again. The description
     * is built before the order is rewritten, so getTicketSeats strips the order's original
     * station names.
     */
    private static JieRailTicket parseTicket(String data, JieRailOrder order) throws Exception {
        JieRailTicket ticket = JieRailOrderTRADAO.unfinishedTicket;
        removeUnfinishedTicket();
        try {
            String code = JieStringTools.substringAfterFromTo(data, "訂票代碼：", "</div>");
            // Keeps only the text before the first space, so "1234567 extra" gives "1234567".
            if(code.contains(" ")) { // 只取空格前的代碼。
                code = code.split(" ")[0];
            }
            code = JieStringTools.fromHtml(code);
            JiePrint.print("訂票代碼：" + code);
            String description = getTicketSeats(data, order) + getTicketPayTime(data, code) + getTicketAlert(data);
            order = getTicketFromToStation(data, order);
            order = getTicketTrain(data, order);
            ticket = new JieRailTicket("TRA", code, description, order);
        } catch (Exception e) {
            JiePrint.print("無法取得訂票代碼 = " + e.getLocalizedMessage());
        }
        return ticket;
    }

    /**
     * Replaces the order's station JSON with stations looked up by the names on the result page;
     * if anything throws, the order keeps whatever was set before the failure.
     */
    private static JieRailOrder getTicketFromToStation(String data, JieRailOrder order) {
        try {
            String fromName = JieStringTools.substringAfterFromTo(data, "<span class=\"from\">", "</span>");
            String toName = JieStringTools.substringAfterFromTo(data, "<span class=\"to\">", "</span>");
            fromName = JieStringTools.removeAllSpaces(fromName);
            toName = JieStringTools.removeAllSpaces(toName);
            JieRailStation fromStation = JieRailStationDAO.getStationByName("TRA", fromName);
            JieRailStation toStation = JieRailStationDAO.getStationByName("TRA", toName);
            order.fromStationData = JieObjectTools.objectToJSON(fromStation);
            order.toStationData = JieObjectTools.objectToJSON(toStation);
            JiePrint.print("已更新訂票紀錄起迄站點資料 = " + fromName + " → " + toName);
        } catch (Exception e) {
            JiePrint.print("無法取得訂票紀錄起訖站名 = " + e.getLocalizedMessage());
        }
        return order;
    }

    /**
     * Cuts the header grid out of the page, splits it on col divs, and sorts each column: a slash
     * plus the weekday marker gives the date, cut before the marker; from, a colon and "<" give
     * the departure time, cut before the first "<"; otherwise text between </i> and </div> gives
     * the train code and type.
     */
    private static JieRailOrder getTicketTrain(String data, JieRailOrder order) {
        try {
            JieRailTrain goTrain = new JieRailTrain();
            goTrain.queryType = "TRA";
            data = JieStringTools.substringAfterFromTo(data, "<div class=\"grid header pam\">", "<div class=\"grid border-t mtm ptm\">");
            String[] columnArray = data.split("<div class=\"col\">");
            for (String column : columnArray) {
                column = JieStringTools.removeAllNextLineAndSpaces(column);
                if(column.contains("/") && column.contains("(星期")) { // 乘車日期。
                    goTrain.date = JieStringTools.substringTo(column, "(星期");
                } else if (column.contains("from") && column.contains(":") && column.contains("<")) { // 出發時間。
                    goTrain.departureTime = JieStringTools.substringTo(column, "<");
                } else {
                    if(column.contains("</i>") && column.contains("</div>")) { // 車次與車種。
                        String trainCodeHtml = JieStringTools.substringAfterFromTo(column, "</i>", "</div>");
                        // The code is what remains after the train-type tags and "(3000)" are
                        // removed; the type is the original HTML with that code removed, mapped to
                        // a full name, and the color follows from the type.
                        goTrain.code = JieStringTools.removeStrings(trainCodeHtml, JieRailTrainTRADAO.trainTypeTagArray).replace("(3000)", "");
                        goTrain.type = JieRailTrainTRADAO.getTrainTypeFullName(trainCodeHtml.replace(goTrain.code, ""));
                        goTrain.color = JieRailTrainTRADAO.getTrainColor(goTrain.type);
                        JiePrint.print(goTrain.code + " " + goTrain.type);
                    }
                }
            }
            // Stored even when some columns were not found, leaving those train fields unset.
            order.goTrainData = JieObjectTools.objectToJSON(goTrain);
            JiePrint.print("已更新訂票紀錄班次資訊 = " + goTrain.date + " " + goTrain.departureTime + " " + goTrain.code + " " + goTrain.type);
        } catch (Exception e) {
            JiePrint.print("無法取得訂票紀錄班次資訊 = " + e.getLocalizedMessage());
        }
        return order;
    }

    /**
     * Collects every seat block in turn, joining them with "｜": seats "A" and "B" build "A｜B｜",
     * and the trailing separator is then cut to give "A｜B". Station names are stripped last.
     */
    private static String getTicketSeats(String data, JieRailOrder order) {
        String seatAlert = "";
        try {
            while (data.contains("<div class=\"col col-4\">座位</div>")) {
                seatAlert += JieStringTools.removeAllNextLineAndSpaces(JieStringTools.substringAfterFromTo(data, "<div class=\"col col-4\">座位</div>", "</div>")
                        .replace("<div class=\"col col-8\">", ""));
                seatAlert = JieStringTools.fromHtml(seatAlert);
                seatAlert += "｜";
                // Moving data past the marker is what lets the loop end, since each pass drops one
                // seat block.
                data = JieStringTools.substringAfterFrom(data, "<div class=\"col col-4\">座位</div>");
            }
            if (seatAlert.contains("｜")) {
                seatAlert = seatAlert.substring(0, seatAlert.length() - 1); // 把最後一個"｜"拿掉。
            }
            seatAlert = seatAlert.replace(order.getFromStation().name, "");
            seatAlert = seatAlert.replace(order.getToStation().name, "");
            JiePrint.print(seatAlert);
        } catch (Exception e) {
            JiePrint.print("無法取得座位資訊 = " + e.getLocalizedMessage());
        }
        return seatAlert;
    }

    private static String getTicketPayTime(String data, String ticketCode) {
        String payTime = "";
        try {
            payTime = JieStringTools.substringAfterFromTo(data, "訂票成功！", "</p>");
            payTime = JieStringTools.removeStrings(payTime, new String[]{"</div>", "<p>", "</span>", "<span class=\"red\">"});
            // Removing spaces also joins the date to the time, which is why a space is put back
            // below.
            payTime = JieStringTools.removeAllNextLineAndSpaces(payTime);
            if (payTime.contains("/") && payTime.contains(":")) {
                // The two characters before the first colon are taken as the hour. "…12:30"
                // becomes "…&nbsp;12:30", which fromHtml turns into a space. If the colon is
                // within the first two characters, this throws and the partly cleaned text is
                // returned without the "<br>(" wrapper.
                payTime = payTime.substring(0, payTime.indexOf(":") - 2) + "&nbsp;" +
                        // 在日期與時間之間補上空格。
                        payTime.substring(payTime.indexOf(":") - 2);
            }
            payTime = JieStringTools.fromHtml(payTime);
            // The booking code and the fixed payment-method phrase are removed, since the ticket
            // stores the code separately; the rest is wrapped as "<br>(…)".
            payTime = "<br>(" + payTime.replace("訂票代碼：" + ticketCode, "").replace("選擇票種/付款方式，並", "") + ")";

            JiePrint.print(payTime);
        } catch (Exception e) {
            JiePrint.print("無法取得付款期限 = " + e.getLocalizedMessage());
        }
        return payTime;
    }

    /**
     * Returns an empty string unless the page mentions overdue uncollected records; otherwise it
     * returns the HTML-decoded note, starting from 您有, with the one-month prefix, after two line
     * breaks.
     */
    private static String getTicketAlert(String data) {
        String lateAlert = "";
        try {
            //<div class="col mvl"> <i class="fa fa-info-circle f-xsm"></i> 您有<span>1次</span>逾期未取紀錄</div>
            if(data.contains("您有")) {
                if(data.contains("次逾期未取紀錄")) {
                    lateAlert = "※ 最近1個月內" + JieStringTools.substringFromIncludeTo(data, "您有", "次逾期未取紀錄");
                    lateAlert = JieStringTools.fromHtml(lateAlert);
                    lateAlert = "<br><br>" + lateAlert;
                }
            }
            JiePrint.print(lateAlert);
        } catch (Exception e) {
            JiePrint.print("無法取得逾期未取紀錄" + e.getLocalizedMessage());
        }
        return lateAlert;
    }
}
