/*
 * Shows the results of a train timetable query as a list and turns a tap on a row's booking label
 * into the right follow-up action. The caller assigns trainList, the two stations and goBackMode;
 * update() then picks a loading, empty or filled state, and setItemViewHolder fills each row from
 * one JieRailTrain. A tap on the booking label goes to clickOrderTicket, which switches on the
 * train's orderStatus text. For a bookable train it builds a choice menu, and openOrderTicket
 * matches the chosen entry's text to open booking, seat-query or hotel screens, or to add a
 * fast-booking entry through addFast. A tap elsewhere on the row always opens the train detail
 * screen.
 */
package com.evsafen.jierail.content;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.jierail.R;
import com.evsafen.rail.activity.JieRailBookingActivity;
import com.evsafen.rail.activity.JieRailFastActivity;
import com.evsafen.rail.activity.JieRailOrderActivity;
import com.evsafen.rail.activity.JieRailTrainDetailActivity;
import com.evsafen.jierail.data.JieRailFastDAO;
import com.evsafen.jierail.data.tra.JieRailTrainTRADAO;
import com.evsafen.jierail.vo.JieRailFast;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * List content whose rows are built from the layout given by getItemViewSource; the base class
 * calls the overridden binding and click hooks.
 */
public class JieRailTrainListContent extends JieUIListContent {

    /**
     * Three states drive update(): null means the query has not returned yet, empty means no
     * trains were found, and any other list is shown row by row.
     */
    public ArrayList<JieRailTrain> trainList = null;
    /**
     * Passed with each train to the booking, detail and order screens; toStation.name also labels
     * the hotel menu entry, so it must be set before a bookable row is tapped.
     */
    public JieRailStation fromStation = null;
    public JieRailStation toStation = null;

