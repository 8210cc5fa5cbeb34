/*
 * Shows the trains between two stations for a query type, date and time read from pass-object
 * slots 0 to 5. One placeholder list page is added at once. After the body content completes, the
 * train DAO query runs and its result is split by label into one tab page per label, with the
 * placeholder reused as the first page. Pages are redrawn when the user switches to them, and a
 * repeat successful query redraws only the visible page. A toolbar item toggles the route as a
 * favourite, and its state is re-read on resume.
 */
package com.evsafen.rail.activity;

import com.evsafen.jierail.content.JieRailTrainListContent;
import com.evsafen.jierail.data.JieRailFavoriteDAO;
import com.evsafen.jierail.data.JieRailTrainDAO;
import com.evsafen.rail.view.JieRailTHSRSearchDiscountFooter;
import com.evsafen.jierail.vo.JieRailFavorite;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.activity.JieUITabActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIStatusFooter;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.HashMap;

public class JieRailTrainActivity extends JieUITabActivity
{
    private String queryType = null;
    private JieUIStatusFooter statusFooter = null;

    private JieRailStation fromStation = null;
    private JieRailStation toStation = null;
    private String date = "";
    private String time = "";
    /**
     * Passed through unchanged to the DAO's label and grouping calls and to every list page.
     */
    private int goBackMode = 0;

    /**
     * Set after the first successful query builds the pages and footer. It decides whether a
     * result builds pages or only refreshes them, whether a failure shows an error page, and
     * whether onResume rechecks the favourite.
     */
    private boolean isInitComplete = false;
    private ArrayList<JieRailTrain> trainList = null;
    /**
     * Index 0 is the placeholder page made in initView, and the rest are added in label order on
     * the first success. The page-change and refresh code treat list index i as pager page i.
     */
    private final ArrayList<JieRailTrainListContent> trainListContentList = new ArrayList<>();
    /**
     * Static, so it outlives any single instance: the last pass object carrying slot 0 is kept and
     * reused when the activity is initialised again without one.
     */
    private static JiePassObject passObjectForSuspendResume = null;

    @Override
    protected void initView(JiePassObject passObject)
    {
        super.initView(passObject);

        if(passObject.contains(0))
        {
            passObjectForSuspendResume = passObject;
        }
        else if(passObjectForSuspendResume != null)
        {
            passObject = passObjectForSuspendResume;
        }

        // When neither the new pass object nor the saved one has slot 0, setup is skipped and the
        // screen stays empty.
        if(checkPassObjectNotNull(passObject.getObject(0)))
        {
            loadInterstitialAd();

            queryType = passObject.getString(0);
            fromStation = (JieRailStation)passObject.getObject(1);
            toStation = (JieRailStation)passObject.getObject(2);
            date = passObject.getString(3);
            time = passObject.getString(4);
            goBackMode = passObject.getInt(5);

            setTitle(fromStation.name + " → " + toStation.name);

            // The placeholder page exists before any data arrives, so loading and error layouts
            // have a page to appear on; its label is replaced by the first real label once data
            // comes in.
            trainListContentList.add(new JieRailTrainListContent());
            trainListContentList.get(0).label = "列車時刻表";
            trainListContentList.get(0).fromStation = fromStation;
            trainListContentList.get(0).toStation = toStation;
            trainListContentList.get(0).goBackMode = goBackMode;
            addBodyContent(trainListContentList.get(0));

            addBodyContentCompleteCallback(new JieCallback()
            {
                @Override
                public void onComplete(Object data, JiePassObject passObject)
                {
                    getTrainList();
                }
            });

            // Pages other than the visible one are not redrawn on refresh, so switching to a page
            // redraws it from its current train list.
            addBodyContentChangePageCallback(new JieCallback()
            {
                @Override
                public void onComplete(Object data, JiePassObject passObject)
                {
                    int index = getInt(data);
                    JieRailTrainListContent trainListContent = trainListContentList.get(index);
                    trainListContent.update();
                }
            });

            // Sets toolbar item 0 to the add or the remove form for this route.
            checkFavorite();
            enableBodyBannerAd();
        }
    }

