package com.evsafen.jierail.data.thsr;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailOrderDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.data.tra.JieRailOrderTRADAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;

/**
 * THSR booking in the TRA pattern: the first page is filled from the order, the user types its
 * verification code in the order header (sendOrder), the passenger page gets the ID and phone, and
 * the result page ends the order (3 booked, 0 / 4 none, 1 page error, -1 exception).
 */
public class JieRailOrderTHSRDAO {

    public static int enableOrderTicketTHSR = 1;

    static final String ORDER_URL = "https://irs.thsrc.com.tw/IMINT/?locale=tw";
    private static final String CHECK_ORDER_RESULT = "checkOrderResult";
    private static final String ERROR = "class=\"feedbackPanelERROR\"";

    public static String getOrderUrl(JieRailOrder order) {
        return ORDER_URL;
    }

    public static void setUpOrderDataOnPageStarted(JieUIWebContent web, String url, JieRailOrder order) {
        if (!JieRailOrderDAO.isDebugMode) {
            boolean isForm = url.equals(ORDER_URL);
            web.updateDefaultLayout(R.drawable.ic_train, isForm ? "正在設定訂票資訊中" : "正在送出訂票中",
                    isForm ? "請稍候" : "提醒您：訂票尚未完成前\n請勿離開或關閉此頁面");
            web.showDefaultLayout();
        }
    }

    /** The first page is filled from the order; every later page goes to loadHTMLComplete. */
    public static void setUpOrderDataOnPageFinished(final JieUIWebContent web, String url, JieRailOrder order) {
        if (!url.equals(ORDER_URL)) {
            web.printHtml(CHECK_ORDER_RESULT, url);
            return;
        }
        JieRailTrain goTrain = order.getGoTrain();
        JieRailTrain backTrain = order.getBackTrain();
        setValue(web, "selectStartStation", order.getFromStation().id);
        setValue(web, "selectDestinationStation", order.getToStation().id);
        setIndex(web, "tripCon:typesoftrip", backTrain == null ? 0 : 1);
        click(web, "seatCon:seatRadioGroup", order.prefSeat);
        click(web, "bookingMethod", 1); // 依車次訂位。
        setValue(web, "toTimeInputField", goTrain.date);
        setValue(web, "toTrainIDInputField", goTrain.code);
        if (backTrain != null) {
            setValue(web, "backTimeInputField", backTrain.date);
            setValue(web, "backTrainIDInputField", backTrain.code);
        }
        // Rows 全票, 孩童, 愛心, 敬老, 大學生 (none on some pages); the option index is the count.
        int[] counts = {order.ticketCount, order.childTicketCount, order.disabledTicketCount, order.elderTicketCount, order.studentTicketCount};
        for (int i = 0; i < counts.length; i++) {
            if (i == 0 || counts[i] > 0) {
                setIndex(web, "ticketPanel:rows:" + i + ":ticketAmount", counts[i]);
            }
        }
        runOrReport(web, "設定訂票資料發生未預期的錯誤！", true);
    }

    /** The verification code typed in the header goes into the page's field, and the form is sent. */
    public static void sendOrder(JieUIWebContent web, String orderID) {
        setValue(web, "homeCaptcha:securityCode", orderID == null ? "" : orderID.trim());
        web.addJavaScript(web.clickElement(web.getElementById("SubmitButton")));
        runOrReport(web, "送出驗證碼發生未預期的錯誤！", false);
    }

    public static void loadHTMLComplete(JieUIWebContent web, JieRailOrder order, JieHTML html, JieCallback callback) {
        switch (html.tag) {
            case CHECK_ORDER_RESULT:
                checkOrderResult(web, order, html.data, callback);
                break;
        }
    }

    private static void checkOrderResult(JieUIWebContent web, JieRailOrder order, String data, JieCallback callback) {
        try {
            if (data.contains("class=\"pnr-code\"")) { // 訂位代號。
                String code = JieStringTools.substringAfterFromTo(JieStringTools.substringAfterFrom(data, "class=\"pnr-code\""), ">", "</p>");
                JieRailTicketDAO.insertTicket(new JieRailTicket("THSR", JieStringTools.fromHtml(code), getDescription(order), order));
                order.statusCode = 3;
                order.message = "已幫您訂到車票。";
            } else if (data.contains("已售完") || data.contains("查無可售車次")) {
                // The page names the leg without seats: "去程…" or "回程…".
                boolean isBack = order.orderGoBack == 1 || getErrorText(data).startsWith("回程");
                order.statusCode = isBack ? 4 : 0;
                order.message = isBack ? "目前返程沒有車票可以預訂。" : "目前沒有車票可以預訂。";
            } else if (data.contains(ERROR)) {
                order.statusCode = 1;
                order.message = getErrorText(data);
            } else if (data.contains("BookingS3Form")) { // 乘客資料頁。
                setValue(web, "dummyId", order.personId);
                setValue(web, "dummyPhone", order.phoneNumber);
                click(web, "agree", 0);
                web.addJavaScript(web.clickElement(web.getElementById("isSubmit")));
                runOrReport(web, "設定乘客資料發生未預期的錯誤！", false);
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            JiePrint.print(e);
            order.statusCode = -1;
            order.message = "訂票發生未預期的錯誤。";
        }
        callback.onComplete(order);
    }

    /** The page's first error text, or "" when it shows none. */
    private static String getErrorText(String data) {
        return data.contains(ERROR) ? JieStringTools.fromHtml(JieStringTools.substringAfterFromTo(JieStringTools.substringAfterFrom(data, ERROR), ">", "</span>")) : "";
    }

    /** The ticket counts, e.g. "全票1張｜孩童2張". */
    private static String getDescription(JieRailOrder o) {
        String d = count("全票", o.ticketCount) + count("孩童", o.childTicketCount) + count("敬老", o.elderTicketCount)
                + count("愛心", o.disabledTicketCount) + count("大學生", o.studentTicketCount);
        return d.isEmpty() ? d : d.substring(0, d.length() - 1);
    }

    private static String count(String name, int count) {
        return count > 0 ? name + count + "張｜" : "";
    }

    /** Runs the queued script: a failure ends in the error dialog, a success may uncover the page. */
    private static void runOrReport(final JieUIWebContent web, final String errorMessage, final boolean isShowPage) {
        web.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                if (!(boolean) data) {
                    JieRailOrderTRADAO.showErrorMessageAndReport(web, "目前無法訂票", errorMessage);
                } else if (isShowPage) { // The user now reads the verification code on the page.
                    web.activity.closeLoading();
                    web.hideDefaultLayout();
                }
            }
        });
    }

    private static void setValue(JieUIWebContent web, String name, String value) {
        web.addJavaScript(web.setElementValue(web.getElementsByName(name, 0), value));
    }

    private static void setIndex(JieUIWebContent web, String name, int index) {
        web.addJavaScript(web.setElementSelectedIndex(web.getElementsByName(name, 0), index));
    }

    private static void click(JieUIWebContent web, String name, int index) {
        web.addJavaScript(web.clickElement(web.getElementsByName(name, index)));
    }
}
