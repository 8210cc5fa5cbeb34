/*
 * Keeps the saved rail ticket records, one local store per query type, and routes per-ticket web
 * actions to the TRA or THSR handler. Tickets are read, added, removed and reordered through
 * getTicketData, which creates each type's store on first use and then reuses it. The grouped list
 * for the ticket screen follows JieRailQueryTypeDAO.defaultQueryType, and updateTicketList depends
 * on that same layout. Most other methods check ticket.queryType and call the matching TRA or THSR
 * class. They do nothing, or return an empty string, for any other value.
 */
package com.evsafen.jierail.data;

import com.evsafen.rail.content.JieRailTicketDetailListContent;
import com.evsafen.jierail.content.JieRailTicketListContent;
import com.evsafen.jierail.data.thsr.JieRailTicketTHSRDAO;
import com.evsafen.jierail.data.tra.JieRailTicketTRADAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieHTML;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *         JieRailTicketDAO下載本地或網路的車票資料
 */

public class JieRailTicketDAO {

    /**
     * One JieLocalData per query type, shared by every static method, so all callers see the same
     * store for a given type.
     */
    private static final HashMap<String, JieLocalData> ticketDataMap = new HashMap<>();

    /**
     * Lazily creates the store on the first request for a type. For example, "TRA" maps to a file
     * named "TRATicket.data", and later calls return that same instance.
     */
    private static JieLocalData getTicketData(String queryType) {
        if (!ticketDataMap.containsKey(queryType))
            ticketDataMap.put(queryType, new JieLocalData(queryType + "Ticket.data"));
        return ticketDataMap.get(queryType);
    }

    /**
     * Gives the stored tickets of one type, decoded as JieRailTicket objects by the local store.
     */
    public static ArrayList<JieRailTicket> getTicketList(String queryType) {
        return getTicketData(queryType).getDataList(JieRailTicket.class);
    }

    /**
     * Picks the store from the ticket's own queryType, so a ticket is only found in the store of
     * its type.
     */
    public static boolean containsTicket(JieRailTicket ticket) {
        return getTicketData(ticket.queryType).contains(ticket);
    }

    /**
     * Saves into the store named by ticket.queryType, so that field must be set before inserting.
     */
    public static void insertTicket(JieRailTicket ticket) {
        getTicketData(ticket.queryType).insert(ticket);
    }

    public static void removeTicket(JieRailTicket ticket) {
        getTicketData(ticket.queryType).remove(ticket);
    }

    /**
     * fromPos and toPos are positions in that type's stored list, as returned by getTicketList for
     * the same queryType.
     */
    public static void swap(String queryType, int fromPos, int toPos) {
        getTicketData(queryType).swap(fromPos, toPos);
    }

    /**
     * Builds one labelled group per type shown. "ALL" yields TRA at index 0 and THSR at index 1,
     * and an unmatched default type yields an empty list.
     */
    public static ArrayList<JieRailTicketListContent> getTicketListContentList() {
        ArrayList<JieRailTicketListContent> ticketListContentList = new ArrayList<>();
        switch (JieRailQueryTypeDAO.defaultQueryType) {
            case "TRA":
                ticketListContentList.add(
                        getTicketListContent("TRA")
                );
                break;
            case "THSR":
                ticketListContentList.add(
                        getTicketListContent("THSR")
                );
                break;
            case "ALL":
                ticketListContentList.add(
                        getTicketListContent("TRA")
                );
                ticketListContentList.add(
                        getTicketListContent("THSR")
                );
                break;
        }
        return ticketListContentList;
    }

    /**
     * The label is the type's display name followed by "訂票紀錄", and the tickets are that type's
     * current stored list.
     */
    private static JieRailTicketListContent getTicketListContent(String queryType) {
        JieRailTicketListContent ticketListContent = new JieRailTicketListContent();
        ticketListContent.label = JieRailQueryTypeDAO.getQueryTypeName(queryType) + "訂票紀錄";
        ticketListContent.ticketList = JieRailTicketDAO.getTicketList(queryType);
        return ticketListContent;
    }

    /**
     * Expects the list built by getTicketListContentList under the same defaultQueryType. "ALL"
     * needs two entries in TRA, THSR order, and the single-type cases need one. A shorter list
     * throws IndexOutOfBoundsException.
     */
    public static ArrayList<JieRailTicketListContent> updateTicketList(ArrayList<JieRailTicketListContent> ticketListContentList) {
        // Only the list is new, and it holds the same content objects, so the ticketList
        // assignments below also change the items in the caller's list.
        ArrayList<JieRailTicketListContent> contentList = new ArrayList<>(ticketListContentList);
        switch (JieRailQueryTypeDAO.defaultQueryType) {
            case "ALL":
                contentList.get(0).ticketList = getTicketList("TRA");
                contentList.get(1).ticketList = getTicketList("THSR");
                break;
            case "TRA":
                contentList.get(0).ticketList = getTicketList("TRA");
                break;
            case "THSR":
                contentList.get(0).ticketList = getTicketList("THSR");
                break;
        }
        return contentList;
    }

