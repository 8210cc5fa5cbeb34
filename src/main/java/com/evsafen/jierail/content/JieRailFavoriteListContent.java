/*
 * Shows the stored favourite routes held in favoriteList, each with a fixed pink icon and a 查詢時刻
 * button. initView turns on long-press drag and then calls update, which redraws the rows and
 * shows the placeholder when the list is empty. A tap opens JieRailTrainActivity for the route's
 * railway and stations, from today and the railway's current query time. A drag swaps the stored
 * order through JieRailFavoriteDAO and then the in-memory list. favoriteList must be set before
 * the view is initialised.
 */
package com.evsafen.jierail.content;

import android.view.View;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailFavoriteDAO;
import com.evsafen.jierail.data.JieRailQueryDAO;
import com.evsafen.jierail.vo.JieRailFavorite;
import com.evsafen.rail.activity.JieRailTrainActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * Favourite routes of one railway. A tap opens the route's timetable from now; a long-press drag
 * reorders the stored list too.
 */
public class JieRailFavoriteListContent extends JieUIListContent {

    public ArrayList<JieRailFavorite> favoriteList = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        enableLongPressDrag(true);
        update();
    }

    public void update() {
        if (isInitView) {
            updateAllItems(favoriteList);
            // With no favourites the placeholder tells the user where routes are added, and the
            // empty list hides behind it.
            if (favoriteList.size() == 0) {
                updateDefaultLayout(R.drawable.ic_favorite, "目前沒有" + label, "在列車時刻表按右上角即可加入");
                showDefaultLayout();
            } else {
                hideDefaultLayout();
            }
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieRailFavorite favorite = (JieRailFavorite) getItem(position);
        viewHolder.iconImageView.setImageResource(R.drawable.ic_favorite);
        viewHolder.iconImageView.setColorFilter(JieColor.pink);
        viewHolder.titleTextView.setText(favorite.fromStationName + " → " + favorite.toStationName);
        viewHolder.descTextView.setVisibility(View.GONE);
        viewHolder.valueTextView.setText("查詢時刻");
        viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieRailFavorite favorite = (JieRailFavorite) getItem(position);
        // The date is today formatted yyyy/MM/dd and the time comes from JieRailQueryDAO for this
        // favourite's railway, so the timetable starts from the present moment.
        openActivity(JieRailTrainActivity.class, favorite.queryType, favorite.getFromStation(), favorite.getToStation(),
                JieDateTools.getTodayString("yyyy/MM/dd"), JieRailQueryDAO.getCurrentQueryTime(favorite.queryType), 0);
    }

    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder sourceViewHolder, JieUIListItemViewHolder targetViewHolder, int sourcePosition, int targetPosition) {
        super.swapItemViewHolder(sourceViewHolder, targetViewHolder, sourcePosition, targetPosition);
        // As in the fast list, queryType is taken from the dragged entry before the list swap, and
        // the stored swap precedes the in-memory one.
        JieRailFavoriteDAO.swap(favoriteList.get(sourcePosition).queryType, sourcePosition, targetPosition);
        JieArrayListTools.swap(favoriteList, sourcePosition, targetPosition);
    }
}
