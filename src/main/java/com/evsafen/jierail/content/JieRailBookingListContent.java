/*
 * Builds a rail booking form as a list of rows, each stored as an integer kind code. setData picks
 * which rows appear from goTrain.queryType ("THSR" or "TRA") and orderMode, and setItemViewHolder
 * draws each row from the public fields the caller sets before the view is built. Text watchers,
 * pickers and checkbox clicks write the user's choices back into those fields, so a redraw through
 * update shows the latest values. The next-step button runs checkNext, which validates the return
 * train, id and phone as the mode needs and offers to save the user. sendNext then packs all the
 * fields into a JieRailOrder and opens the matching activity.
 */
package com.evsafen.jierail.content;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.jierail.R;
import com.evsafen.rail.activity.JieRailBookingDiscountTicketCountActivity;
import com.evsafen.rail.activity.JieRailOrderActivity;
import com.evsafen.rail.activity.JieRailSelectorActivity;
import com.evsafen.rail.activity.JieRailTrainDetailActivity;
import com.evsafen.rail.activity.JieRailUserActivity;
import com.evsafen.jierail.data.JieRailUserDAO;
import com.evsafen.jierail.data.thsr.JieRailEarlyDiscountTHSRDAO;
import com.evsafen.jierail.data.thsr.JieRailOrderTHSRDAO;
import com.evsafen.jierail.data.tra.JieRailAvailableTRADAO;
import com.evsafen.jierail.data.tra.JieRailOrderTRADAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.jierail.vo.JieRailUser;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * Rows that the user changes write their values straight into this instance's fields. These fields
 * are the only state the validation and order steps read, so every row reads and writes the same
 * object.
 */
public class JieRailBookingListContent extends JieUIListContent {

    public boolean isOrderDiscountTicket = false;  //是否訂優惠票

    protected boolean isOrderBusinessTicket = false;  //是否要訂騰雲座艙

    protected String[] ticketCountItems = null;  //可選擇車票張數陣列

    protected String[] prefSeatItems = null;

    protected EditText inputEditText = null;

    protected RelativeLayout inputButton = null;

    /**
     * Compared against exact strings in setData, setTicketCount, checkNext and
     * setOrderDiscountTicket. A value matching none of them adds no rows in setData, and checkNext
     * does nothing for it.
     */
    public String orderMode = "";  //訂票模式

    /**
     * Must be non-null before initView runs, because setData and almost every row setter read
     * queryType, type, date or departure time from it.
     */
    public JieRailTrain goTrain = null;  //去程車次

    /**
     * Null means no return train has been picked yet. The return-train row and its click handler
     * then show a search prompt instead of train details, and checkBackTrain refuses to continue.
     */
    public JieRailTrain backTrain = null;  //返程車次

    public JieRailStation fromStation = null;  //起站

    public JieRailStation toStation = null;  //終站

    /**
     * Kept uppercase with spaces removed by the id row's watcher. It can also be set directly from
     * the first saved user, so it may differ from the masked text shown in the box.
     */
    public String personId = "";  //身分證字號

    public String phoneNumber = "";  //手機號碼

    /**
     * Starts at 1 and is changed only by the ticket-count picker, which parses the chosen label.
     * For example, "3張" gives 3.
     */
    public int ticketCount = 1;  //車票張數

    /**
     * Index into prefSeatItems, so the picker only sets 0, 1 or 2, and setPrefSeat uses this value
     * to choose the label to show.
     */
    public int prefSeat = 0;  //座位偏好

    /**
     * The codes 100 to 112 are the row kinds passed to addItem and read back through
     * activity.getInt in the bind and click dispatchers. Each code must stay unique, or two kinds
     * would draw the same way.
     */
    private static final int SET_TRAIN_INFO = 100;  //車次資訊

    private static final int SET_GO_TRAIN_INFO = 101;  //去程車次資訊

    private static final int SET_BACK_TRAIN_INFO = 102;  //返程車次資訊

    private static final int SET_PERSON_ID = 103;  //輸入身分證字號

    private static final int SET_PHONE_NUMBER = 104;

    private static final int SET_TICKET_COUNT = 105;

    private static final int SET_PREF_SEAT = 106;

    private static final int SET_AVAILABLE_TICKET_RANGE = 107;  //查詢時段

    private static final int SET_EARLY_DISCOUNT = 108;  //早鳥優惠

    private static final int SET_ORDER_DISCOUNT_TICKET = 109;  //訂優惠票

    private static final int SET_ORDER_BUSINESS_TICKET = 110;  //訂商務車廂

