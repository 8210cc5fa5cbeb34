package com.evsafen.rail.content;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieHTML;

/**
 * The railway's cancel page for one ticket. Its page hooks hand the page URL to the ticket DAO,
 * which fills in and sends the cancel form; what the page then reads is judged there and ends in
 * the response (onSuccess(message) or onFailure(message)).
 */
public class JieRailCancelWebContent extends JieUIWebContent {

    public JieRailTicket ticket = null;
    private JieResponse response = null;

    public void loadCancelTicketUrl(JieResponse response) {
        this.response = response;
        updateDefaultLayout(R.drawable.ic_train, "正在開啟取消訂票網頁", "請稍候");
        showDefaultLayout();
        loadUrl(JieRailTicketDAO.getCancelTicketUrl(ticket));
    }

    @Override
    protected void onPageStarted(String url) {
        JieRailTicketDAO.setUpCancelTicketDataOnPageStarted(this, url, ticket);
    }

    @Override
    protected void onProgressComplete(String url) {
        JieRailTicketDAO.setUpCancelTicketDataOnProgressComplete(this, url, ticket);
    }

    @Override
    protected void onPageFinished(String url) {
        JieRailTicketDAO.setUpCancelTicketDataOnPageFinished(this, url, ticket);
    }

    @Override
    protected void loadHTMLComplete(JieHTML html) {
        JieRailTicketDAO.checkCancelTicketStatus(this, html, ticket, response);
    }
}
