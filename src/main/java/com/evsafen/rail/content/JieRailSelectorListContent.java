/*
 * Builds one picker screen for a rail search: the departure or arrival station, the travel date,
 * or the departure time. `mode` chooses which one: 0 is departure, 1 is arrival, 2 is date and 3
 * is time. `initView` reads the public fields and fills the list from the DAOs, then scrolls to a
 * useful row. `setItemViewHolder` draws each row by its type, or by mode for plain strings.
 * `clickItemViewHolder` either hands the pick back through `returnActivity` or opens the next
 * step. For non-THSR queries, station choice takes two screens: the first lists regions, and a tap
 * reopens this activity with the region's code.
 */
package com.evsafen.rail.content;

import android.view.View;

import com.evsafen.rail.activity.JieRailSelectorActivity;
import com.evsafen.jierail.data.JieRailCityDAO;
import com.evsafen.jierail.data.JieRailQueryDAO;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.vo.JieRailCity;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieRailSelectorListContent extends JieUIListContent {
    /**
     * The default of -1 matches no case in `initView`, so the list stays empty unless a caller
     * sets 0 to 3 before the view is built.
     */
    public int mode = -1;
    public String queryType = null;
    /**
     * This is compared with `equals` when rows are bound, so it must not be null. It holds a
     * station name in modes 0 and 1, and a date or time string in modes 2 and 3.
     */
    public String currentSelectedData = "";
    /**
     * Null means the region list is shown. A region code means that region's stations are shown
     * instead. It only matters for non-THSR queries.
     */
    public String cityCode = null;
    /**
     * When set, the date list is built from this date instead of the default query date range.
     */
    public String startDate = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // `queryType` is dereferenced with `equals` in modes 0 and 1, so it must be non-null
        // there.
        switch (mode) {
            case 0:
                // 出發
                if (queryType.equals("THSR")) {
                    activity.setTitle("請選擇出發車站");

                    ArrayList<JieRailStation> stationList = JieRailStationDAO.getStationList(queryType);
                    addAllItems(stationList);
                    scrollToCurrentSelectedStation(stationList);
                } else {
                    // 出發地區
                    if (this.cityCode == null) {
                        activity.setTitle("請選擇出發地區");

                        ArrayList<JieRailCity> itemList = JieRailCityDAO.getCityList(queryType);
                        addAllItems(itemList);
                    } else {
                        // 出發車站
                        activity.setTitle("請選擇出發車站");

                        ArrayList<JieRailStation> stationList = JieRailStationDAO.getStationListByCityCode(queryType, this.cityCode);
                        // 移除「臺北-環島」
                        stationList.remove(JieArrayListTools.getObjectByKey("name", "臺北-環島", stationList));
                        addAllItems(stationList);
                        // A region's station list scrolls to its big station, not to the current
                        // pick, because the current pick may lie in another region.
                        scrollToBigStation(stationList);
                    }
                }
                break;
            case 1:
                // 到達
                if (queryType.equals("THSR")) {
                    activity.setTitle("請選擇到達車站");

                    ArrayList<JieRailStation> stationList = JieRailStationDAO.getStationList(queryType);
                    addAllItems(stationList);
                    scrollToCurrentSelectedStation(stationList);
                } else {
                    if (this.cityCode == null) {
                        activity.setTitle("請選擇到達地區");

                        ArrayList<JieRailCity> itemList = JieRailCityDAO.getCityList(queryType);
                        addAllItems(itemList);
                    } else {
                        // 到達車站
                        activity.setTitle("請選擇到達車站");

                        ArrayList<JieRailStation> stationList = JieRailStationDAO.getStationListByCityCode(queryType, this.cityCode);
                        addAllItems(stationList);
                        scrollToBigStation(stationList);
                    }
                }
                break;
            case 2:
                // 選擇日期
                activity.setTitle("請選擇出發日期");

                ArrayList<String> dateList = null;
                if (this.startDate != null) {
                    dateList = JieRailQueryDAO.getQueryDateListFromStartDate(queryType, this.startDate);
                } else {
                    dateList = JieRailQueryDAO.getQueryDateList(queryType);
                }
                addAllItems(dateList);

                // The list is centred on the entry equal to `currentSelectedData`, so a previously
                // chosen date is shown first.
                scrollToCurrentSelectedData(dateList);
                break;
            case 3:
                // 選擇時間
                activity.setTitle("請選擇出發時間");

                ArrayList<String> timeList = JieRailQueryDAO.getQueryTimeList(queryType);
                addAllItems(timeList);

                scrollToCurrentSelectedData(timeList);
                break;
        }

        // Exactly one ad form is used per screen: a header or body banner on one coin flip, or
        // repeated ad rows in the list on the other.
        if (JieRandomTools.getHalfProbability()) {
            activity.enableHeaderOrBodyBannerAd();
        } else {
            // 插入重複廣告
            insertRepeatAdItem();
        }
    }

    // 捲動到大站位置
    private void scrollToBigStation(ArrayList<JieRailStation> stationList) {
        // An index of -1 means the list has no big station, so the list is not scrolled.
        int bigStationIndex = JieRailStationDAO.getBigStationIndex(stationList);

        if (bigStationIndex != -1) {
            scrollToCenter(bigStationIndex, true);
        }
    }

    // 捲動到目前選擇車站位置
    private void scrollToCurrentSelectedStation(ArrayList<JieRailStation> stationList) {
        // Matching is on the station's `name` field, which is the same value
        // `checkCurrentSelectedData` compares for THSR rows.
        int stationIndex = JieArrayListTools.getObjectIndexByKey("name", currentSelectedData, stationList);

        if (stationIndex != -1) {
            scrollToCenter(stationIndex, true);
        }
    }

    // 捲動到目前選擇日期或時間位置
    private void scrollToCurrentSelectedData(ArrayList<String> dataList) {
        // Dates and times are plain strings, so whole-value equality is used here instead of a
        // field key.
        int dataIndex = JieArrayListTools.getObjectIndex(currentSelectedData, dataList);

        if (dataIndex != -1) {
            scrollToCenter(dataIndex, true);
        }
    }

    /**
     * Cities and stations are told apart by class, but dates and times are both `String`, so those
     * branches fall back to `mode`.
     */
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        // 設定清單資訊
        if (getItem(position) instanceof JieRailCity) {
            // 地區
            JieRailCity item = (JieRailCity) getItem(position);

            viewHolder.iconImageView.setImageResource(R.drawable.ic_place);
            viewHolder.iconImageView.setColorFilter(JieColor.lightGreen);

            viewHolder.titleTextView.setText(item.name);

            viewHolder.descTextView.setVisibility(View.GONE);

            viewHolder.valueTextView.setText("選擇地區");
            viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
        } else if (getItem(position) instanceof JieRailStation) {
            // 車站
            JieRailStation item = (JieRailStation) getItem(position);

            viewHolder.iconImageView.setImageResource(R.drawable.ic_place);
            viewHolder.iconImageView.setColorFilter(JieColor.lightGreen);

            viewHolder.descTextView.setVisibility(View.GONE);

            viewHolder.valueTextView.setText("選擇車站");
            viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

            if (queryType.equals("THSR")) {
                // 高鐵
                viewHolder.titleTextView.setText("高鐵" + item.name + "站");

                // The highlight compares the bare `item.name`, not the decorated title, so it
                // matches how the current selection is stored.
                checkCurrentSelectedData(viewHolder, item.name);
            } else {
                viewHolder.titleTextView.setText(item.name);
                // 大站尾標
                if (JieRailStationDAO.isBigStation(item.name)) {
                    viewHolder.iconImageView.setColorFilter(JieColor.orange);

                    viewHolder.setValueTextViewBackgroundColor(JieColor.orange);
                    // This rewrites the label already set above, so the row shows the "常用" wording
                    // instead of "選擇車站" and stands out as a frequently used station.
                    viewHolder.valueTextView.setText(viewHolder.valueTextView.getText().toString().replace("選擇", "常用"));
                }
            }
        } else if (mode == 2) {
            // 日期
            String dateString = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(getItem(position).toString(), "yyyy/MM/dd"), "yyyy/MM/dd EEEE");

            viewHolder.iconImageView.setImageResource(R.drawable.ic_date);
            viewHolder.iconImageView.setColorFilter(JieColor.cyan);

            // 調整日期及星期
            String[] dateStringArray = dateString.split(" ");
            viewHolder.titleTextView.setText(dateStringArray[0]);
            viewHolder.descTextView.setText(dateStringArray[1]);
            // The description is hidden in the city, station and time branches, so it is made
            // visible again here.
            viewHolder.descTextView.setVisibility(View.VISIBLE);

            viewHolder.valueTextView.setText("選擇日期");
            viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

            // 預設日期
            checkCurrentSelectedData(viewHolder, getItem(position).toString());
        } else if (mode == 3) {
            // 時間
            String timeString = getItem(position).toString();

            viewHolder.iconImageView.setImageResource(R.drawable.ic_time);
            viewHolder.iconImageView.setColorFilter(JieColor.cyan);

            // 調整時間
            viewHolder.titleTextView.setText(timeString);
            viewHolder.descTextView.setVisibility(View.GONE);

            viewHolder.valueTextView.setText("選擇時間");
            viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

            // 預設時間
            checkCurrentSelectedData(viewHolder, timeString);
        }
    }

    /**
     * On a match, the row turns orange and its label changes, for example from "選擇日期" to "預設日期".
     * The replacement depends on the label containing "選擇".
     */
    private void checkCurrentSelectedData(JieUIListItemViewHolder viewHolder, String data) {
        if (currentSelectedData.equals(data)) {
            viewHolder.iconImageView.setColorFilter(JieColor.orange);
            viewHolder.setValueTextViewBackgroundColor(JieColor.orange);
            viewHolder.valueTextView.setText(viewHolder.valueTextView.getText().toString().replace("選擇", "預設"));
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        switch (mode) {
            case 0:
                // 出發車站
                if (queryType.equals("THSR")) {
                    JieRailStation station = (JieRailStation) getItem(position);
                    returnActivity(mode, station);
                } else {
                    if (this.cityCode == null) {
                        JieRailCity city = (JieRailCity) getItem(position);
                        // The region tap reopens this picker with the same mode and selection plus
                        // the region code, so the next screen lists that region's stations. The
                        // current screen is finished so Back skips the region list.
                        openActivity(JieRailSelectorActivity.class, queryType, mode, this.currentSelectedData, city.code);
                        activity.finish();
                    } else {
                        // 點擊車站
                        JieRailStation station = (JieRailStation) getItem(position);
                        returnActivity(mode, station);
                    }
                }
                break;
            case 1:
                // 到達車站
                if (queryType.equals("THSR")) {
                    JieRailStation station = (JieRailStation) getItem(position);
                    returnActivity(mode, station);
                } else {
                    if (this.cityCode == null) {
                        JieRailCity city = (JieRailCity) getItem(position);
                        openActivity(JieRailSelectorActivity.class, queryType, mode, this.currentSelectedData, city.code);
                        activity.finish();
                    } else {
                        // 點擊車站
                        JieRailStation station = (JieRailStation) getItem(position);
                        returnActivity(mode, station);
                    }
                }
                break;
            // Dates and times need no second step and return the raw string, including its
            // original "yyyy/MM/dd" form for dates.
            case 2:
            case 3:
                // 點擊日期或時間
                returnActivity(mode, getItem(position).toString());
                break;
        }
    }
}