    private static final int SET_ALERT_TIPS = 111;  //提醒文字

    protected static final int SET_NEXT_BUTTON = 112;

    @Override
    protected int getItemViewSource() {
        // Every row kind inflates this one layout. Each setter only shows or hides parts of it,
        // such as the input box and its side button.
        return R.layout.jie_rail_layout_list_input;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Rows are added once, when the view is created. Later changes to orderMode or goTrain do
        // not add or remove rows, only redraw them.
        setData();
    }

    //設置資料
    protected void setData() {
        // Checks the app version code first. Below the DAO's threshold the blocking alert is
        // shown, but the rows are still added behind it.
        if (goTrain.queryType.equals("THSR")) {  //高鐵
            if (EvsaFenTools.getAppVersionCode() < JieRailOrderTHSRDAO.enableOrderTicketTHSR) {
                showDisableOrderTicketMessage();
            }
            // The order of addItem calls is the order of rows on screen. Each mode ends with the
            // next button, and for TRA the alert tips row comes after it.
            switch (orderMode) {
                case "查詢早鳥優惠":
                    addItem(SET_EARLY_DISCOUNT);
                    addItem(SET_PERSON_ID);
                    addItem(SET_PHONE_NUMBER);
                    addItem(SET_TICKET_COUNT);
                    addItem(SET_PREF_SEAT);
                    addItem(SET_ORDER_DISCOUNT_TICKET);
                    addItem(SET_NEXT_BUTTON);
                    break;
                case "訂單程車票":
                    addItem(SET_TRAIN_INFO);
                    addItem(SET_PERSON_ID);
                    addItem(SET_PHONE_NUMBER);
                    addItem(SET_TICKET_COUNT);
                    addItem(SET_PREF_SEAT);
                    addItem(SET_ORDER_DISCOUNT_TICKET);
                    addItem(SET_NEXT_BUTTON);
                    break;
                case "訂來回車票":
                    addItem(SET_GO_TRAIN_INFO);
                    addItem(SET_BACK_TRAIN_INFO);
                    addItem(SET_PERSON_ID);
                    addItem(SET_PHONE_NUMBER);
                    addItem(SET_TICKET_COUNT);
                    addItem(SET_PREF_SEAT);
                    addItem(SET_ORDER_DISCOUNT_TICKET);
                    addItem(SET_NEXT_BUTTON);
                    break;
            }
        } else if (goTrain.queryType.equals("TRA")) { //台鐵
            if (EvsaFenTools.getAppVersionCode() < JieRailOrderTRADAO.enableOrderTicketTRA) {
                showDisableOrderTicketMessage();
            }
            switch (orderMode) {
                case "查詢剩餘座位":
                    addItem(SET_AVAILABLE_TICKET_RANGE);
                    addItem(SET_NEXT_BUTTON);
                    addItem(SET_ALERT_TIPS);
                    break;
                case "訂單程車票":
                    addItem(SET_TRAIN_INFO);
                    addItem(SET_PERSON_ID);
                    addItem(SET_TICKET_COUNT);
                    addItem(SET_PREF_SEAT);
                    // The business-cabin checkbox is offered only for TRA one-way trips whose
                    // train type text contains "(3000)". Round trips never get it.
                    if (goTrain.type.contains("(3000)")) {
                        addItem(SET_ORDER_BUSINESS_TICKET);
                    }
                    addItem(SET_NEXT_BUTTON);
                    addItem(SET_ALERT_TIPS);
                    break;
                case "訂來回車票":
                    addItem(SET_GO_TRAIN_INFO);
                    addItem(SET_BACK_TRAIN_INFO);
                    addItem(SET_PERSON_ID);
                    addItem(SET_TICKET_COUNT);
                    addItem(SET_PREF_SEAT);
                    addItem(SET_NEXT_BUTTON);
                    addItem(SET_ALERT_TIPS);
                    break;
            }
        }
    }

