/*
 * Holds the four query inputs for one railway and lists them with a final 查詢 row. initView
 * resolves the query type, then fills in default stations, today's date and a current query time.
 * Each input row opens JieRailSelectorActivity with its row index as the mode, and the picked
 * value returns through returnActivityResult under the same index. The 查詢 row records the route
 * and opens JieRailTrainActivity. Subclasses read queryType and may set
 * JieRailQueryTypeDAO.defaultQueryType before calling initView.
 */
package com.evsafen.rail.activity;

import android.view.View;

import com.evsafen.jierail.data.JieRailQueryDAO;
import com.evsafen.jierail.data.JieRailQueryTypeDAO;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * The timetable query of one railway (arg 0: "TRA" or "THSR"; the default type without one):
 * departure and arrival station, date and time, each picked in JieRailSelectorActivity, then 查詢.
 */
public class JieRailQueryActivity extends JieUIActivity {

    /**
     * Row i shows TITLES[i] and BUTTONS[i]. The same index is the selector mode, the
     * returnActivityResult mode and the getValue mode, so the order must stay aligned across all
     * of them.
     */
    private static final String[] TITLES = {"出發車站", "到達車站", "出發日期", "出發時間"};
    private static final String[] BUTTONS = {"選擇車站", "選擇車站", "選擇日期", "選擇時間"};

    protected String queryType = null;
    private JieRailStation fromStation = null;
    private JieRailStation toStation = null;
    private String date = "";
    private String time = "";
    /**
     * Created with the activity, so returnActivityResult can always refresh it.
     */
    private final QueryListContent queryListContent = new QueryListContent();

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // An argument wins. Otherwise any default other than "THSR" yields "TRA".
        queryType = passObject.contains(0) ? passObject.getString(0) : JieRailQueryTypeDAO.defaultQueryType.equals("THSR") ? "THSR" : "TRA";
        fromStation = JieRailStationDAO.getDefaultFromStation(queryType);
        // The arrival default depends on the departure station, so it is chosen second.
        toStation = JieRailStationDAO.getDefaultToStation(queryType, fromStation);
        date = JieDateTools.getTodayString("yyyy/MM/dd");
        time = JieRailQueryDAO.getCurrentQueryTime(queryType);

        setTitle(JieRailQueryTypeDAO.getQueryTypeName(queryType) + "時刻表查詢");
        // TITLES.length + 1 rows: four inputs at 0–3 and the 查詢 row at index 4.
        for (int i = 0; i <= TITLES.length; i++) {
            queryListContent.addItem(i);
        }
        addBodyContent(queryListContent);
    }

    /** A picked station (mode 0, 1), date (2) or time (3). */
    @Override
    protected void returnActivityResult(int mode, Object object) {
        // Modes outside 0–3 change nothing, but the list is still refreshed.
        switch (mode) {
            case 0:
                fromStation = (JieRailStation) object;
                break;
            case 1:
                toStation = (JieRailStation) object;
                break;
            case 2:
                date = (String) object;
                break;
            case 3:
                time = (String) object;
                break;
        }
        queryListContent.refreshAllItems();
    }

    /**
     * Any mode of 3 or above returns the time.
     */
    private String getValue(int mode) {
        switch (mode) {
            case 0:
                return fromStation.name;
            case 1:
                return toStation.name;
            case 2:
                return date;
            default:
                return time;
        }
    }

    private class QueryListContent extends JieUIListContent {

        @Override
        protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            viewHolder.descTextView.setVisibility(View.VISIBLE);
            if (position < TITLES.length) {
                // Icons: rows 0 and 1 show a place, row 2 a date, row 3 a time.
                viewHolder.iconImageView.setImageResource(position < 2 ? R.drawable.ic_place : position == 2 ? R.drawable.ic_date : R.drawable.ic_time);
                viewHolder.iconImageView.setColorFilter(JieColor.cyan);
                viewHolder.titleTextView.setText(TITLES[position]);
                // For THSR, station rows wrap the name, so "台北" shows as "高鐵台北站". Dates and times
                // show as stored.
                viewHolder.descTextView.setText(queryType.equals("THSR") && position < 2 ? "高鐵" + getValue(position) + "站" : getValue(position));
                viewHolder.valueTextView.setText(BUTTONS[position]);
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
            } else {
                viewHolder.iconImageView.setImageResource(R.drawable.ic_train);
                viewHolder.iconImageView.setColorFilter(JieColor.lightGreen);
                viewHolder.titleTextView.setText("查詢列車時刻");
                viewHolder.descTextView.setText(fromStation.name + " → " + toStation.name);
                viewHolder.valueTextView.setText("查詢");
                viewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
            }
        }

        @Override
        protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            if (position < TITLES.length) {
                // Sends queryType, the row index as the mode and the current value. The picked
                // value comes back through returnActivityResult.
                openActivity(JieRailSelectorActivity.class, queryType, position, getValue(position));
            } else {
                // The route is recorded before the train list opens. The final 0 is the
                // goBackMode, unlike the 1 or 2 the booking screen passes for a return leg.
                JieRailQueryDAO.insertQuery(queryType, fromStation, toStation);
                openActivity(JieRailTrainActivity.class, queryType, fromStation, toStation, date, time, 0);
            }
        }
    }
}
