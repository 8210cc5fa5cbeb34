/*
 * Builds an orange text button and appends it to the activity's footer when constructed. On a tap
 * it reads trainListContentList, lists the trains of the first content as code, departure and
 * arrival, and on a choice opens JieRailBookingActivity. The booking screen gets the title text,
 * the chosen train and that content's from and to stations.
 */
package com.evsafen.rail.view;

import android.view.View;
import android.widget.TextView;

import com.evsafen.jierail.content.JieRailTrainListContent;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.rail.activity.JieRailBookingActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

/**
 * THSR footer under the train tabs, added by the constructor: 查詢早鳥優惠 lists the loaded trains
 * of the first tab and opens the early-bird query for the chosen one.
 */
public class JieRailTHSRSearchDiscountFooter {

    /**
     * Read only when the button is tapped, so it may be assigned after the constructor. By the
     * first tap it must hold at least one content.
     */
    public ArrayList<JieRailTrainListContent> trainListContentList = null;

    /**
     * footerLayout must already be non-null, which holds once JieUIActivity.onCreate has found it,
     * for example inside initView.
     */
    public JieRailTHSRSearchDiscountFooter(final JieUIActivity activity) {
        TextView buttonTextView = new TextView(activity);
        int padding = EvsaFenTools.dpToPx(10);
        buttonTextView.setPadding(padding, padding, padding, padding);
        buttonTextView.setText("查詢早鳥優惠");
        buttonTextView.setTextColor(0xFFFFFFFF);
        buttonTextView.setBackgroundColor(JieColor.orange);
        buttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always uses the first tab's trains, whichever page is showing.
                final JieRailTrainListContent trainListContent = trainListContentList.get(0);
                final ArrayList<JieRailTrain> trainList = trainListContent.trainList;
                // One row per loaded train, in the same order, so the picked index maps straight
                // back into trainList. A train 0803 leaving 08:00 and arriving 09:30 reads "0803次
                // 08:00 → 09:30".
                String[] items = new String[trainList.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = trainList.get(i).code + "次 " + trainList.get(i).departureTime + " → " + trainList.get(i).arrivalTime;
                }
                JieAlert.showItems("請選擇列車", items, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        // The picked value is parsed as a number, and negative values open
                        // nothing.
                        int index = activity.getInt(data);
                        if (index >= 0) {
                            // The booking screen receives these objects by position: title, train,
                            // from station, then to station.
                            activity.openActivity(JieRailBookingActivity.class, "查詢早鳥優惠", trainList.get(index), trainListContent.fromStation, trainListContent.toStation);
                        }
                    }
                });
            }
        });
        activity.footerLayout.addView(buttonTextView);
    }
}