    //更新畫面
    public void update() {
        // Redraws every row, so each setter rereads the current fields. The masked id and phone of
        // the first saved user are written back into the fields on each redraw.
        refreshAllItems();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int index) {
        // Row views are reused, so every row is reset to this baseline and each setter shows only
        // what it needs. The two fields hold the views of the row bound most recently. The setters
        // take them as final parameters so their listeners keep their own row's views. The text
        // watcher that a row left on the box is dropped first, so neither the reset nor another
        // row's text reaches that row's field.
        inputEditText = listItemViewHolder.itemLayout.findViewById(R.id.inputEiteText);
        inputEditText.removeTextChangedListener((TextWatcher) inputEditText.getTag());
        inputEditText.setText("");
        inputEditText.setVisibility(View.GONE);
        inputButton = listItemViewHolder.itemLayout.findViewById(R.id.inputButton);
        inputButton.setVisibility(View.GONE);
        listItemViewHolder.iconImageView.setImageResource(0);
        listItemViewHolder.iconImageLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listItemViewHolder.iconLayout.getLayoutParams();
        params.width = EvsaFenTools.dpToPx(56);
        listItemViewHolder.iconLayout.setLayoutParams(params);
        listItemViewHolder.titleTextView.setVisibility(View.VISIBLE);
        listItemViewHolder.descTextView.setVisibility(View.GONE);
        listItemViewHolder.descTextView.setTextColor(0xFF607D8B);
        listItemViewHolder.valueTextView.setVisibility(View.GONE);
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
        listItemViewHolder.lineLayout.setVisibility(View.VISIBLE);
        // Dispatches on the row's kind code after the reset above. The train rows share one setter
        // and pass their own code so it can choose the go or return text.
        switch (activity.getInt(getItem(index))) {
            case SET_TRAIN_INFO:
                setTrainInfo(listItemViewHolder, SET_TRAIN_INFO);
                break;
            case SET_GO_TRAIN_INFO:
                setTrainInfo(listItemViewHolder, SET_GO_TRAIN_INFO);
                break;
            case SET_BACK_TRAIN_INFO:
                setTrainInfo(listItemViewHolder, SET_BACK_TRAIN_INFO);
                break;
            case SET_PERSON_ID:
                setPersonId(listItemViewHolder, inputEditText, inputButton);
                break;
            case SET_PHONE_NUMBER:
                setPhoneNumber(listItemViewHolder, inputEditText);
                break;
            case SET_TICKET_COUNT:
                setTicketCount(listItemViewHolder, inputEditText, inputButton);
                break;
            case SET_PREF_SEAT:
                setPrefSeat(listItemViewHolder, inputEditText, inputButton);
                break;
            case SET_AVAILABLE_TICKET_RANGE:
                setAvailableTicketQueryRange(listItemViewHolder);
                break;
            case SET_EARLY_DISCOUNT:
                setEarlyDiscount(listItemViewHolder);
                break;
            case SET_ORDER_DISCOUNT_TICKET:
                setOrderDiscountTicket(listItemViewHolder);
                break;
            case SET_ORDER_BUSINESS_TICKET:
                setOrderBusinessTicket(listItemViewHolder);
                break;
            case SET_ALERT_TIPS:
                setAlertTips(listItemViewHolder);
                break;
            case SET_NEXT_BUTTON:
                setNextButton(listItemViewHolder);
                break;
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int index) {
        // Only the two checkbox rows and the train rows react to a tap on the whole row. The input
        // rows react through their side buttons and text boxes, and the next button through its
        // own listener.
        switch (activity.getInt(getItem(index))) {
            case SET_ORDER_DISCOUNT_TICKET:
                checkOrderDiscountTicket(listItemViewHolder);
                break;
            case SET_ORDER_BUSINESS_TICKET:
                checkOrderBusinessTicket(listItemViewHolder);
                break;
            case SET_TRAIN_INFO:
            case SET_GO_TRAIN_INFO:
                // The single-trip row and the outbound row both open the outbound train's details,
                // with the stations in booking order.
                openActivity(JieRailTrainDetailActivity.class, goTrain, fromStation, toStation);
                break;
            case SET_BACK_TRAIN_INFO:
                if (backTrain == null) {
                    // With no return train chosen, opens the selector with the query type, the
                    // value 2, today's date and the outbound date.
                    openActivity(JieRailSelectorActivity.class, goTrain.queryType, 2,
                            JieDateTools.getTodayString("yyyy/MM/dd"), goTrain.date);
                } else {
                    // The stations are passed swapped, because the return train runs from
                    // toStation back to fromStation.
                    openActivity(JieRailTrainDetailActivity.class, backTrain, toStation, fromStation);
                }
                break;
        }
    }

    //取得可選擇車票數陣列
    protected String[] getTicketCountItemsArray(int from, int to) {
        // Builds labels for every count from from to to, both ends included. For example, (1, 3)
        // gives "1張", "2張", "3張", and from greater than to gives an empty array.
        ArrayList<String> itemsList = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            itemsList.add(i + "張");
        }
        return JieArrayListTools.listToStringArray(itemsList);
    }

