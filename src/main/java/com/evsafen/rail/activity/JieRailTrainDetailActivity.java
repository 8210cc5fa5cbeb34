/*
 * Loads and lists the stops of one train. initView keeps the rider's two stations, shows a loading
 * cover and asks JieRailTrainDAO for the stop list. On success the cover is hidden and the list
 * filled. On failure the message is shown with a 回報錯誤 button that calls EvsaFenTools.openReport.
 * Each row compares the stop's name with the kept stations to highlight and label them.
 */
package com.evsafen.rail.activity;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailTrainDAO;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * A train's stops with their times (args: train, from station, to station); the rider's two
 * stations are marked.
 */
public class JieRailTrainDetailActivity extends JieUIActivity {

    /**
     * Every row bind reads both stations' names, so both must be non-null once rows exist.
     */
    private JieRailStation fromStation = null;
    private JieRailStation toStation = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // Without a train the screen stays empty and no query is sent.
        if (checkPassObjectNotNull(passObject.getObject(0))) {
            JieRailTrain train = (JieRailTrain) passObject.getObject(0);
            fromStation = (JieRailStation) passObject.getObject(1);
            toStation = (JieRailStation) passObject.getObject(2);
            setTitle(train.code + "次 " + train.type + " 列車動態");

            final StationListContent stationListContent = new StationListContent();
            addBodyContent(stationListContent);
            stationListContent.updateDefaultLayout(R.drawable.ic_train, "正在查詢列車停靠站", "請稍候");
            stationListContent.showDefaultLayout();
            JieRailTrainDAO.getTrainDetailStationList(train, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    stationListContent.hideDefaultLayout();
                    // The data is taken as a list of JieRailStation, since each row casts its item
                    // to that type.
                    stationListContent.updateAllItems((ArrayList<?>) data);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    stationListContent.showErrorDefaultLayout(message, "回報錯誤");
                    stationListContent.enableDefaultLayoutDescButton(new JieCallback() {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject) {
                            EvsaFenTools.openReport();
                        }
                    });
                }
            });
        }
    }

    private class StationListContent extends JieUIListContent {

        @Override
        protected int getItemViewSource() {
            return R.layout.jie_rail_layout_list_station;
        }

        @Override
        protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            JieRailStation station = (JieRailStation) getItem(position);
            // Matching is by name only, so any stop whose name equals either station is
            // highlighted.
            boolean isRiderStation = station.name.equals(fromStation.name) || station.name.equals(toStation.name);
            viewHolder.iconImageView.setColorFilter(isRiderStation ? JieColor.orange : JieColor.grayLight);
            // Departure is checked first, so if both stations share a name the row reads （上車）.
            viewHolder.titleTextView.setText(station.name.equals(fromStation.name) ? station.name + "（上車）" : station.name.equals(toStation.name) ? station.name + "（下車）" : station.name);
            viewHolder.titleTextView.setTextColor(isRiderStation ? JieColor.orange : JieColor.gray);
            JieTextViewTools.setSize(viewHolder.titleTextView, isRiderStation ? 18 : 16);
            viewHolder.valueTextView.setText("到 " + station.arrivalTime + "　開 " + station.departureTime);
        }
    }
}