    /**
     * Set right before openPayTicket to open the TRA ticket-type page instead of the pay page.
     */
    public static boolean openTRAModifyMode = false;

    /**
     * Dispatches on the ticket's type; a type other than "TRA" or "THSR" opens nothing.
     */
    public static void openPayTicket(JieUIActivity activity, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.openPayTicket(activity, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.openPayTicket(activity, ticket);
    }

    public static void openWebTicket(JieUIActivity activity, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.openWebTicket(activity, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.openWebTicket(activity, ticket);
    }

    public static void openCancelPayTicket(JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.openCancelPayTicket(ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.openCancelPayTicket(ticket);
    }

    /**
     * Returns the cancel-page address of the ticket's type, or an empty string for any other type.
     */
    public static String getCancelTicketUrl(JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            return JieRailTicketTRADAO.getCancelTicketUrl();
        else if (ticket.queryType.equals("THSR"))
            return JieRailTicketTHSRDAO.getCancelTicketUrl();
        return "";
    }

    /**
     * This hook and the two after it let the type handler act at page start, progress completion
     * and page finish while the cancel page loads.
     */
    public static void setUpCancelTicketDataOnPageStarted(JieUIWebContent webContent, String queryString, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.setUpCancelTicketDataOnPageStarted(webContent, queryString, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.setUpCancelTicketDataOnPageStarted(webContent, queryString, ticket);
    }

    public static void setUpCancelTicketDataOnProgressComplete(JieUIWebContent webContent, String queryString, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.setUpCancelTicketDataOnProgressComplete(webContent, queryString, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.setUpCancelTicketDataOnProgressComplete(webContent, queryString, ticket);
    }

    public static void setUpCancelTicketDataOnPageFinished(JieUIWebContent webContent, String queryString, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.setUpCancelTicketDataOnPageFinished(webContent, queryString, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.setUpCancelTicketDataOnPageFinished(webContent, queryString, ticket);
    }

    /**
     * Hands the loaded cancel page's HTML to the type handler, which reports through
     * cancelWebResponse.
     */
    public static void checkCancelTicketStatus(JieUIWebContent webContent, JieHTML html, JieRailTicket ticket, JieResponse cancelWebResponse) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.checkCancelTicketStatus(webContent, html, ticket, cancelWebResponse);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.checkCancelTicketStatus(webContent, html, ticket, cancelWebResponse);
    }

    /**
     * Lets the type handler inspect the ticket and fill detailListContent.
     */
    public static void checkTicketStatus(JieRailTicketDetailListContent detailListContent, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.checkTicketStatus(detailListContent, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.checkTicketStatus(detailListContent, ticket);
    }

    /**
     * Treats a ticket as expired once its last relevant departure, at minute precision, compares
     * as -1 against the current time in the same "yyyy/MM/dd HH:mm" format.
     */
    public static boolean checkExpired(JieRailTicket ticket) {
        String startDate = ticket.getGoTrain().date + " " + ticket.getGoTrain().departureTime;
        String endDate = startDate;
        String formatString = "yyyy/MM/dd HH:mm";
        String todayString = JieDateTools.getTodayString(formatString);
        // Only a THSR ticket with a return train is judged by the return departure. TRA tickets,
        // and THSR tickets without a return train, are judged by the outbound departure alone.
        if (ticket.queryType.equals("THSR") && ticket.getBackTrain() != null) {
            endDate = ticket.getBackTrain().date + " " + ticket.getBackTrain().departureTime;
        }
        if (JieDateTools.compareDate(endDate, todayString, formatString) == -1) {
            JiePrint.print("訂票紀錄已過期");
            return true;
        }
        return false;
    }

    public static void setUpWebTicketOnProgressComplete(JieUIWebContent webContent, String javaScriptFuncs, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.setUpWebTicketOnProgressComplete(webContent, javaScriptFuncs, ticket);
        else if (ticket.queryType.equals("THSR"))
            JieRailTicketTHSRDAO.setUpWebTicketOnProgressComplete(webContent, javaScriptFuncs, ticket);
    }

    /**
     * Only TRA tickets have a login check; for any other type the call does nothing.
     */
    public static void checkWebTicketLoginStatus(JieUIWebContent webContent, JieHTML html, JieRailTicket ticket) {
        if (ticket.queryType.equals("TRA"))
            JieRailTicketTRADAO.checkWebTicketLoginStatus(webContent, html, ticket);
    }

}
