/*
 * Routes each step of a web-based booking to the TRA or THSR booking helper, choosing by the
 * queryType of the order's outbound train. A web content gets its start address from getOrderUrl
 * and then forwards its page-started, resource-loading, progress-complete and page-finished events
 * here, passing the same order each time. Loaded page HTML goes through loadHTMLComplete, and
 * sendOrder submits an order ID.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.data.thsr.JieRailOrderTHSRDAO;
import com.evsafen.jierail.data.tra.JieRailOrderTRADAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.vo.JieHTML;

public class JieRailOrderDAO {

    public static boolean isDebugMode;

    /**
     * Returns an empty string when the outbound train's queryType is neither "TRA" nor "THSR".
     */
    public static String getOrderUrl(JieRailOrder order) {
        String url = "";
        if (order.getGoTrain().queryType.equals("TRA")) {
            url = JieRailOrderTRADAO.getOrderUrl(order);
        }
        else if (order.getGoTrain().queryType.equals("THSR")) {
            url = JieRailOrderTHSRDAO.getOrderUrl(order);
        }
        return url;
    }

    public static void setUpOrderDataOnLoadResource(JieUIWebContent webContent, String url, JieRailOrder order) {
        if (order.getGoTrain().queryType.equals("TRA")) {
            JieRailOrderTRADAO.setUpOrderDataOnLoadResource(webContent, url, order);
        }
        else if (order.getGoTrain().queryType.equals("THSR")) {

        }
    }

    public static void setUpOrderDataOnPageStarted(JieUIWebContent webContent, String url, JieRailOrder order) {
        if (order.getGoTrain().queryType.equals("TRA")) {
            JieRailOrderTRADAO.setUpOrderDataOnPageStarted(webContent, url, order);
        }
        else if (order.getGoTrain().queryType.equals("THSR")) {
            JieRailOrderTHSRDAO.setUpOrderDataOnPageStarted(webContent, url, order);
        }
    }

    public static void setUpOrderDataOnProgressComplete(JieUIWebContent webContent, String url, JieRailOrder order) {
        if (order.getGoTrain().queryType.equals("TRA")) {
            JieRailOrderTRADAO.setUpOrderDataOnProgressComplete(webContent, url, order);
        }
        else if (order.getGoTrain().queryType.equals("THSR")) {

        }
    }

    public static void setUpOrderDataOnPageFinished(JieUIWebContent webContent, String url, JieRailOrder order) {
        if (order.getGoTrain().queryType.equals("TRA")) {
            JieRailOrderTRADAO.setUpOrderDataOnPageFinished(webContent, url, order);
        }
        else if (order.getGoTrain().queryType.equals("THSR")) {
            JieRailOrderTHSRDAO.setUpOrderDataOnPageFinished(webContent, url, order);
        }
    }

    /**
     * Only the THSR helper receives the order ID; the order itself is used just to pick the type.
     */
    public static void sendOrder(JieUIWebContent webContent, JieRailOrder order, String orderID) {
        if (order.getGoTrain().queryType.equals("TRA")) {

        }
        else if (order.getGoTrain().queryType.equals("THSR")) {
            JieRailOrderTHSRDAO.sendOrder(webContent, orderID);
        }
    }

    /**
     * The callback is handed to the helper of the matching type, so whether and when it runs
     * depends on that helper; for any other type it is not passed on.
     */
    public static void loadHTMLComplete(JieUIWebContent webContent, JieRailOrder order, JieHTML html, JieCallback callback) {
        if (order.getGoTrain().queryType.equals("TRA")) {
            JieRailOrderTRADAO.loadHTMLComplete(webContent, order, html, callback);
        }
        else if (order.getGoTrain().queryType.equals("THSR")) {
            JieRailOrderTHSRDAO.loadHTMLComplete(webContent, order, html, callback);
        }
    }

}
