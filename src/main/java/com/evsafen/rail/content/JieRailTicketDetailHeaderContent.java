/*
 * Builds the header view from ticket, which must be set before the activity asks for the view,
 * because createContentView reads it at once. It reuses the ticket list row layout and fills in
 * the train icon, the type tag, the route, the train and time line, and a red rounded value label.
 */
package com.evsafen.rail.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.jierail.R;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/**
 * The ticket at the top of its detail screen: route, train, ride time and the booking code.
 */
public class JieRailTicketDetailHeaderContent extends JieUIContent {

    /**
     * Must be assigned before the content is added, since createContentView reads its stations,
     * train and code straight away.
     */
    public JieRailTicket ticket = null;

    @Override
    protected View createContentView() {
        View view = activity.getLayoutInflater(R.layout.jie_rail_layout_list_ticket);
        // Only the outbound train is shown, and its colour tints the train icon.
        JieRailTrain goTrain = ticket.getGoTrain();
        ((ImageView) view.findViewById(R.id.iconImageView)).setImageResource(R.drawable.ic_train);
        ((ImageView) view.findViewById(R.id.iconImageView)).setColorFilter(goTrain.color);
        ((TextView) view.findViewById(R.id.tagTextView)).setText(goTrain.type);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(ticket.getFromStation().name + " → " + ticket.getToStation().name);
        ((TextView) view.findViewById(R.id.descTextView)).setText(goTrain.code + "次 " + goTrain.date + " " + goTrain.departureTime + " → " + goTrain.arrivalTime);
        TextView valueTextView = view.findViewById(R.id.valueTextView);
        // When the code is the text 線上訂票紀錄, that text is shown alone. Any other code gets the
        // label 取票代碼 on its own line above it, so code 12345678 shows two lines.
        valueTextView.setText(ticket.code.equals("線上訂票紀錄") ? ticket.code : "取票代碼\n" + ticket.code);
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(6), JieColor.red));
        return view;
    }
}
