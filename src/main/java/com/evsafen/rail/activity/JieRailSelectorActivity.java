package com.evsafen.rail.activity;

import com.evsafen.rail.content.JieRailSelectorListContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

/**
 * Picks a station (mode 0 departure, 1 arrival; a city first for TRA), a date (2) or a time (3)
 * and hands it back with returnActivity(mode, value). Args: queryType, mode, the current value,
 * then the city code (modes 0, 1) or the first date (mode 2).
 */
public class JieRailSelectorActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        JieRailSelectorListContent selectorListContent = new JieRailSelectorListContent();
        selectorListContent.queryType = passObject.getString(0);
        selectorListContent.mode = passObject.getInt(1);
        selectorListContent.currentSelectedData = passObject.getString(2);
        if (selectorListContent.mode == 2) {
            selectorListContent.startDate = passObject.getString(3);
        } else {
            selectorListContent.cityCode = passObject.getString(3);
        }
        addBodyContent(selectorListContent);
    }
}
