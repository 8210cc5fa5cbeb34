package com.evsafen.ui.view;

import android.widget.TextView;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.EvsaFenTools;

/**
 * One status line, added to the activity's footer by the constructor.
 */
public class JieUIStatusFooter {

    public TextView valueTextView;

    public JieUIStatusFooter(JieUIActivity activity) {
        valueTextView = new TextView(activity);
        int padding = EvsaFenTools.dpToPx(6);
        valueTextView.setPadding(padding, padding, padding, padding);
        valueTextView.setTextColor(0xFF455A64);
        valueTextView.setBackgroundColor(0xFFECEFF1);
        activity.footerLayout.addView(valueTextView);
    }
}
