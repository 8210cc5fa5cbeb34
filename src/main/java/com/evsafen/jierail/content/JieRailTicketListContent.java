/*
 * Shows the saved rail tickets in a list that can be reordered by long-press drag, built from the
 * public ticketList. initView turns on dragging and calls update. update rebuilds every row from
 * ticketList, chooses between a body banner ad and an ad item inside the list, and shows an
 * empty-state prompt when there are no tickets. Each row shows the outbound train's type and
 * colour, the route, the departure details, and either the pickup code or an expired label. A drag
 * swaps the ticket both in stored data through JieRailTicketDAO and in ticketList, so the two
 * orders stay aligned.
 */
package com.evsafen.jierail.content;

import android.graphics.Color;
import android.view.View;

import com.evsafen.jierail.R;
import com.evsafen.rail.activity.JieRailQueryActivity;
import com.evsafen.rail.activity.JieRailTicketDetailActivity;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieRailTicketListContent extends JieUIListContent {

    /**
     * Must be assigned before update runs with the view initialised, since update and checkDefault
     * read its size directly.
     */
    public ArrayList<JieRailTicket> ticketList = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        enableLongPressDrag(true);
        update();
    }

    /**
     * Does nothing until isInitView is true, so calling it before the view exists is harmless;
     * initView calls it again once the view is ready.
     */
    public void update() {
        if (isInitView) {
            updateAllItems(ticketList);

            // When tickets exist, the body banner is first turned off and then turned back on only
            // if the list roughly fills the screen. For example, if getVisibleItemCount(80)
            // returns 8, seven or more tickets use the body banner, while fewer tickets get an ad
            // item appended to the list instead.
            if (ticketList.size() > 0) {
                activity.disableBodyBannerAd();
                if (ticketList.size() >= activity.getVisibleItemCount(80) - 1) {
                    activity.enableBodyBannerAd();
                }
                else {
                    addAdItem();
                }
            }

            checkDefault();
        }
    }

    /**
     * The empty-state button opens the query screen for the rail type named in label ("台鐵" gives
     * "TRA", "高鐵" gives "THSR") and then finishes the current activity.
     */
    private void checkDefault() {
        if (ticketList.size() == 0) {
            updateDefaultLayout(R.drawable.ic_label, "目前沒有" + label, "按此訂票");
            enableDefaultLayoutDescButton(new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject pass) {
                    if (label.contains("台鐵")) {
                        openActivity(JieRailQueryActivity.class, "TRA");
                    }
                    else if (label.contains("高鐵")) {
                        openActivity(JieRailQueryActivity.class, "THSR");
                    }
                    // finish runs even when label names neither type, so the activity closes
                    // without opening the query screen.
                    activity.finish();
                }
            });
            showDefaultLayout();
            activity.enableBodyBannerAd(1);
        }
        else {
            hideDefaultLayout();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieRailTicket ticket = (JieRailTicket) getItem(position);
        JieRailTrain goTrain = ticket.getGoTrain();

        viewHolder.tagTextView.setVisibility(View.VISIBLE);
        viewHolder.tagTextView.setText(goTrain.type);
        viewHolder.tagTextView.setTextColor(goTrain.color);
        viewHolder.setTagTextViewBackgroundColor(Color.TRANSPARENT);
        viewHolder.iconImageView.setImageResource(R.drawable.ic_train);
        viewHolder.iconImageView.setColorFilter(goTrain.color);

        // Only a THSR ticket with a return train gets the two-way arrow and a second departure
        // line; every other ticket shows a one-way route and one line.
        if (ticket.queryType.equals("THSR") && ticket.getBackTrain() != null) {
            JieRailTrain backTrain = ticket.getBackTrain();
            viewHolder.titleTextView.setText(ticket.getFromStation().name + " ↔ " + ticket.getToStation().name);
            viewHolder.descTextView.setText(
                    goTrain.code + "次 " + goTrain.date + " " + goTrain.departureTime +
                    "\n" +
                    backTrain.code + "次 " + backTrain.date + " " + backTrain.departureTime);
        }
        else {
            viewHolder.titleTextView.setText(ticket.getFromStation().name + " → " + ticket.getToStation().name);
            viewHolder.descTextView.setText(goTrain.code + "次 " + goTrain.date + " " + goTrain.departureTime);
        }

        JieTextViewTools.setAutoSize(viewHolder.descTextView, 14, 12, 10);

        // An unexpired ticket gets a red value cell showing its pickup code, or a prompt to check
        // online records when the code is the "線上訂票紀錄" marker; an expired ticket gets a gray "已過期"
        // cell.
        if (!JieRailTicketDAO.checkExpired(ticket)) {
            if (ticket.code.equals("線上訂票紀錄")) {
                viewHolder.valueTextView.setText("查詢線上\n訂票紀錄");
            }
            else {
                viewHolder.valueTextView.setText("取票代碼\n" + ticket.code);
            }
            viewHolder.setValueTextViewBackgroundColor(JieColor.red);
        }
        else {
            viewHolder.valueTextView.setText("已過期");
            viewHolder.setValueTextViewBackgroundColor(JieColor.gray);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieRailTicket ticket = (JieRailTicket) getItem(position);
        openActivity(JieRailTicketDetailActivity.class, ticket);
    }

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_rail_layout_list_ticket;
    }

    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder sourceViewHolder, JieUIListItemViewHolder targetViewHolder, int sourcePosition, int targetPosition) {
        // After the base class swaps the views, the queryType of the item at sourcePosition
        // selects which stored list to reorder. The same positions are then swapped in ticketList,
        // keeping the in-memory list in step with storage.
        super.swapItemViewHolder(sourceViewHolder, targetViewHolder, sourcePosition, targetPosition);
        JieRailTicket ticket = (JieRailTicket) getItem(sourcePosition);
        JieRailTicketDAO.swap(ticket.queryType, sourcePosition, targetPosition);
        JieArrayListTools.swap(ticketList, sourcePosition, targetPosition);
    }

}
