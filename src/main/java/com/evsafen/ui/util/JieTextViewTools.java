package com.evsafen.ui.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class JieTextViewTools {

    public static void setSize(TextView tv, int sp) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Lets the text shrink through the given sp sizes to fit the view. */
    public static void setAutoSize(TextView tv, int maxSp, int midSp, int minSp) {
        tv.setAutoSizeTextTypeUniformWithPresetSizes(new int[]{minSp, midSp, maxSp}, TypedValue.COMPLEX_UNIT_SP);
    }

    public static void setBold(TextView tv) {
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
    }
}
