package com.evsafen.rail.activity;

import com.evsafen.jierail.content.JieRailTicketListContent;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.ui.activity.JieUITabActivity;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

/**
 * The booked-ticket records, one tab per railway of the default query type; refreshed when shown
 * again, since a detail screen may have removed a ticket.
 */
public class JieRailTicketActivity extends JieUITabActivity {

    private ArrayList<JieRailTicketListContent> ticketListContentList = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("訂票紀錄");
        ticketListContentList = JieRailTicketDAO.getTicketListContentList();
        for (JieRailTicketListContent ticketListContent : ticketListContentList) {
            addBodyContent(ticketListContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (JieRailTicketListContent ticketListContent : JieRailTicketDAO.updateTicketList(ticketListContentList)) {
            ticketListContent.update();
        }
    }
}
