package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;

import java.util.Locale;

/**
 * 查詢剩餘座位: the query page (URL with "queryTime") gets the stations, the ride date and a time
 * window around the train, and is sent; the result page (URL with "search") lists one table row
 * (<tr>) per train, with the train number in a cell and the seats left in the row's last cell.
 * Status codes: 3 seats left, 0 none, 1 the query was refused, -1 unexpected error.
 */
public class JieRailAvailableTRADAO {

    private static final String SUBMIT = "btn btn-embossed btn-primary btn-block";

    /** The departure hour, "HH:00". */
    public static String getAvailableTicketQueryFromTime(JieRailTrain train) {
        return String.format(Locale.US, "%02d:00", getHour(train));
    }

    /** Two hours after the departure hour, at most "23:59". */
    public static String getAvailableTicketQueryToTime(JieRailTrain train) {
        int hour = getHour(train) + 2;
        return hour > 23 ? "23:59" : String.format(Locale.US, "%02d:00", hour);
    }

    private static int getHour(JieRailTrain train) {
        try {
            return Integer.parseInt(train.departureTime.substring(0, train.departureTime.indexOf(":")).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void checkAvailableBookingForm(final JieUIWebContent webContent, final JieRailOrder order, JieHTML html, JieCallback callback) {
        // The query page coming back after it was sent means the site refused the query.
        if (JieRailOrderTRADAO.orderPhase == 1) {
            finish(order, 1, html.data.contains("text-danger\">") ? JieStringTools.substringAfterFromTo(html.data, "text-danger\">", "<") : "查詢剩餘座位資料有誤。", callback);
            return;
        }
        JieRailTrain train = order.getGoTrain();
        String[][] fields = {
                {"startStation", order.getFromStation().id, "出發車站"},
                {"endStation", order.getToStation().id, "到達車站"},
                {"rideDate", train.date, "乘車日期"},
                {"startTime", getAvailableTicketQueryFromTime(train), "查詢時段"},
                {"endTime", getAvailableTicketQueryToTime(train), "查詢時段"}};
        for (String[] field : fields) {
            if (!html.data.contains(field[0])) {
                JieRailOrderTRADAO.showErrorMessageAndReport(webContent, "目前無法查詢", "設定" + field[2] + "發生未預期的錯誤！");
                return;
            }
        }
        if (!html.data.contains(SUBMIT)) {
            JieRailOrderTRADAO.showErrorMessageAndReport(webContent, "目前無法查詢", "送出查詢發生未預期的錯誤！");
            return;
        }
        for (String[] field : fields) {
            webContent.addJavaScript(webContent.setElementValue(webContent.getElementById(field[0]), field[1]));
        }
        webContent.addJavaScript(webContent.clickElement(webContent.getElementByClassName(SUBMIT)));
        webContent.runJavaScript(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                if ((boolean) data) {
                    JieRailOrderTRADAO.orderPhase = 1;
                } else {
                    JieRailOrderTRADAO.showErrorMessageAndReport(webContent, "目前無法查詢", "設定查詢資料發生未預期的錯誤！");
                }
            }
        });
    }

    public static void checkAvailableTrainResult(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        try {
            String code = order.getGoTrain().code;
            for (String row : html.data.split("<tr")) {
                String[] cells = row.split("<td");
                boolean isTrain = false;
                for (int i = 1; i < cells.length; i++) {
                    String text = getCellText(cells[i]);
                    isTrain |= JieStringTools.removeStrings(text, JieRailTrainTRADAO.trainTypeTagArray).replace("(3000)", "").equals(code);
                    if (isTrain && i == cells.length - 1) {
                        int seats = text.matches("\\d+") ? Integer.parseInt(text) : 0;
                        if (seats > 0) {
                            finish(order, 3, "車次 " + code + " 目前還有 " + seats + " 個座位可以預訂。", callback);
                        } else {
                            finish(order, 0, "車次 " + code + " 目前沒有剩餘座位。", callback);
                        }
                        return;
                    }
                }
            }
            finish(order, 0, "查詢時段內沒有車次 " + code + " 的剩餘座位。", callback);
        } catch (Exception e) {
            JiePrint.print(e);
            finish(order, -1, "查詢剩餘座位發生未預期的錯誤。", callback);
        }
    }

    /** A cell's text: what follows its start tag up to its end, tags and spaces removed. */
    private static String getCellText(String cell) {
        int end = cell.indexOf("</td>");
        cell = cell.substring(cell.indexOf(">") + 1, end < 0 ? cell.length() : end);
        return JieStringTools.removeAllNextLineAndSpaces(cell.replaceAll("<[^>]*>", ""));
    }

    private static void finish(JieRailOrder order, int statusCode, String message, JieCallback callback) {
        order.statusCode = statusCode;
        order.message = message;
        callback.onComplete(order);
    }
}
