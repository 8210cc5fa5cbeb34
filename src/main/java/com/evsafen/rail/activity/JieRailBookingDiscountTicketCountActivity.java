/*
 * Splits an order's tickets across fare kinds before booking. The inner list shares the activity's
 * order field. It keeps its picks in counts and redraws after each pick. Nothing is written to the
 * order until the last row passes the total check, and then this screen closes.
 */
package com.evsafen.rail.activity;

import android.view.View;

import com.evsafen.jierail.R;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * THSR discount tickets (arg: the JieRailOrder): one row per ticket kind, each count picked from
 * 0 to 10, then 下一步 writes the counts onto the order and opens JieRailOrderActivity with it.
 */
public class JieRailBookingDiscountTicketCountActivity extends JieUIActivity {

    /**
     * Comes from the first argument. The inner list reads it and later writes into it.
     */
    private JieRailOrder order = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        order = (JieRailOrder) passObject.getObject(0);
        if (!checkPassObjectNotNull(order)) {
            finish();
            return;
        }
        setTitle("選擇優惠票張數");
        addBodyContent(new CountListContent());
    }

    private class CountListContent extends JieUIListContent {

        private String[] names;
        /**
         * Slots are indexed like the full fare list. When the 大學生 row is hidden, counts[4] stays
         * 0, so the sum and studentTicketCount stay correct.
         */
        private final int[] counts = new int[5];

        @Override
        protected void initView(View view) {
            super.initView(view);
            // Early-bird and business orders have no 大學生 fare (as the booking form says).
            boolean noStudent = order.orderMode.equals("查詢早鳥優惠") || order.getGoTrain().type.equals("商務座");
            // With noStudent set, names.length is 4, so there is no fifth fare row and the 下一步 row
            // moves up to index 4.
            names = noStudent ? new String[]{"全票", "孩童", "敬老", "愛心"} : new String[]{"全票", "孩童", "敬老", "愛心", "大學生"};
            // 全票 starts at the order's count. For example, an order for 3 tickets opens as 3張 全票
            // and 0 of each other kind.
            counts[0] = order.ticketCount;
            // The <= adds names.length + 1 rows, for example 6 rows for 5 fares.
            for (int i = 0; i <= names.length; i++) {
                addItem(i); // The last row is 下一步.
            }
        }

        @Override
        protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            if (position < names.length) {
                viewHolder.iconImageView.setImageResource(R.drawable.ic_label);
                viewHolder.iconImageView.setColorFilter(counts[position] > 0 ? JieColor.pink : JieColor.grayLight);
                viewHolder.titleTextView.setText(names[position]);
                viewHolder.valueTextView.setText(counts[position] + "張");
                viewHolder.setValueTextViewBackgroundColor(JieColor.yellowDark);
            } else {
                viewHolder.iconImageView.setImageDrawable(null);
                viewHolder.titleTextView.setText("");
                viewHolder.valueTextView.setText("下一步");
                viewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
            }
        }

        @Override
        protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, final int position) {
            // Any position past the fare names is the 下一步 row.
            if (position >= names.length) {
                sendNext();
                return;
            }
            // Eleven entries, 0張 to 10張, so the picked index equals the count.
            final String[] items = new String[11];
            for (int i = 0; i < items.length; i++) {
                items[i] = i + "張";
            }
            JieAlert.showItems("請選擇" + names[position] + "張數", items, new JieCallback() {
                @Override
                public void onComplete(Object data, JiePassObject passObject) {
                    int index = getInt(data);
                    // A negative index is taken as no choice and leaves the count unchanged.
                    if (index >= 0) {
                        counts[position] = index;
                        refreshAllItems();
                    }
                }
            });
        }

        private void sendNext() {
            // For example, 2 全票 + 1 孩童 gives 3, which passes. A total of 0 or 11 shows the orange
            // tip and stays on this screen.
            int total = counts[0] + counts[1] + counts[2] + counts[3] + counts[4];
            if (total < 1 || total > 10) {
                JieTips.show("訂票張數合計需為1至10張", JieColor.orange);
                return;
            }
            // Writes into the same order object that was passed in. From here on, ticketCount
            // holds only the 全票 count.
            order.ticketCount = counts[0];
            order.childTicketCount = counts[1];
            order.elderTicketCount = counts[2];
            order.disabledTicketCount = counts[3];
            order.studentTicketCount = counts[4];
            openActivity(JieRailOrderActivity.class, order);
            // Closing here means going back from the order screen does not return to this picker.
            finish();
        }
    }
}
