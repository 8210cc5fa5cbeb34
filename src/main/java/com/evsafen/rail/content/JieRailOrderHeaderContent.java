package com.evsafen.rail.content;

import android.view.View;
import android.widget.EditText;

import com.evsafen.jierail.R;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;

/**
 * THSR header over a booking web page: the user types the page's verification code and taps send.
 */
public class JieRailOrderHeaderContent extends JieUIContent {

    public JieRailOrder order = null;
    private EditText inputEditText = null;
    private View inputButton = null;

    @Override
    protected View createContentView() {
        View view = activity.getLayoutInflater(R.layout.jie_rail_layout_order_header);
        inputEditText = view.findViewById(R.id.inputEiteText);
        inputButton = view.findViewById(R.id.inputButton);
        return view;
    }

    /** Tapping send hands the callback the typed text. */
    public void addClickSendCallback(final JieCallback callback) {
        addClickListener(inputButton, new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                EvsaFenTools.closeKeyboard();
                callback.onComplete(inputEditText.getText().toString().trim());
            }
        });
    }
}
