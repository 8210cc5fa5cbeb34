/*
 * Shows one stored rail booking: a header and a list panel both receive the ticket passed in slot
 * 0, and once the body content has completed, the ticket DAO checks the ticket's status using the
 * list panel. Toolbar actions lead to online payment or to a cancel/delete flow. That flow's path
 * depends on the status text held by the list panel, on whether the DAO judges the ticket expired,
 * and on the user's answers to chained dialogs. The train-detail action opens the outbound train,
 * or lets the user choose outbound or return for a high-speed booking with a return leg. On resume
 * the screen closes itself if the ticket is no longer stored.
 */
package com.evsafen.rail.activity;

import com.evsafen.rail.content.JieRailTicketDetailHeaderContent;
import com.evsafen.rail.content.JieRailTicketDetailListContent;
import com.evsafen.jierail.data.JieRailQueryTypeDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieRailTicketDetailActivity extends JieUIActivity
{
    /**
     * Set only when slot 0 of the pass object is non-null; the menu and controller methods read it
     * without a null check, and onResume is the only method that tests it.
     */
    private JieRailTicket ticket = null;
    private JieRailTicketDetailHeaderContent ticketDetailHeaderContent = null;
    /**
     * cancelTicket calls equals on its status field, so that field must be non-null by the time
     * the delete menu item is used.
     */
    private JieRailTicketDetailListContent ticketDetailListContent = null;

    @Override
    protected void initView(JiePassObject passObject)
    {
        super.initView(passObject);

        // When slot 0 is null everything below is skipped, and the three fields stay null.
        if(checkPassObjectNotNull(passObject.getObject(0)))
        {
            // Preloads the interstitial ad that later dialog branches show.
            loadInterstitialAd();

            ticket = (JieRailTicket)passObject.getObject(0);

            // The title is the query type's display name followed by a suffix meaning booking
            // record.
            setTitle(JieRailQueryTypeDAO.getQueryTypeName(ticket.queryType) + "訂票紀錄");
            // Grows the header area by 120 dp on top of its current height, the space given to the
            // ticket header content.
            updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));

            ticketDetailHeaderContent = new JieRailTicketDetailHeaderContent();
            ticketDetailHeaderContent.ticket = ticket;
            addHeaderContent(ticketDetailHeaderContent);

            ticketDetailListContent = new JieRailTicketDetailListContent();
            ticketDetailListContent.ticket = ticket;
            addBodyContent(ticketDetailListContent);

            // Runs the status check only after the body content has completed, passing the list
            // panel so the check can act on it.
            addBodyContentCompleteCallback(new JieCallback()
            {
                @Override
                public void onComplete(Object data, JiePassObject passObject)
                {
                    JieRailTicketDAO.checkTicketStatus(ticketDetailListContent, ticket);
                }
            });
        }
    }

    @Override
    protected void addToolbarMenu()
    {
        super.addToolbarMenu();

        // Two items are added after the inherited ones; clickToolbarMenu matches them by title
        // text, not by position.
        addToolbarMenu("前往線上付款", com.evsafen.rail.R.drawable.ic_money);
        addToolbarMenu("取消/刪除訂票", com.evsafen.ui.R.drawable.ic_delete);
    }

    @Override
    protected void clickToolbarMenu(int position, String title)
    {
        super.clickToolbarMenu(position, title);

        // Uses contains rather than equals, so a title only needs to include these phrases.
        if(title.contains("線上付款"))
        {
            JieRailTicketDAO.openPayTicket(this, ticket);
        }
        else if(title.contains("取消/刪除訂票"))
        {
            cancelTicket();
        }
    }

    /**
     * The passed location is ignored; the hotel search always centres on the booking's destination
     * station.
     */
    @Override
    public void openHotelSiteActivity(JieLocation location)
    {
        JieRailStation toStation = ticket.getToStation();
        super.openHotelSiteActivity(new JieLocation(toStation.name, toStation.lat, toStation.lng));
    }

    /*
     * -----------
     * Controller
     * -----------
     */
    public void cancelTicket()
    {
        // A booking whose status is one of these four finished states (overdue, cancelled, ticket
        // collected, expired) skips the payment questions and goes straight to deleting the local
        // record.
        if(ticketDetailListContent.status.equals("已逾期") ||
                ticketDetailListContent.status.equals("已取消") ||
                ticketDetailListContent.status.equals("已取票") ||
                ticketDetailListContent.status.equals("已過期"))
        {
            confirmCancelTicketDirectly();
        }
        else if(JieRailTicketDAO.checkExpired(ticket))
        {
            confirmCancelTicket();
        }
        else
        {
            // Otherwise the user is asked whether the booking is paid. Result 1 means already paid
            // and leads to a collection or refund question; any other result means unpaid and goes
            // to the cancel confirmation.
            JieAlert.show("取消/刪除訂票",
                    "此訂票是否已經付款？",
                    "尚未付款", "已經付款",
                    new JieCallback()
                    {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject)
                        {
                            if(getInt(data.toString()) == 1)
                            {
                                JieAlert.show("取消/刪除訂票",
                                        "此訂票是否已經取票或退款？",
                                        "已取票或退款", "尚未取票或退款",
                                        new JieCallback()
                                        {
                                            @Override
                                            public void onComplete(Object data, JiePassObject passObject)
                                            {
                                                // Result 1 means not yet collected or refunded, so
                                                // the user is told to get a refund on the booking
                                                // site or at a station first; any other result goes
                                                // to the cancel confirmation.
                                                if(getInt(data.toString()) == 1)
                                                {
                                                    JieAlert.show("取消/刪除訂票",
                                                            "請先前往" + JieRailQueryTypeDAO.getQueryTypeName(ticket.queryType) + "訂票網站或實體車站辦理退款！",
                                                            "前往訂票網站取消付款", "我知道了",
                                                            new JieCallback()
                                                            {
                                                                @Override
                                                                public void onComplete(Object data, JiePassObject passObject)
                                                                {
                                                                    // Result 1 only dismisses the dialog and shows an
                                                                    // ad; any other result opens the booking site's
                                                                    // payment cancellation for this ticket.
                                                                    if(getInt(data.toString()) == 1)
                                                                    {
                                                                        showInterstitialAd();
                                                                    }
                                                                    else
                                                                    {
                                                                        JieRailTicketDAO.openCancelPayTicket(ticket);
                                                                    }
                                                                }
                                                            });
                                                }
                                                else
                                                {
                                                    confirmCancelTicket();
                                                }
                                            }
                                        });
                            }
                            else
                            {
                                confirmCancelTicket();
                            }
                        }
                    });
        }
    }

    /**
     * Result 1 hands the ticket to JieRailCancelActivity; declining shows an ad and keeps this
     * screen open. The record is not removed here, so onResume closes this screen only if the
     * ticket is gone from storage on return.
     */
    private void confirmCancelTicket()
    {
        JieAlert.show("取消/刪除訂票",
                "確定要取消/刪除訂票嗎？\n(取消/刪除後將無法恢復紀錄)",
                "不確定，再考慮一下", "確定取消/刪除",
                new JieCallback()
                {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject)
                    {
                        if(getInt(data.toString()) == 1)
                        {
                            openActivity(JieRailCancelActivity.class, ticket);
                        }
                        else
                        {
                            showInterstitialAd();
                        }
                    }
                });
    }

    /**
     * Used for bookings already in a final state: it deletes only the stored record, with no
     * cancel screen involved, then closes the activity.
     */
    private void confirmCancelTicketDirectly()
    {
        JieAlert.show("刪除訂票紀錄",
                "確定要刪除訂票紀錄嗎？\n(刪除後將無法恢復紀錄)",
                "不確定，再考慮一下", "確定刪除",
                new JieCallback()
                {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject)
                    {
                        if(getInt(data.toString()) == 1)
                        {
                            // The record is removed before the acknowledgement dialog, so even if
                            // the activity were resumed first, onResume would also close it.
                            JieRailTicketDAO.removeTicket(ticket);
                            JieAlert.show("已刪除訂票紀錄", "", "", "返回", new JieCallback()
                            {
                                @Override
                                public void onComplete(Object data, JiePassObject passObject)
                                {
                                    // showInterstitialAd returns false when no ad is shown, and
                                    // finish then runs at once; otherwise finish runs from the
                                    // ad's completion callback.
                                    if(!showInterstitialAd(new JieCallback()
                                    {
                                        @Override
                                        public void onComplete(Object data, JiePassObject passObject)
                                        {
                                            finish();
                                        }
                                    }))
                                    {
                                        finish();
                                    }
                                }
                            });
                        }
                        else
                        {
                            showInterstitialAd();
                        }
                    }
                });
    }

    /**
     * Only a high-speed booking (THSR) with a return train offers a choice; every other booking
     * opens the outbound train directly.
     */
    public void openTrainDetail()
    {
        if(ticket.queryType.equals("THSR") && ticket.getBackTrain() != null)
        {
            JieAlert.showItems("請選擇",
                    new String[]{
                            "去程列車動態",
                            "返程列車動態"
                    },
                    new JieCallback()
                    {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject)
                        {
                            int index = getInt(data.toString());

                            if(index == 0)
                            {
                                openActivity(JieRailTrainDetailActivity.class,
                                        ticket.getGoTrain(),
                                        ticket.getFromStation(),
                                        ticket.getToStation());
                            }
                            else if(index == 1)
                            {
                                // The return leg reverses the stations, running from the
                                // destination back to the origin.
                                openActivity(JieRailTrainDetailActivity.class,
                                        ticket.getBackTrain(),
                                        ticket.getToStation(),
                                        ticket.getFromStation());
                            }
                            else
                            {
                                // Any index other than 0 or 1 opens no screen and shows an ad
                                // instead.
                                showInterstitialAd();
                            }
                        }
                    });
        }
        else
        {
            openActivity(JieRailTrainDetailActivity.class,
                    ticket.getGoTrain(),
                    ticket.getFromStation(),
                    ticket.getToStation());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Closes the screen when the ticket was removed from storage while it was hidden, for
        // example after a delete; the null check covers the case where initView skipped setup.
        if(ticket != null && !JieRailTicketDAO.containsTicket(ticket))
        {
            finish();
        }
    }
}
