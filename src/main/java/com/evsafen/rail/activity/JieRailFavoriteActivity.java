package com.evsafen.rail.activity;

import com.evsafen.jierail.content.JieRailFavoriteListContent;
import com.evsafen.jierail.data.JieRailFavoriteDAO;
import com.evsafen.ui.activity.JieUITabActivity;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

/**
 * The favourite routes (arg: queryType), one tab per railway of the default query type; refreshed
 * when shown again, since the train screen may have added or cancelled one.
 */
public class JieRailFavoriteActivity extends JieUITabActivity {

    private ArrayList<JieRailFavoriteListContent> favoriteListContentList = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("最愛路線");
        favoriteListContentList = JieRailFavoriteDAO.getFavoriteListContentList();
        for (JieRailFavoriteListContent favoriteListContent : favoriteListContentList) {
            addBodyContent(favoriteListContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (JieRailFavoriteListContent favoriteListContent : JieRailFavoriteDAO.updateFavoriteList(favoriteListContentList)) {
            favoriteListContent.update();
        }
    }
}
