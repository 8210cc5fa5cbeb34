package com.evsafen.rail.activity;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailQueryTypeDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHTML;

/**
 * The railway's payment, ticket-type or online-record page for a ticket (args: ticket, url),
 * covered while the ticket DAO logs in with the ticket's ID and code.
 */
public class JieRailWebTicketActivity extends JieUIActivity {

    public TicketWebContent webContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        if (checkPassObjectNotNull(passObject.getObject(0))) {
            JieRailTicket ticket = (JieRailTicket) passObject.getObject(0);
            setTitle(JieRailQueryTypeDAO.getQueryTypeName(ticket.queryType) + "訂票網站");
            webContent = new TicketWebContent();
            webContent.ticket = ticket;
            addBodyContent(webContent);
            webContent.updateDefaultLayout(R.drawable.ic_train, "正在開啟訂票網頁", "請稍候");
            webContent.showDefaultLayout();
            webContent.loadUrl(passObject.getString(1));
        }
    }

    public static class TicketWebContent extends JieUIWebContent {

        public JieRailTicket ticket = null;

        /** The completed page's URL is what the DAO gets as javaScriptFuncs. */
        @Override
        protected void onProgressComplete(String url) {
            JieRailTicketDAO.setUpWebTicketOnProgressComplete(this, url, ticket);
        }

        @Override
        protected void loadHTMLComplete(JieHTML html) {
            JieRailTicketDAO.checkWebTicketLoginStatus(this, html, ticket);
        }
    }
}