    /*
     * -----
     * Model
     * -----
     */
    private void getTrainList()
    {
        showLoading();
        JieRailTrainDAO.queryTrainList(queryType, fromStation, toStation, date, time, new JieResponse()
        {
            @Override
            public void onSuccess(Object data, JiePassObject passObject)
            {
                closeLoading();
                trainList = (ArrayList)data;

                if(!isInitComplete)
                {
                    // For example, if the DAO returns three labels, label 0 goes to the existing
                    // placeholder and two new pages are created and added, giving three pages.
                    String[] trainListContentLabelArray = JieRailTrainDAO.getTrainListContentLabelArray(queryType, goBackMode);
                    HashMap<String, ArrayList<JieRailTrain>> trainListContentMap = JieRailTrainDAO.getTrainListContentMap(queryType, trainList, goBackMode);

                    for(int labelIndex=0;labelIndex<trainListContentLabelArray.length;labelIndex++)
                    {
                        String label = trainListContentLabelArray[labelIndex];
                        if(labelIndex == 0)
                        {
                            trainListContentList.get(0).label = label;
                            // A label absent from the map gives that page a null train list.
                            trainListContentList.get(0).trainList = trainListContentMap.get(label);
                            trainListContentList.get(0).update();
                        }
                        else
                        {
                            JieRailTrainListContent trainListContent = new JieRailTrainListContent();
                            trainListContent.label = label;
                            trainListContent.fromStation = fromStation;
                            trainListContent.toStation = toStation;
                            trainListContent.trainList = trainListContentMap.get(label);
                            trainListContent.goBackMode = goBackMode;
                            trainListContentList.add(trainListContent);
                            addBodyContent(trainListContent);
                        }
                    }

                    // Set before addFooter, so the footer is built only on the first success.
                    isInitComplete = true;

                    addFooter();
                }
                else
                {
                    // A repeat result keeps the existing pages and labels and only swaps in each
                    // page's list by label; only the current page is redrawn now.
                    HashMap<String, ArrayList<JieRailTrain>> trainListContentMap = JieRailTrainDAO.getTrainListContentMap(queryType, trainList, goBackMode);

                    for(int i=0;i<trainListContentList.size();i++)
                    {
                        JieRailTrainListContent trainListContent = trainListContentList.get(i);
                        trainListContent.trainList = trainListContentMap.get(trainListContent.label);

                        if(bodyContentViewPager.getCurrentItem() == i)
                        {
                            trainListContent.update();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject)
            {
                closeLoading();
                JiePrint.print(message);

                // A failure after the first load is only logged and leaves the earlier lists in
                // place. A first-load failure replaces the placeholder page with an error layout
                // whose button opens the error report.
                if(!isInitComplete)
                {
                    trainListContentList.get(0).showErrorDefaultLayout(message, "回報錯誤");
                    trainListContentList.get(0).enableDefaultLayoutDescButton(new JieCallback()
                    {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject)
                        {
                            EvsaFenTools.openReport();
                        }
                    });
                }
            }
        });
    }

    /**
     * The extra footer depends on the query type: the high-speed type gets a discount footer given
     * the page list, the TRA type inflates a tips layout into footerLayout, and any other type
     * gets neither. A status footer summarising the query follows in every case.
     */
    private void addFooter()
    {
        if(queryType.equals("THSR"))
        {
            JieRailTHSRSearchDiscountFooter thsrSearchDiscountFooter = new JieRailTHSRSearchDiscountFooter(this);
            thsrSearchDiscountFooter.trainListContentList = trainListContentList;
        }
        else if(queryType.equals("TRA"))
        {
            footerLayout.addView(getLayoutInflater(com.evsafen.rail.R.layout.jie_rail_layout_tips_icon_desc_footer));
        }

        statusFooter = new JieUIStatusFooter(this);
        // Reads as a current-query line: date, then origin → destination, then time followed by a
        // departure suffix.
        statusFooter.valueTextView.setText("目前查詢：" + date + " " + fromStation.name + " → " + toStation.name + " " + time + " 出發");
    }

    @Override
    protected void addToolbarMenu()
    {
        super.addToolbarMenu();
        addToolbarMenu("加入最愛路線", com.evsafen.ui.R.drawable.ic_favorite_border);
    }

    @Override
    public void openHotelSiteActivity(JieLocation location)
    {
        // The location argument is ignored; hotels are searched around the destination station.
        super.openHotelSiteActivity(new JieLocation(toStation.name, toStation.lat, toStation.lng));
    }

    private void checkFavorite()
    {
        // Item 0's title is also what clickToolbarMenu dispatches on, so this keeps click
        // behaviour in step with what the favourite DAO holds.
        if(JieRailFavoriteDAO.contains(new JieRailFavorite(queryType, fromStation, toStation)))
        {
            updateToolbarMenu(0, "取消最愛路線", com.evsafen.ui.R.drawable.ic_favorite);
        }
        else
        {
            updateToolbarMenu(0, "加入最愛路線", com.evsafen.ui.R.drawable.ic_favorite_border);
        }
    }

    @Override
    protected void clickToolbarMenu(int position, String title)
    {
        super.clickToolbarMenu(position, title);

        // Exact title match, so the branch taken follows whichever form checkFavorite or the
        // previous click last set on item 0.
        if(title.equals("加入最愛路線"))
        {
            JieRailFavorite favorite = new JieRailFavorite(queryType, fromStation, toStation);
            JieRailFavoriteDAO.insert(favorite);
            updateToolbarMenu(0, "取消最愛路線", com.evsafen.ui.R.drawable.ic_favorite);
            // The tip's action opens the favourites screen for this query type, after an
            // interstitial ad when one is shown.
            JieTips.show("『" + favorite.fromStationName + " → " + favorite.toStationName + "』\n已加入最愛路線", "查看最愛路線", JieColor.green, new JieCallback()
            {
                @Override
                public void onComplete(Object data, JiePassObject passObject)
                {
                    if(!showInterstitialAd(new JieCallback()
                    {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject)
                        {
                            openActivity(JieRailFavoriteActivity.class, favorite.queryType);
                        }
                    }))
                    {
                        openActivity(JieRailFavoriteActivity.class, favorite.queryType);
                    }
                }
            });
        }
        else if(title.equals("取消最愛路線"))
        {
            JieRailFavorite favorite = new JieRailFavorite(queryType, fromStation, toStation);

            // Nothing is removed and the menu is not changed until the tip's confirm action runs
            // this callback.
            JieTips.show("『" + favorite.fromStationName + " → " + favorite.toStationName + "』\n確定要取消最愛路線嗎？", "取消最愛", JieColor.red, new JieCallback()
            {
                @Override
                public void onComplete(Object data, JiePassObject passObject)
                {
                    JieRailFavoriteDAO.remove(favorite);
                    updateToolbarMenu(0, "加入最愛路線", com.evsafen.ui.R.drawable.ic_favorite_border);

                    // The removal tip appears after the ad when an ad is shown, or at once when
                    // showInterstitialAd returns false.
                    if(!showInterstitialAd(new JieCallback()
                    {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject)
                        {
                            JieTips.show( "已取消最愛路線『" + favorite.fromStationName + " → " + favorite.toStationName + "』", JieColor.orange);
                        }
                    }))
                    {
                        JieTips.show( "已取消最愛路線『" + favorite.fromStationName + " → " + favorite.toStationName + "』", JieColor.orange);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Favourites can change on other screens, so the toolbar is resynced on return; before the
        // first load completes, the check made in initView covers it.
        if(isInitComplete)
        {
            checkFavorite();
        }
    }
}