    /**
     * 0 means the list is used for booking and shows the action menu; any other value makes a
     * bookable tap hand the train back to the calling activity instead.
     */
    public int goBackMode = 0;

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_rail_layout_list_train;
    }

    @Override
    protected void initView(View baseView) {
        super.initView(baseView);

        // Calling update here shows any trainList assigned before the view existed; update itself
        // does nothing until isInitView is true, so the caller can also call it again after the
        // query finishes.
        update();
    }

    public void update() {
        if (isInitView) {
            // A null list shows the default layout with a "please wait" message while the query is
            // still pending.
            if (trainList == null) {
                updateDefaultLayout(R.drawable.ic_train, "正在查詢時刻表中", "請稍候");
                showDefaultLayout();
            }
            else if (trainList.size() > 0) {
                // The default layout is hidden before the rows are filled so it does not cover the
                // list.
                hideDefaultLayout();
                updateAllItems(trainList);
            }
            else {
                // An empty result shows a "no trains" message whose button closes this activity,
                // returning the user to the previous screen to change the time.
                showDefaultLayout();
                updateDefaultLayout(R.drawable.ic_train, "查無列車班次\n(請調整時間再試)", "重新查詢");
                enableDefaultLayoutDescButton(new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        activity.finish();
                    }
                });
            }
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder itemViewHolder, final int position) {
        // Sets every view on each bind, including ones that may be empty, so no value from an
        // earlier train stays in a reused row.
        final JieRailTrain train = (JieRailTrain)getItem(position);

        itemViewHolder.tagTextView.setVisibility(View.VISIBLE);
        itemViewHolder.tagTextView.setBackgroundColor(Color.TRANSPARENT);
        // With code "123" and line "X" the tag reads "123 (X)"; an empty line shows the code
        // alone.
        if (train.line.equals("")) {
            itemViewHolder.tagTextView.setText(train.code);
        }
        else {
            itemViewHolder.tagTextView.setText(train.code + " (" + train.line + ")");
        }
        itemViewHolder.iconImageView.setImageResource(R.drawable.ic_train);
        // The train's colour tints both the icon and the type label so each train type is
        // recognisable by colour.
        itemViewHolder.iconImageView.setColorFilter(train.color);

        TextView typeTextView = itemViewHolder.iconLayout.findViewById(R.id.typeTextView);
        typeTextView.setText(train.type);
        typeTextView.setTextColor(train.color);

        TextView pathTextView = itemViewHolder.iconLayout.findViewById(R.id.pathTextView);
        pathTextView.setText(train.path);

        TextView priceTextView = itemViewHolder.textLayout.findViewById(R.id.priceTextView);
        // Only a numeric price is shown, so "1490" becomes "$1490元" and any other text leaves the
        // field blank.
        if (JieObjectTools.isNumeric(train.price)) {
            priceTextView.setText("$" + train.price + "元");
        }
        else {
            priceTextView.setText("");
        }
        // The green default is set before the status check, so only the last status branch below
        // can override it, and it is restored on every bind.
        priceTextView.setTextColor(JieColor.greenDark);

        TextView statusTextView = itemViewHolder.textLayout.findViewById(R.id.statusTextView);
        // The checks run in order: an exact "準點" gets light green, text containing "誤點" red, text
        // containing "無" gray, and any other non-empty status pink; an empty status clears the
        // label.
        if (!train.status.equals("")) {
            statusTextView.setText("  " + train.status + "  ");

            if (train.status.equals("準點")) {
                statusTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), JieColor.lightGreen));
            }
            else if (train.status.contains("誤點")) {
                statusTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), JieColor.red));
            }
            else if (train.status.contains("無")) {
                statusTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), JieColor.gray));
            }
            else {
                statusTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), JieColor.pink));

                // Only this unmatched-status case also turns the price pink, so the price colour
                // follows the status badge.
                priceTextView.setTextColor(JieColor.pink);
            }
        }
        else {
            statusTextView.setText("");
        }

        TextView departureAndArrivalTimeTextView = itemViewHolder.textLayout.findViewById(R.id.departureAndArrivalTimeTextView);
        departureAndArrivalTimeTextView.setText(train.departureTime + " → " + train.arrivalTime);

        TextView timeTextView = itemViewHolder.textLayout.findViewById(R.id.timeTextView);
        timeTextView.setText(train.time);

        itemViewHolder.valueTextView.setText(train.orderStatus);

        // These are the same orderStatus strings that clickOrderTicket switches on, so the badge
        // colour matches the action a tap will take; any other text gets light gray.
        switch (train.orderStatus) {
            case "按此訂票":
                itemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
                break;
            case "已截止訂票":
                itemViewHolder.setValueTextViewBackgroundColor(JieColor.red);
                break;
            case "未開放訂票":
                itemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
                break;
            default:
                itemViewHolder.setValueTextViewBackgroundColor(JieColor.grayLight);
                break;
        }

        // Only the booking label goes to clickOrderTicket; taps elsewhere on the row reach
        // clickItemViewHolder.
        addClickListener(itemViewHolder.valueTextView, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                clickOrderTicket(position);
            }
        });


        ImageView tipsIconImageView1 = itemViewHolder.textLayout.findViewById(R.id.tipsIconImageView1);
        ImageView tipsIconImageView2 = itemViewHolder.textLayout.findViewById(R.id.tipsIconImageView2);
        ImageView tipsIconImageView3 = itemViewHolder.textLayout.findViewById(R.id.tipsIconImageView3);
        ImageView tipsIconImageView4 = itemViewHolder.textLayout.findViewById(R.id.tipsIconImageView4);
        ImageView tipsIconImageView5 = itemViewHolder.textLayout.findViewById(R.id.tipsIconImageView5);
        ImageView tipsIconImageView6 = itemViewHolder.textLayout.findViewById(R.id.tipsIconImageView6);
        // All six icon slots are cleared first so that slots without an entry for this train end
        // up blank.
        tipsIconImageView1.setImageResource(0);
        tipsIconImageView2.setImageResource(0);
        tipsIconImageView3.setImageResource(0);
        tipsIconImageView4.setImageResource(0);
        tipsIconImageView5.setImageResource(0);
        tipsIconImageView6.setImageResource(0);
        tipsIconImageView1.setBackgroundColor(Color.TRANSPARENT);
        tipsIconImageView2.setBackgroundColor(Color.TRANSPARENT);
        tipsIconImageView3.setBackgroundColor(Color.TRANSPARENT);
        tipsIconImageView4.setBackgroundColor(Color.TRANSPARENT);
        tipsIconImageView5.setBackgroundColor(Color.TRANSPARENT);
        tipsIconImageView6.setBackgroundColor(Color.TRANSPARENT);
        // Icons are read only from comma-separated text, so a single name with no comma shows
        // nothing. For "a,,b" the split gives ["a","","b"]: slot 1 gets a, slot 2 stays blank and
        // slot 3 gets b. Entries after the sixth are ignored.
        if (train.tipsIcons.contains(",")) {
            String[] items = train.tipsIcons.split(",");
            for (int i = 0; i < items.length; i++) {
                String value = items[i];
                if (!value.equals("")) {
                    if (i == 0) {
                        tipsIconImageView1.setImageResource(JieResource.getDrawableByName(value));
                        tipsIconImageView1.setBackgroundColor(JieRailTrainTRADAO.getTipsIconColor(value));
                    } else if (i == 1) {
                        tipsIconImageView2.setImageResource(JieResource.getDrawableByName(value));
                        tipsIconImageView2.setBackgroundColor(JieRailTrainTRADAO.getTipsIconColor(value));
                    } else if (i == 2) {
                        tipsIconImageView3.setImageResource(JieResource.getDrawableByName(value));
                        tipsIconImageView3.setBackgroundColor(JieRailTrainTRADAO.getTipsIconColor(value));
                    } else if (i == 3) {
                        tipsIconImageView4.setImageResource(JieResource.getDrawableByName(value));
                        tipsIconImageView4.setBackgroundColor(JieRailTrainTRADAO.getTipsIconColor(value));
                    } else if (i == 4) {
                        tipsIconImageView5.setImageResource(JieResource.getDrawableByName(value));
                        tipsIconImageView5.setBackgroundColor(JieRailTrainTRADAO.getTipsIconColor(value));
                    } else if (i == 5) {
                        tipsIconImageView6.setImageResource(JieResource.getDrawableByName(value));
                        tipsIconImageView6.setBackgroundColor(JieRailTrainTRADAO.getTipsIconColor(value));
                    }
                }
            }
        }

        TextView tipsTextView = itemViewHolder.textLayout.findViewById(R.id.tipsTextView);
        tipsTextView.setText(train.tips);

        // Tips of up to 20 characters use size 14, and longer ones drop to 10 to fit the row.
        if (train.tips.length() <= 20) {
            JieTextViewTools.setSize(tipsTextView, 14);
        }
        else {
            JieTextViewTools.setSize(tipsTextView, 10);
        }
    }

    /**
     * Chooses the action from the train's orderStatus text; statuses not listed fall to the
     * default and open the detail screen.
     */
    protected void clickOrderTicket(int position) {
        final JieRailTrain train = (JieRailTrain)getItem(position);
        switch (train.orderStatus) {
            case "按此訂票": {
                // In booking mode a menu is built; in any other mode the train goes back to the
                // caller.
                if (goBackMode == 0) {
                    final ArrayList<String> itemsList = new ArrayList<>();

                    // High-speed trains get the pass and official-site entries, "TRA" trains get
                    // one-way, return and remaining-seat entries, and any other queryType gets
                    // neither set.
                    if (train.queryType.equals("THSR")) {
                        itemsList.add("訂高鐵國旅聯票75折(AD)");
                        itemsList.add("前往高鐵官網訂票");
                    } else if (train.queryType.equals("TRA")) {
                        itemsList.add("訂單程車票");
                        itemsList.add("訂來回車票");
                        itemsList.add("查詢剩餘座位");
                    }

                    // The fast-booking entry is built once, used both to check whether the menu
                    // should offer it and later by addFast if that entry is chosen.
                    final JieRailFast fast = new JieRailFast("訂單程車票", fromStation, toStation, train, null);
                    if (!JieRailFastDAO.contains(fast) && !train.queryType.equals("THSR")) {
                        itemsList.add("加入搶票快手");
                    }

                    // The hotel entry is always added last, so even a train of another queryType
                    // gets a one-item menu.
                    itemsList.add("預訂" + toStation.name + "住宿");

                    JieAlert.showItems("請選擇", JieArrayListTools.listToStringArray(itemsList), new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            // The same itemsList is passed on so the index the alert returns maps
                            // back to the entry text.
                            openOrderTicket(result, itemsList, train, fast);
                        }
                    });
                }
                else {
                    // Result code 0 and the train are returned to the activity that opened this
                    // list.
                    activity.returnActivity(0, train);
                }
            }
            break;
            case "未開放訂票": {
                // The third button, offered only when this trip is not already saved, adds it to
                // the fast-booking list; any other answer only shows an interstitial ad.
                JieAlert.show(
                        "開放預訂時間",
                        "乘車前四週（二十八天）開始預訂，即週一可預訂至四週之後的週一期間內之乘車票，但每逢週五可多預訂二天至四週後之週日乘車票（即逢週五可預訂至四週後之週五、六、日之乘車票）。",
                        JieRailFastDAO.contains(new JieRailFast("訂單程車票", fromStation, toStation, train, null)) ? null : "預先加入搶票快手", "我知道了",
                        new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                // Answer index 0 is taken as the add button; every other answer
                                // shows the ad.
                                if (activity.getInt(result.toString()) == 0) {
                                    JieRailFast fast = new JieRailFast("訂單程車票", fromStation, toStation, train, null);
                                    addFast(fast);
                                }
                                else {
                                    activity.showInterstitialAd();
                                }
                            }
                        });
            }
            break;
            case "已截止訂票": {
                // Booking has closed for this train, so the only action is to acknowledge the
                // alert, followed by an ad.
                JieAlert.show(
                        "已截止訂票",
                        "請於乘車當日開車一小時前預訂車票。",
                        null, "我知道了", new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                activity.showInterstitialAd();
                            }
                        });
            }
            break;
            case "自由座位":
                // A high-speed train with free seating and non-empty tips shows the tips in an
                // alert; without tips, or for other queryTypes, the detail screen opens instead.
                if (train.queryType.equals("THSR") && !train.tips.equals("")) {
                    JieAlert.show(
                            "自由座位",
                            train.tips,
                            "", "我知道了",
                            new JieCallback() {
                                @Override
                                public void onComplete(Object result, JiePassObject passObject) {
                                    activity.showInterstitialAd();
                                }
                            });
                }
                else {
                    openTrainDetail(train);
                }
                break;
            default:
                openTrainDetail(train);
                break;
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder itemViewHolder, int position) {
        // A tap anywhere on the row other than the booking label always opens the detail screen,
        // whatever the order status.
        JieRailTrain train = (JieRailTrain)getItem(position);
        openTrainDetail(train);
    }

    private void openOrderTicket(Object optionIndex, final ArrayList<String> itemsList, final JieRailTrain train, final JieRailFast fast) {
        // The returned index selects from itemsList; -1 is treated as no choice and only shows an
        // ad.
        int optionIndexInt = activity.getInt(optionIndex.toString());
        if (optionIndexInt != -1) {
            final String item = itemsList.get(optionIndexInt);
            // Entries are matched with contains in this order, so "訂單程車票(標準座)" takes the first
            // branch. "訂單程優惠車票(大學生/敬老/愛心)" does not contain "訂單程車票" and reaches the discounted
            // one-way branch instead.
            if (item.contains("訂單程車票")) {
                openActivity(JieRailBookingActivity.class, "訂單程車票", train, fromStation, toStation);
            } else if (item.contains("訂來回車票")) {
                openActivity(JieRailBookingActivity.class, "訂來回車票", train, fromStation, toStation);
            } else if (item.contains("訂單程優惠車票(大學生/敬老/愛心)")) {
                openActivity(JieRailBookingActivity.class, "訂單程車票", train, fromStation, toStation, "預訂優惠車票");
            } else if (item.contains("訂來回優惠車票(大學生/敬老/愛心)")) {
                openActivity(JieRailBookingActivity.class, "訂來回車票", train, fromStation, toStation, "預訂優惠車票");
            } else if (item.contains("訂高鐵國旅聯票")) {
                EvsaFenTools.openURL("https://affiliate.klook.com/redirect?aid=YOUR_AFFILIATE_ID&aff_adid=YOUR_AFFILIATE_AD_ID&k_site=https%3A%2F%2Fwww.klook.com%2Fzh-TW%2Frails-24%2F1014-taiwan%2F", true);
            } else if (item.contains("訂標準車廂車票")) {
                // Setting train.type changes the shared train object before the submenu opens, so
                // the chosen seat class travels with it to the booking screen. The submenu calls
                // this method again with its own list.
                train.type = "標準座";

                final ArrayList<String> subItemsList = new ArrayList<>();
                subItemsList.add("訂單程車票(標準座)");
                subItemsList.add("訂來回車票(標準座)");
                subItemsList.add("訂高鐵國旅聯票75折(AD)");
                subItemsList.add("預訂" + toStation.name + "住宿");
                JieAlert.showItems("請選擇", JieArrayListTools.listToStringArray(subItemsList), new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        openOrderTicket(result, subItemsList, train, fast);
                    }
                });
            } else if (item.contains("訂商務車廂車票")) {
                train.type = "商務座";

                final ArrayList<String> subItemsList = new ArrayList<>();
                subItemsList.add("訂單程車票(商務座)");
                subItemsList.add("訂來回車票(商務座)");
                subItemsList.add("訂高鐵國旅聯票75折(AD)");
                subItemsList.add("預訂" + toStation.name + "住宿");
                JieAlert.showItems("請選擇", JieArrayListTools.listToStringArray(subItemsList), new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        openOrderTicket(result, subItemsList, train, fast);
                    }
                });
            } else if (item.contains("訂優惠車票(大學生/敬老/愛心)")) {
                train.type = "標準座";

                final ArrayList<String> subItemsList = new ArrayList<>();
                subItemsList.add("訂單程優惠車票(大學生/敬老/愛心)");
                subItemsList.add("訂來回優惠車票(大學生/敬老/愛心)");
                subItemsList.add("訂高鐵國旅聯票75折(AD)");
                subItemsList.add("預訂" + toStation.name + "住宿");
                JieAlert.showItems("請選擇", JieArrayListTools.listToStringArray(subItemsList), new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        openOrderTicket(result, subItemsList, train, fast);
                    }
                });
            } else if (item.contains("前往高鐵官網訂票")) {
                // Button index 1 opens the high-speed rail booking site in a browser; the other
                // button shows an ad.
                JieAlert.show(
                        "提醒您",
                        "由於高鐵官網訂票系統更新，目前暫時無法使用App內部訂票功能，"
                                + "目前我們正在緊急搶修中..." + "請耐心等待新版更新，"
                                + "造成不便敬請見諒！",
                        "取消", "前往高鐵官網訂票",
                        new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                if (activity.getInt(result) == 1) {
                                    EvsaFenTools.openURL("https://irs.thsrc.com.tw/IMINT/", true);
                                } else {
                                    activity.showInterstitialAd();
                                }
                            }
                        });
            } else if (item.contains("查詢剩餘座位")) {
                // Remaining-seat queries open only when the app's version code reaches the
                // threshold held in JieRailTrainTRADAO; below it, an alert offers a problem report
                // on button index 1.
                if (EvsaFenTools.getAppVersionCode() < JieRailTrainTRADAO.enableSpecialQueryTrainTRA) {
                    JieAlert.show(
                            "暫時不開放查詢",
                            "剩餘座位查詢系統目前正在維護升級中..."
                                    + "請稍待新版本更新，感謝您支持與愛用！",
                            "返回", "回報問題",
                            new JieCallback() {
                                @Override
                                public void onComplete(Object result, JiePassObject passObject) {
                                    if (activity.getInt(result) == 1) {
                                        EvsaFenTools.openReport();
                                    }
                                }
                            });
                }
                else {
                    // The seat query reuses the order screen with a "查詢剩餘座位" order that carries no
                    // passenger data and zero counts.
                    JieRailOrder order = new JieRailOrder("查詢剩餘座位", fromStation, toStation, train, null, "", "", 0, 0);
                    openActivity(JieRailOrderActivity.class, order);
                }
            } else if (item.contains("查詢早鳥優惠")) {
                checkEarlyDiscountDay(train);
            } else if (item.contains("加入搶票快手")) {
                // Uses the entry built in clickOrderTicket, which the menu offered only because it
                // was not yet saved.
                addFast(fast);
            } else if (item.contains("住宿")) {
                // Opens the hotel screen with a null argument.
                activity.openHotelSiteActivity(null);
            }
        }
        else {
            activity.showInterstitialAd();
        }
    }

    protected void addFast(final JieRailFast fast) {
        // The entry is stored before the tip appears, so the fast-booking screen opened from the
        // tip already lists it.
        JieRailFastDAO.insert(fast);

        JieTips.show("已加入搶票快手", "查看搶票快手", JieColor.green, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // When showInterstitialAd returns true, the fast-booking screen opens in its
                // callback after the ad. When it returns false, the screen opens at once, so
                // either way it opens exactly once.
                if (!activity.showInterstitialAd(new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        openActivity(JieRailFastActivity.class, fast.queryType);
                    }
                })) {
                    openActivity(JieRailFastActivity.class, fast.queryType);
                }
            }
        });
    }

    private void checkEarlyDiscountDay(JieRailTrain train) {
        // minDate is the date four days after today in "yyyy/MM/dd" form, the same pattern used to
        // compare it with train.date.
        String minDate = JieDateTools.getDateFromToday(4, "yyyy/MM/dd");
        // A train date equal to or later than minDate opens the early-discount query; an earlier
        // date shows why the offer has passed and gives the earliest date that still qualifies.
        if (JieDateTools.compareDate(train.date, minDate, "yyyy/MM/dd") >= 0) {
            openActivity(JieRailBookingActivity.class, "查詢早鳥優惠", train, fromStation, toStation);
        }
        else {
            JieAlert.show(
                    "早鳥優惠時段已過",
                    "請於乘車日（含）前5日提早預訂，"
                            + "最早可預訂時間：" + minDate + "。"
                            + "\n\n"
                            + "提醒您：" + "愈早訂位者，愈有機會訂得65折優惠車票。65折銷售完畢即改發售8折，"
                            + "8折銷售完畢即改發售9折，9折銷售完畢即提前截止並改發售原價車票。",
                    null, "我知道了",
                    new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            activity.showInterstitialAd();
                        }
                    });
        }
    }

    private void openTrainDetail(JieRailTrain train) {
        // Every detail-screen path uses this method, so the train always arrives together with
        // both stations.
        openActivity(JieRailTrainDetailActivity.class, train, fromStation, toStation);
    }

}
