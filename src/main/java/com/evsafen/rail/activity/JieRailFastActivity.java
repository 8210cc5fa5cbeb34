/*
 * Shows the fast-booking entries as tabs. initView asks JieRailFastDAO for the list contents, adds
 * each one as a page and keeps the list. onResume hands that kept list to
 * JieRailFastDAO.updateFastList and calls update on each content it returns.
 */
package com.evsafen.rail.activity;

import com.evsafen.jierail.content.JieRailFastListContent;
import com.evsafen.jierail.data.JieRailFastDAO;
import com.evsafen.ui.activity.JieUITabActivity;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

/**
 * The fast-booking (搶票快手) entries (arg: queryType), one tab per railway of the default query
 * type; refreshed when shown again.
 */
public class JieRailFastActivity extends JieUITabActivity {

    private ArrayList<JieRailFastListContent> fastListContentList = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("搶票快手");
        fastListContentList = JieRailFastDAO.getFastListContentList();
        for (JieRailFastListContent fastListContent : fastListContentList) {
            addBodyContent(fastListContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (JieRailFastListContent fastListContent : JieRailFastDAO.updateFastList(fastListContentList)) {
            fastListContent.update();
        }
    }
}
