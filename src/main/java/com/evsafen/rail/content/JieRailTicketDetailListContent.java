/*
 * Shows the details of one booked rail ticket as a fixed list of numbered action rows, followed by
 * an ad row. The caller must set `ticket` before `initView` runs. `status` only changes the
 * wording of the pickup-code row, and calling `update` rebinds the rows after it changes.
 * `setItemViewHolder` and `clickItemViewHolder` both turn each row's stored integer back into its
 * type, then switch on it to draw the row or run its action. Several actions cast `activity` to
 * `JieRailTicketDetailActivity`, so this content only works hosted there.
 */
package com.evsafen.rail.content;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.evsafen.rail.R;
import com.evsafen.rail.activity.JieRailTicketDetailActivity;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieRailTicketDetailListContent extends JieUIListContent {
    public JieRailTicket ticket = null;
    /**
     * Compared with `equals` when the code row is bound, so it must stay non-null. An empty string
     * means no status suffix is shown.
     */
    public String status = "";

    @Override
    protected void initView(View view) {
        super.initView(view);

        addItem(0);
        addItem(1);
        addItem(2);
        // Row 3, setting the ticket type, exists only for TRA tickets. THSR tickets skip from row
        // 2 straight to row 4.
        if (ticket.queryType.equals("TRA")) {
            // 設定票種
            addItem(3);
        }
        addItem(4);
        addItem(5);
        addItem(6);

        addAdItem();
    }

    public void update() {
        // Rebinds the existing rows without rebuilding them, so a new `status` shows up in row 1.
        refreshAllItems();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        // Each row's item is one of the integers added in `initView`, read back through its string
        // form.
        int type = Integer.parseInt(getItem(position).toString());

        // 設定清單資訊
        JieTextViewTools.setSize(viewHolder.titleTextView, 14);

        switch (type) {
            case 0:
                // 身分證字號
                viewHolder.iconImageView.setImageResource(R.drawable.ic_person);
                viewHolder.iconImageView.setColorFilter(JieColor.blueDark);

                viewHolder.titleTextView.setText("身分證字號");
                // Masks the ID number. For a ten-character ID, characters 0 to 2 and 7 to 9 show
                // around "****", keeping the length at ten. An ID shorter than seven characters
                // would make `substring(7)` throw.
                viewHolder.descTextView.setText(ticket.personId.substring(0, 3) + "****" + ticket.personId.substring(7));

                viewHolder.valueTextView.setText("畫面截圖");
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

                JieTextViewTools.setSize(viewHolder.descTextView, 18);
                break;
            case 1:
                // 取票代碼
                viewHolder.iconImageView.setImageResource(com.evsafen.ui.R.drawable.ic_info);
                viewHolder.iconImageView.setColorFilter(JieColor.red);

                // `ticket.code` holding "線上訂票紀錄" means no pickup code exists yet. That is why the
                // row invites a lookup instead of a copy.
                if (ticket.code.equals("線上訂票紀錄")) {
                    viewHolder.titleTextView.setText("取票代碼（按此查詢）");
                } else {
                    viewHolder.titleTextView.setText("取票代碼 (按此複製）");
                }
                viewHolder.descTextView.setText(ticket.code);
                if (!status.equals("")) {
                    viewHolder.descTextView.setText(ticket.code +
                            " (" + status + ")");
                }
                viewHolder.descTextView.setTextColor(JieColor.red);
                JieTextViewTools.setBold(viewHolder.descTextView);

                // Any of these four final statuses offers only deleting the record. Otherwise the
                // label depends on whether the DAO reports the ticket as expired.
                if (status.equals("已逾期") || status.equals("已取消") ||
                        status.equals("已取票") || status.equals("已過期")) {
                    viewHolder.valueTextView.setText("刪除紀錄");
                } else {
                    if (!JieRailTicketDAO.checkExpired(ticket)) {
                        viewHolder.valueTextView.setText("取消訂票");
                    } else {
                        viewHolder.valueTextView.setText("刪除紀錄");
                    }
                }

                viewHolder.setValueTextViewBackgroundColor(JieColor.red);

                // The button runs `cancelTicket` whichever label is shown, so that activity method
                // must handle both cancelling and deleting.
                addClickListener(viewHolder.valueTextView, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        ((JieRailTicketDetailActivity) activity).cancelTicket();
                    }
                });

                JieTextViewTools.setSize(viewHolder.descTextView, 18);
                break;
            case 2:
                // 訂票張數
                viewHolder.iconImageView.setImageResource(R.drawable.ic_label);
                viewHolder.iconImageView.setColorFilter(JieColor.yellowDark);

                viewHolder.titleTextView.setText("訂票張數（座位資訊）");
                if (ticket.queryType.equals("THSR")) {
                    // Only THSR tickets can have a return leg. When one exists, the count applies
                    // to each direction.
                    if (ticket.getBackTrain() != null) {
                        viewHolder.descTextView.setText("來回票各" + ticket.ticketCount + "張");
                    } else {
                        viewHolder.descTextView.setText(ticket.ticketCount + "張");
                    }
                } else {
                    viewHolder.descTextView.setText(ticket.ticketCount + "張");
                }

                viewHolder.valueTextView.setText("取票期限");

                viewHolder.setValueTextViewBackgroundColor(Color.TRANSPARENT);
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

                JieTextViewTools.setSize(viewHolder.descTextView, 18);
                break;
            case 3:
                // 設定票種
                viewHolder.iconImageView.setImageResource(R.drawable.ic_seat);
                viewHolder.iconImageView.setColorFilter(JieColor.pink);

                viewHolder.titleTextView.setText("設定票種");
                viewHolder.descTextView.setText("可在取票前預先設定全票/孩童/敬老/愛心票");
                viewHolder.valueTextView.setText("按此設定");

                viewHolder.setValueTextViewBackgroundColor(Color.TRANSPARENT);
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

                JieTextViewTools.setAutoSize(viewHolder.descTextView, 14, 12, 10);
                break;
            case 4:
                // 班次日期及車次資訊
                viewHolder.iconImageView.setImageResource(com.evsafen.ui.R.drawable.ic_date);
                viewHolder.iconImageView.setColorFilter(JieColor.green);

                viewHolder.titleTextView.setText("乘車時刻");
                // `getGoTrain` must be non-null for every ticket. The return line is added only
                // for THSR round trips.
                if (ticket.queryType.equals("THSR") && ticket.getBackTrain() != null) {
                    viewHolder.descTextView.setText("去程：" + ticket.getGoTrain().date + " " + ticket.getGoTrain().departureTime + "\n" + "返程：" + ticket.getBackTrain().date + " " + ticket.getBackTrain().departureTime);
                } else {
                    viewHolder.descTextView.setText(ticket.getGoTrain().date + " " + ticket.getGoTrain().departureTime);
                }
                viewHolder.valueTextView.setText("列車動態");
                viewHolder.setValueTextViewBackgroundColor(Color.TRANSPARENT);
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

                JieTextViewTools.setAutoSize(viewHolder.descTextView, 14, 12, 10);
                break;
            case 5:
                // 線上訂票紀錄
                viewHolder.iconImageView.setImageResource(com.evsafen.ui.R.drawable.ic_public);
                viewHolder.iconImageView.setColorFilter(JieColor.cyan);

                viewHolder.valueTextView.setText("按此查詢");
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

                // TRA tickets get a warning to check for unclaimed or duplicate bookings. Other
                // tickets show a compact one-line row instead.
                if (ticket.queryType.equals("TRA")) {
                    viewHolder.titleTextView.setText("線上訂票紀錄（避免停權）");
                    viewHolder.descTextView.setText("請確認有無逾期未取或重複誤訂車票");
                    viewHolder.descTextView.setTextColor(JieColor.orange);
                    JieTextViewTools.setBold(viewHolder.descTextView);

                    JieTextViewTools.setAutoSize(viewHolder.descTextView, 14, 12, 10);
                } else {
                    viewHolder.titleTextView.setVisibility(View.GONE);
                    viewHolder.descTextView.setText("線上訂票紀錄");

                    // 按鈕固定寬度
                    ViewGroup.LayoutParams params = viewHolder.valueTextView.getLayoutParams();
                    // The button width is fixed at 92dp, so it stays the same between this row and
                    // row 6 when the title is hidden.
                    params.width = EvsaFenTools.dpToPx(92);
                    viewHolder.valueTextView.setLayoutParams(params);

                    JieTextViewTools.setSize(viewHolder.descTextView, 18);
                }
                break;
            case 6:
                // 預訂住宿
                viewHolder.iconImageView.setImageResource(com.evsafen.ui.R.drawable.ic_hotel);
                viewHolder.iconImageView.setColorFilter(JieColor.blue);

                viewHolder.titleTextView.setVisibility(View.GONE);
                // The hotel prompt names the ticket's destination station, so `getToStation` must
                // not return null.
                viewHolder.descTextView.setText("預訂" + ticket.getToStation().name + "住宿");
                viewHolder.valueTextView.setText("訂房比價");
                viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

                // 按鈕固定寬度
                ViewGroup.LayoutParams params = viewHolder.valueTextView.getLayoutParams();
                params.width = EvsaFenTools.dpToPx(92);
                viewHolder.valueTextView.setLayoutParams(params);

                JieTextViewTools.setSize(viewHolder.descTextView, 18);
                break;
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        int type = Integer.parseInt(getItem(position).toString());

        switch (type) {
            case 0:
                // 身分證字號畫面截圖
                screenshot();
                break;
            case 1:
                // 取票代碼
                if (ticket.code.equals("線上訂票紀錄")) {
                    JieRailTicketDAO.openPayTicket(activity, ticket);
                } else {
                    // 複製取票代碼
                    EvsaFenTools.copyText(ticket.code);
                    // Copies the code to the clipboard and confirms with a green tip that repeats
                    // the copied code.
                    JieTips.show("已複製取票代碼：" + ticket.code, JieColor.green);
                }
                break;
            case 2:
                // 座位資訊說明
                String tips = JieStringTools.fromHtml(ticket.tips);
                if (ticket.queryType.equals("TRA")) {
                    // 台鐵
                    tips += "\n\n請注意：若您在1個月內有6次訂票未取紀錄，台鐵將施予停權1個月之措施，請在訂票後依期限內『取票』或『自行取消』，以免影響訂票權益。";
                }
                JieAlert.show("座位資訊", tips, "前往線上付款", "我知道了", new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        // The callback result is turned into a button index. Index 0 is the first
                        // button, "前往線上付款", which opens payment. Any other answer shows an
                        // interstitial ad instead.
                        if (activity.getInt(result.toString()) == 0) {
                            // 前往線上付款
                            JieRailTicketDAO.openPayTicket(activity, ticket);
                        } else {
                            activity.showInterstitialAd();
                        }
                    }
                });
                break;
            case 3:
                // 設定票種
                JieRailTicketDAO.openTRAModifyMode = true;
                JieRailTicketDAO.openPayTicket(activity, ticket);
                break;
            case 4:
                // 班次日期及車次資訊
                ((JieRailTicketDetailActivity) activity).openTrainDetail();
                break;
            case 5:
                // 在官網查看是否逾期未取
                JieRailTicketDAO.openWebTicket(activity, ticket);
                break;
            case 6:
                // 預訂到達站住宿
                activity.openHotelSiteActivity(null);
                break;
        }
    }

    private void screenshot() {
        // Captures the whole window's decor view as a bitmap, so the masked ID and pickup code
        // appear as shown, then opens a share chooser to save it.
        EvsaFenTools.shareImage(EvsaFenTools.getScreenshot(activity.getWindow().getDecorView()), "請選擇儲存畫面截圖至");
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder, int position) {
        // The base binding runs first. Only the media position is then moved to the bottom for
        // this list.
        super.setNativeAdViewHolder(nativeAdViewHolder, position);

        // 媒體置於底部
        nativeAdViewHolder.enableBottomMedia();
    }
}
