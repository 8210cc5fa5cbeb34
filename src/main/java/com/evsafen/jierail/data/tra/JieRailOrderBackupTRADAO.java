package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backup booking on the desktop site, used when the mobile pages fail. The byTrainNo page's form
 * has the fields pid, startStation, endStation, rideDate, trainNo, normalQty and the button
 * "submitBtn"; the bookingTicket page says "訂票成功" with "訂票代碼：<code>" (and may name a
 * 付款期限), or shows its message in a "text-danger" element. Status codes as JieRailOrderTRADAO:
 * 3 booked, 0 (4 on a return leg) none, 1 refused form, -1 unexpected error.
 */
public class JieRailOrderBackupTRADAO {

    /** orderPhase once the backup form was sent; getOrderUrl resets it. */
    private static final int FORM_SENT = 2;

    public static void checkOrderBookingFormOneWay(final JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        // The form coming back after it was sent means the site refused it.
        if (JieRailOrderTRADAO.orderPhase == FORM_SENT) {
            finish(order, 1, getMessage(html.data, "訂票資料有誤。"), callback);
            return;
        }
        JieRailTrain train = order.getGoTrain();
        String[][] fields = {
                {"pid", order.personId, "身分證字號"},
                {"startStation", order.getFromStation().id, "出發車站"},
                {"endStation", order.getToStation().id, "到達車站"},
                {"rideDate", train.date, "出發日期"},
                {"trainNo", train.code, "車次編號"},
                {"normalQty", String.valueOf(order.ticketCount), "訂票張數"},
                {"submitBtn", null, "送出訂票"}};
        for (String[] field : fields) {
            if (!html.data.contains("id=\"" + field[0] + "\"")) {
                JieRailOrderTRADAO.showErrorMessageAndReport(webContent, "目前無法訂票", "設定" + field[2] + "發生未預期的錯誤！");
                return;
            }
        }
        for (String[] field : fields) {
            String element = webContent.getElementById(field[0]);
            webContent.addJavaScript(field[1] == null ? webContent.clickElement(element) : webContent.setElementValue(element, field[1]));
        }
        webContent.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                if ((boolean) data) {
                    JieRailOrderTRADAO.orderPhase = FORM_SENT;
                } else {
                    JieRailOrderTRADAO.showErrorMessageAndReport(webContent, "目前無法訂票", "設定訂票資料發生未預期的錯誤！");
                }
            }
        });
    }

    public static void checkOrderStatusResult(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        try {
            if (html.data.contains("訂票成功")) {
                String text = html.data.replaceAll("<[^>]*>", " ");
                Matcher code = Pattern.compile("訂票代碼[：:]?\\s*(\\w+)").matcher(text);
                if (!code.find()) {
                    throw new IllegalArgumentException("no booking code");
                }
                Matcher payTime = Pattern.compile("付款期限[：:]?\\s*([\\d/]+\\s*[\\d:]*)").matcher(text);
                String tips = payTime.find() ? "(付款期限：" + payTime.group(1).trim() + ")" : "";
                JieRailOrderTRADAO.removeUnfinishedTicket();
                JieRailTicketDAO.insertTicket(new JieRailTicket("TRA", code.group(1), tips, order));
                finish(order, 3, "已幫您訂到車票。", callback);
            } else {
                finish(order, order.orderGoBack == 1 ? 4 : 0, getMessage(html.data, "目前沒有車票可以預訂。"), callback);
            }
        } catch (Exception e) {
            JiePrint.print(e);
            finish(order, -1, "訂票發生未預期的錯誤。", callback);
        }
    }

    private static String getMessage(String data, String otherwise) {
        if (!data.contains("text-danger\">")) {
            return otherwise;
        }
        return JieStringTools.removeAllNextLineAndSpaces(JieStringTools.substringAfterFromTo(data, "text-danger\">", "<"));
    }

    private static void finish(JieRailOrder order, int statusCode, String message, JieCallback callback) {
        order.statusCode = statusCode;
        order.message = message;
        callback.onComplete(order);
    }
}
