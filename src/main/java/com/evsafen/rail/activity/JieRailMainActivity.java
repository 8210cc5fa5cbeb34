/*
 * Starts the app on the query screen. Before the inherited setup runs, it sets the shared default
 * query type from a string resource. It adds three toolbar entries after the inherited ones.
 * Clicks are matched by title, and the favourite and fast-booking screens receive the current
 * queryType.
 */
package com.evsafen.rail.activity;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailQueryTypeDAO;
import com.evsafen.ui.util.JiePassObject;

/**
 * The start: the query screen of the app's railway (R.string.defaultQueryType), with menus to the
 * ticket records, the favourite routes and the fast-booking list.
 */
public class JieRailMainActivity extends JieRailQueryActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        // This must come before super.initView, which falls back to defaultQueryType when no
        // argument is passed.
        JieRailQueryTypeDAO.defaultQueryType = getString(R.string.defaultQueryType);
        super.initView(passObject);
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("訂票紀錄", R.drawable.ic_label);
        addToolbarMenu("最愛路線", R.drawable.ic_favorite);
        addToolbarMenu("搶票快手", R.drawable.ic_flash);
    }

    @Override
    protected void clickToolbarMenu(int position, String title) {
        super.clickToolbarMenu(position, title);
        // Titles not listed here do nothing more once the parent has handled them.
        switch (title) {
            case "訂票紀錄":
                openActivity(JieRailTicketActivity.class);
                break;
            case "最愛路線":
                openActivity(JieRailFavoriteActivity.class, queryType);
                break;
            case "搶票快手":
                openActivity(JieRailFastActivity.class, queryType);
                break;
        }
    }
}
