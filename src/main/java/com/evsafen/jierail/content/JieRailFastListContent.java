/*
 * Shows the stored fast-booking entries held in fastList as rows that open a booking. initView
 * turns on long-press drag and then calls update, which redraws every row from fastList and swaps
 * in the empty placeholder when the list has no entries. Both the row's value button and the first
 * choice of the tap menu call openBooking, which passes the entry's order mode, outbound train and
 * stations to the booking activity. Removing an entry and dragging one both change stored data
 * through JieRailFastDAO and then the same fastList, so the two stay in step. fastList must be
 * assigned before the view is initialised, because update reads its size.
 */
package com.evsafen.jierail.content;

import android.view.View;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailFastDAO;
import com.evsafen.jierail.vo.JieRailFast;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.rail.activity.JieRailBookingActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * Fast-booking (搶票快手) entries of one railway. The button opens the entry's booking form; a tap
 * on the row offers booking or removal; a long-press drag reorders the stored list too.
 */
public class JieRailFastListContent extends JieUIListContent {

    /**
     * Assigned by the owner and then edited in place by remove and swap, so any holder of the same
     * list object sees those changes.
     */
    public ArrayList<JieRailFast> fastList = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        enableLongPressDrag(true);
        update();
    }

    public void update() {
        // Before initView there are no rows to fill, so update does nothing; initView calls it
        // again once the view exists.
        if (isInitView) {
            updateAllItems(fastList);
            if (fastList.size() == 0) {
                updateDefaultLayout(R.drawable.ic_flash, "目前沒有" + label, "在列車時刻表按訂票即可加入");
                showDefaultLayout();
            } else {
                hideDefaultLayout();
            }
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, final int position) {
        // Declared final so the button's callback books this row's entry rather than whatever the
        // position holds later.
        final JieRailFast fast = (JieRailFast) getItem(position);
        JieRailTrain train = fast.getGoTrain();
        viewHolder.iconImageView.setImageResource(R.drawable.ic_flash);
        viewHolder.iconImageView.setColorFilter(train.color);
        viewHolder.titleTextView.setText(fast.getFromStation().name + " → " + fast.getToStation().name);
        viewHolder.descTextView.setVisibility(View.VISIBLE);
        viewHolder.descTextView.setText(train.code + "次 " + train.type + "\n" + train.date + " " + train.departureTime);
        viewHolder.valueTextView.setText(fast.orderMode);
        viewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
        // The value button books at once; a tap on the rest of the row goes through the menu in
        // clickItemViewHolder.
        addClickListener(viewHolder.valueTextView, new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                openBooking(fast);
            }
        });
    }

    private void openBooking(JieRailFast fast) {
        openActivity(JieRailBookingActivity.class, fast.orderMode, fast.getGoTrain(), fast.getFromStation(), fast.getToStation());
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        final JieRailFast fast = (JieRailFast) getItem(position);
        JieAlert.showItems("請選擇", new String[]{"前往訂票", "移除搶票快手"}, new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                // Index 0 and 1 follow the order of the two menu items; any other index does
                // nothing.
                int index = activity.getInt(data);
                if (index == 0) {
                    openBooking(fast);
                } else if (index == 1) {
                    // The entry is deleted from storage first, then from the in-memory list;
                    // update then redraws and shows the placeholder if that was the last entry.
                    JieRailFastDAO.remove(fast);
                    fastList.remove(fast);
                    update();
                }
            }
        });
    }

    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder sourceViewHolder, JieUIListItemViewHolder targetViewHolder, int sourcePosition, int targetPosition) {
        super.swapItemViewHolder(sourceViewHolder, targetViewHolder, sourcePosition, targetPosition);
        // queryType is read at sourcePosition before the in-memory swap, so it belongs to the
        // dragged entry; the stored swap and the list swap use the same positions to keep both
        // orders equal.
        JieRailFastDAO.swap(fastList.get(sourcePosition).queryType, sourcePosition, targetPosition);
        JieArrayListTools.swap(fastList, sourcePosition, targetPosition);
    }
}