    //設置車次資訊
    private void setTrainInfo(JieUIListItemViewHolder listItemViewHolder, int value) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_train);
        // All three branches set the same icon first and differ only in the color, the title
        // prefix and which train they read.
        switch (value) {
            case SET_TRAIN_INFO:
                listItemViewHolder.iconImageView.setColorFilter(goTrain.color);
                listItemViewHolder.titleTextView.setText("車次 ► " + goTrain.code + "次 " + goTrain.type);
                listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
                listItemViewHolder.descTextView.setText("搭乘時間：" + goTrain.date + " " + goTrain.departureTime);
                listItemViewHolder.arrowImageView.setVisibility(View.VISIBLE);
                break;
            case SET_GO_TRAIN_INFO:
                listItemViewHolder.iconImageView.setColorFilter(goTrain.color);
                listItemViewHolder.titleTextView.setText("去程車次 ► " + goTrain.code + "次 " + goTrain.type);
                listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
                listItemViewHolder.descTextView.setText("搭乘時間：" + goTrain.date + " " + goTrain.departureTime);
                listItemViewHolder.arrowImageView.setVisibility(View.VISIBLE);
                break;
            case SET_BACK_TRAIN_INFO:
                // An empty return slot shows a gray icon and a green "按此查詢" badge instead of a
                // description and arrow. A tap then goes to the selector branch in
                // clickItemViewHolder.
                if (backTrain == null) {
                    listItemViewHolder.iconImageView.setColorFilter(JieColor.gray);
                    listItemViewHolder.titleTextView.setText("返程車次 ► ");
                    listItemViewHolder.valueTextView.setText("按此查詢");
                    listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
                    listItemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
                } else {
                    listItemViewHolder.iconImageView.setColorFilter(backTrain.color);
                    listItemViewHolder.titleTextView.setText("返程車次 ► " + backTrain.code + "次 " + backTrain.type);
                    listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
                    listItemViewHolder.descTextView.setText("搭乘時間：" + backTrain.date + " " + backTrain.departureTime);
                    listItemViewHolder.arrowImageView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    //設置身分證字號
    private void setPersonId(JieUIListItemViewHolder listItemViewHolder, final EditText inputEditText, final RelativeLayout inputButton) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_person);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.blue);
        listItemViewHolder.titleTextView.setText("身分證字號");
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setHint("請輸入身分證字號");
        inputEditText.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // A rebound row shows the id typed so far.
        inputEditText.setText(personId);
        TextWatcher personIdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Normalises each edit before storing it. For example, typing "a12 3" stores
                // "A123".
                personId = charSequence.toString().toUpperCase().replace(" ", "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The watcher is kept in the tag so the next bind of this box can remove it before reusing
        // the view.
        inputEditText.setTag(personIdWatcher);
        inputEditText.addTextChangedListener(personIdWatcher);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, such as the keyboard's done key, only hides the keyboard and
                // is reported as handled.
                EvsaFenTools.closeKeyboard();
                return true;
            }
        });
        // When at least one user is saved, the first saved user fills the row on every bind. The
        // side button then lets the user switch to the saved list or type a new id.
        if (JieRailUserDAO.getUserList().size() > 0) {
            JieRailUser jieRailUser = JieRailUserDAO.getUserList().get(0);
            inputEditText.setText(jieRailUser.getPersonIdWithStar());
            // Must follow the setText above. That setText fires the watcher, which stores the
            // masked text, and this line puts back the real id.
            personId = jieRailUser.personId;
            inputButton.setVisibility(View.VISIBLE);
            addClickListener(inputButton, new JieCallback() {
                @Override
                public void onComplete(Object data, JiePassObject passObject) {
                    JieAlert.showItems("請選擇輸入方式", new String[]{"從身分證字號列表選擇", "輸入新的身分證字號"}, new JieCallback() {
                        @Override
                        public void onComplete(Object data, JiePassObject passObject) {
                            // Choice 0 opens the saved-user list for this rail type. Choice 1
                            // clears the box and focuses it, and any other index shows an
                            // interstitial ad.
                            switch (activity.getInt(data.toString())) {
                                case 0:
                                    openActivity(JieRailUserActivity.class, goTrain.queryType);
                                    break;
                                case 1:
                                    inputButton.setVisibility(View.GONE);
                                    inputEditText.setText("");
                                    inputEditText.requestFocus();
                                    EvsaFenTools.showKeyboard(inputEditText);
                                    // The setText("") above already cleared personId through the
                                    // watcher. This line clears it again explicitly.
                                    personId = "";
                                    break;
                                default:
                                    activity.showInterstitialAd();
                                    break;
                            }
                        }
                    });
                }
            });
        } else {
            // With no saved users, the keyboard opens on the id box right away.
            inputEditText.requestFocus();
            EvsaFenTools.showKeyboard(inputEditText);
        }
    }

    //設置訂票張數
    private void setTicketCount(JieUIListItemViewHolder listItemViewHolder, final EditText inputEditText, final RelativeLayout inputButton) {
        String ticketText;
        // The list of counts is chosen by rail type and mode: THSR one-way and early-discount
        // allow 1 to 10, THSR round trips allow 1 to 5, and TRA allows 1 to 6. The row title also
        // differs by rail type.
        if (goTrain.queryType.equals("THSR")) {
            if (orderMode.equals("訂單程車票") || orderMode.equals("查詢早鳥優惠")) {
                ticketCountItems = getTicketCountItemsArray(1, 10);
            } else if (orderMode.equals("訂來回車票")) {
                ticketCountItems = getTicketCountItemsArray(1, 5);
            }
            ticketText = "全票";
        } else if (goTrain.queryType.equals("TRA")) {
            ticketCountItems = getTicketCountItemsArray(1, 6);
            ticketText = "訂票張數";
        } else {
            ticketText = "";
        }
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_label);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.yellowDark);
        listItemViewHolder.titleTextView.setText(ticketText);
        inputEditText.setVisibility(View.VISIBLE);
        // Shows the stored count in the same "N張" form the picker uses, so a redraw matches the
        // last choice.
        inputEditText.setText(ticketCount + "張");
        inputEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        inputButton.setVisibility(View.VISIBLE);
        addClickListener(inputButton, new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                // ticketCountItems is read when the button is tapped, so the picker uses the array
                // built by the most recent bind of this row.
                JieAlert.showItems("請選擇訂票張數", ticketCountItems, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        int index = activity.getInt(data.toString());
                        // A negative index shows an interstitial ad and leaves the count
                        // unchanged.
                        if (index >= 0) {
                            inputEditText.setText(ticketCountItems[index]);
                            // Strips the "張" suffix and parses the rest. For example, "4張" gives
                            // ticketCount 4.
                            ticketCount = activity.getInt(ticketCountItems[index].replace("張", ""));
                        } else {
                            activity.showInterstitialAd();
                        }
                    }
                });
            }
        });
    }

    //設置座位偏好
    private void setPrefSeat(JieUIListItemViewHolder listItemViewHolder, final EditText inputEditText, final RelativeLayout inputButton) {
        // The order of these labels defines what prefSeat 0, 1 and 2 mean, because the index is
        // stored as prefSeat and passed on in the order.
        prefSeatItems = new String[]{"不指定", "靠窗優先", "靠走道優先"};
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_seat);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.pink);
        listItemViewHolder.titleTextView.setText("座位偏好");
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setText(prefSeatItems[prefSeat]);
        inputEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        inputButton.setVisibility(View.VISIBLE);
        addClickListener(inputButton, new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                JieAlert.showItems("請選擇座位偏好\n(座位足夠時才會依偏好劃位)", prefSeatItems, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        int index = activity.getInt(data.toString());
                        if (index >= 0) {
                            inputEditText.setText(prefSeatItems[index]);
                            // Stores the position in the list, not the label. After the choice, a
                            // tip reminds the user that the preference applies only when enough
                            // seats remain.
                            prefSeat = index;
                            JieTips.show("提醒您：座位足夠時才會依偏好劃位！", JieColor.orange);
                        } else {
                            activity.showInterstitialAd();
                        }
                    }
                });
            }
        });
    }

    //設置手機號碼
    private void setPhoneNumber(JieUIListItemViewHolder listItemViewHolder, EditText inputEditText) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_phone);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.green);
        listItemViewHolder.titleTextView.setText("手機號碼");
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setHint("請輸入手機號碼");
        inputEditText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // Restores the number typed so far before the watcher is attached, so this setText does
        // not fire it.
        inputEditText.setText(phoneNumber);
        TextWatcher phoneNumberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the raw text with no trimming. Format checks happen only in
                // checkPhoneNumber when the next button is pressed.
                phoneNumber = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        inputEditText.setTag(phoneNumberWatcher);
        inputEditText.addTextChangedListener(phoneNumberWatcher);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                EvsaFenTools.closeKeyboard();
                return true;
            }
        });
        // As in the id row, the first saved user's phone replaces the box and the field on every
        // bind. The setText here also fires the watcher with the same value.
        if (JieRailUserDAO.getUserList().size() > 0) {
            JieRailUser jieRailUser = JieRailUserDAO.getUserList().get(0);
            inputEditText.setText(jieRailUser.phoneNumber);
            phoneNumber = jieRailUser.phoneNumber;
        }
    }

    //設置訂優惠票
    private void setOrderDiscountTicket(JieUIListItemViewHolder listItemViewHolder) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box_outline_blank);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.grayLight);
        listItemViewHolder.titleTextView.setText("是否預訂優惠票？");
        listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
        // The university option is left out of the hint in early-discount mode and when the train
        // type is exactly "商務座".
        if (orderMode.equals("查詢早鳥優惠") || goTrain.type.equals("商務座")) {
            listItemViewHolder.descTextView.setText("勾選預訂孩童/敬老/愛心優惠票");
        } else {
            listItemViewHolder.descTextView.setText("勾選預訂孩童/敬老/愛心/大學生優惠票");
        }
        // The checked state reuses the same icon, color and title that checkOrderDiscountTicket
        // sets, so a redraw and a tap show the same look.
        if (isOrderDiscountTicket) {
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.pink);
            listItemViewHolder.titleTextView.setText("我要預訂優惠票");
        }
    }

    //設置訂商務車廂
    private void setOrderBusinessTicket(JieUIListItemViewHolder listItemViewHolder) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box_outline_blank);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.grayLight);
        listItemViewHolder.titleTextView.setText("是否要預訂騰雲座艙？");
        listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
        listItemViewHolder.descTextView.setText("勾選預訂騰雲座艙/不勾選預訂一般座位");
        if (isOrderBusinessTicket) {
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.pink);
            listItemViewHolder.titleTextView.setText("我要預訂騰雲座艙");
        }
    }

    //算繪下一步按鈕
    private void setNextButton(JieUIListItemViewHolder listItemViewHolder) {
        // INVISIBLE rather than GONE keeps the title's space, so the button sits where the value
        // normally appears.
        listItemViewHolder.titleTextView.setVisibility(View.INVISIBLE);
        listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
        listItemViewHolder.valueTextView.setText("下一步");
        listItemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
        listItemViewHolder.lineLayout.setVisibility(View.GONE);
        addClickListener(listItemViewHolder.valueTextView, new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                checkNext();
            }
        });
    }

    //檢查下一步
    private void checkNext() {
        // The keyboard is hidden before any tip or alert appears, whether or not validation
        // passes.
        EvsaFenTools.closeKeyboard();
        // THSR needs a phone number in every mode. For a round trip the return train is checked
        // first, and the nested checks stop at the first failure, so only that failure's tip is
        // shown.
        if (goTrain.queryType.equals("THSR")) {  //高鐵
            switch (orderMode) {
                case "訂來回車票":
                    if (checkBackTrain()) {
                        if (checkPersonId()) {
                            if (checkPhoneNumber()) {
                                checkUser();
                            }
                        }
                    }
                    break;
                case "訂單程車票":
                case "查詢早鳥優惠":
                    if (checkPersonId()) {
                        if (checkPhoneNumber()) {
                            checkUser();
                        }
                    }
                    break;
            }
        } else {  //台鐵
            // TRA never checks a phone number. The remaining-seats query skips all checks and user
            // saving and goes straight to sendNext.
            switch (orderMode) {
                case "訂來回車票":
                    // The && stops at the first false result, so a missing return train is
                    // reported before the id.
                    if (checkBackTrain() && checkPersonId()) {
                        checkUser();
                    }
                    break;
                case "訂單程車票":
                    if (checkPersonId()) {
                        checkUser();
                    }
                    break;
                case "查詢剩餘座位":
                    sendNext();
                    break;
            }
        }
    }

    //檢查返程車次
    public boolean checkBackTrain() {
        if (backTrain == null) {
            JieTips.show("請先選擇返程車次", JieColor.orange);
        } else {
            // Compares the return train's departure with the outbound train's arrival, both
            // written as "yyyy/MM/dd HH:mm". A result of 0 or more passes, so leaving at the same
            // minute counts as valid.
            if (JieDateTools.compareDate(backTrain.date + " " + backTrain.departureTime, goTrain.date + " " + goTrain.arrivalTime, "yyyy/MM/dd HH:mm") >= 0) {
                return true;
            } else {
                // The method returns false right away while the alert is open. Its button then
                // clears the return train and redraws, so the row goes back to its search prompt.
                JieAlert.show("返程車次設定錯誤", "返程時間不可早於去程時間！", null, "重新選擇", new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        backTrain = null;
                        refreshAllItems();
                    }
                });
            }
        }
        return false;
    }

    //檢查輸入身分證字號
    private boolean checkPersonId() {
        if (personId.equals("")) {
            JieTips.show("請輸入身分證字號", JieColor.orange);
        } else if (personId.length() == 10 && !JieObjectTools.isNumeric(personId.substring(0, 1)) && JieObjectTools.isNumeric(personId.substring(1))) {
            return true;
        } else {
            JieTips.show("身分證字號輸入錯誤", JieColor.red);
        }
        return false;
    }

    //檢查輸入手機號碼
    private boolean checkPhoneNumber() {
        if (phoneNumber.equals("")) {
            JieTips.show("請輸入手機號碼", JieColor.orange);
        } else {
            // Only the length and the "09" prefix are checked. A ten-character string starting
            // with "09" passes, and an eleven-character one fails on length.
            if (phoneNumber.length() == 10 && phoneNumber.startsWith("09")) {
                return true;
            }
            JieTips.show("手機號碼輸入錯誤", JieColor.red);
        }
        return false;
    }

    //檢查是否已在資料庫儲存的使用者資料中
    private void checkUser() {
        // Users are matched by personId. A match goes straight on to sendNext, and a new id first
        // gets the save prompt, whose answer also leads to sendNext.
        if (JieRailUserDAO.containsUser(personId)) {
            if (!phoneNumber.equals("")) {  //如果有填手機號碼/判斷資料庫中的手機號碼有沒有變更，如果有，更新資料庫
                JieRailUser jieRailUser = JieArrayListTools.getObjectByKey("personId", personId, JieRailUserDAO.getUserList());
                // A changed phone is saved by removing the stored user and inserting it again with
                // the new number. An empty phone field never overwrites a saved number.
                if (!jieRailUser.phoneNumber.equals(phoneNumber)) {  //手機號碼有重新填寫
                    JieRailUserDAO.removeUser(jieRailUser);
                    jieRailUser.phoneNumber = phoneNumber;
                    JieRailUserDAO.insertUser(jieRailUser);
                    JieTips.show("已更新『" + jieRailUser.getPersonIdWithStar() + "』的手機號碼", JieColor.green);
                }
            }
            sendNext();
        } else {
            String title, message, button;
            // The prompt mentions the phone only when one was entered. TRA flows have no phone
            // row, so they always get the id-only wording.
            if (!phoneNumber.equals("")) {
                title = "記住身分證字號與手機號碼嗎？";
                message = "下次訂票時會自動幫您填入身分證字號與手機號碼，可大幅提升訂票速度！\n\n(提醒您：資料只會儲存在您的手機裡，不會上傳到任何地方，您可以放心儲存)";
                button = "記住身分證字號與手機號碼";
            } else {
                title = "記住身分證字號嗎？";
                message = "下次訂票時會自動幫您填入身分證字號，可大幅提升訂票速度！\n\n(提醒您：資料只會儲存在您的手機裡，不會上傳到任何地方，您可以放心儲存)";
                button = "記住身分證字號";
            }
            JieAlert.show(title, message, "不用了", button, new JieCallback() {
                @Override
                public void onComplete(Object data, JiePassObject passObject) {
                    // Only the second button, index 1, saves the user. Every answer, including a
                    // refusal, still continues to sendNext.
                    switch (activity.getInt(data.toString())) {
                        case 1:
                            JieRailUser jieRailUser = new JieRailUser();
                            jieRailUser.personId = personId;
                            if (!phoneNumber.equals("")) {  //如果有填寫手機號碼
                                jieRailUser.phoneNumber = phoneNumber;
                            }
                            JieRailUserDAO.insertUser(jieRailUser);
                            break;
                    }
                    sendNext();
                }
            });
        }
    }

    //勾選訂優惠票
    public void checkOrderDiscountTicket(JieUIListItemViewHolder listItemViewHolder) {
        // Toggles the flag and redraws just this row in place. The new state is read again by
        // setOrderDiscountTicket on the next bind and by sendNext.
        if (isOrderDiscountTicket) {
            isOrderDiscountTicket = false;
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box_outline_blank);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.grayLight);
            listItemViewHolder.titleTextView.setText("是否預訂優惠票？");
        } else {
            isOrderDiscountTicket = true;
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.pink);
            listItemViewHolder.titleTextView.setText("我要預訂優惠票");
        }
    }

    //勾選訂商務車廂
    private void checkOrderBusinessTicket(JieUIListItemViewHolder listItemViewHolder) {
        // Works like checkOrderDiscountTicket, but for the TRA business-cabin flag that sendNext
        // appends to the order mode.
        if (isOrderBusinessTicket) {
            isOrderBusinessTicket = false;
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box_outline_blank);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.grayLight);
            listItemViewHolder.titleTextView.setText("是否要預訂騰雲座艙？");
        } else {
            isOrderBusinessTicket = true;
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_check_box);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.pink);
            listItemViewHolder.titleTextView.setText("我要預訂騰雲座艙");
        }
    }

    //設置提醒文字
    private void setAlertTips(JieUIListItemViewHolder listItemViewHolder) {
        // INVISIBLE keeps the narrow icon column as a left margin. The column is cut from the
        // baseline 56dp to 20dp, and the next bind resets it.
        listItemViewHolder.iconImageLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listItemViewHolder.iconLayout.getLayoutParams();
        params.width = EvsaFenTools.dpToPx(20);
        listItemViewHolder.iconLayout.setLayoutParams(params);
        listItemViewHolder.titleTextView.setVisibility(View.GONE);
        listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
        listItemViewHolder.descTextView.setText("請注意：若您在1個月內有3次訂票未取紀錄，台鐵將施予停權1個月之措施，請在訂票後依期限內『取票』或『自行取消』，以免影響訂票權益。");
        // Overrides the baseline description color only for this row. setItemViewHolder restores
        // the default color when the view is reused.
        listItemViewHolder.descTextView.setTextColor(JieColor.gray);
        listItemViewHolder.valueTextView.setVisibility(View.GONE);
        listItemViewHolder.lineLayout.setVisibility(View.GONE);
    }

    //送出訂票資訊進入下一步
    protected void sendNext() {
        // Snapshots all the form fields into a new order object. Later edits on this screen do not
        // change an order already passed on.
        JieRailOrder order = new JieRailOrder(orderMode, fromStation, toStation, goTrain, backTrain, personId, phoneNumber, ticketCount, prefSeat);
        if (goTrain.queryType.equals("THSR")) {  //高鐵
            // For THSR, a checked discount box first opens the discount ticket count screen.
            // Without it, the order screen opens directly.
            if (isOrderDiscountTicket) {
                openActivity(JieRailBookingDiscountTicketCountActivity.class, order);
            } else {
                openActivity(JieRailOrderActivity.class, order);
            }
        } else {  //台鐵
            if (isOrderBusinessTicket) {
                // The business-cabin choice is carried only as a suffix on the order's mode text.
                // This object's own orderMode stays the same.
                order.orderMode = order.orderMode + "(騰雲座艙)";
            }
            openActivity(JieRailOrderActivity.class, order);
        }
    }

    //建立可查詢車次時間
    private void setAvailableTicketQueryRange(JieUIListItemViewHolder listItemViewHolder) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_time);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.orange);
        listItemViewHolder.titleTextView.setText("查詢時段");
        listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
        // The query window comes from the TRA availability DAO's start and end times for this
        // train, shown after the travel date.
        listItemViewHolder.descTextView.setText(goTrain.date + " " + JieRailAvailableTRADAO.getAvailableTicketQueryFromTime(goTrain) + " - " + JieRailAvailableTRADAO.getAvailableTicketQueryToTime(goTrain) + " 可訂剩餘座位");
    }

    //早鳥優惠
    private void setEarlyDiscount(JieUIListItemViewHolder listItemViewHolder) {
        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_time);
        listItemViewHolder.iconImageView.setColorFilter(JieColor.orange);
        listItemViewHolder.titleTextView.setText("查詢時段");
        listItemViewHolder.descTextView.setVisibility(View.VISIBLE);
        // Shows the travel date followed by the early-discount departure time that the THSR DAO
        // gives for this train.
        listItemViewHolder.descTextView.setText(goTrain.date + " " + JieRailEarlyDiscountTHSRDAO.getEarlyDiscountQueryTime(goTrain) + "出發 早鳥優惠車票");
    }

    /**
     * Shown by setData when the app version code is below the booking threshold. Either button
     * closes the activity, and button 1 first opens the problem report.
     */
    private void showDisableOrderTicketMessage() {
        JieAlert.show("暫時不開放訂票", "訂票系統目前正在維護升級中...請稍待新版本更新，感謝您支持與愛用！", "返回", "回報問題", new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                if (activity.getInt(data) == 1) {
                    EvsaFenTools.openReport();
                }
                activity.finish();
            }
        });
    }
}
