package com.evsafen.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.evsafen.ui.JieUIApplication;

public class JieResource {

    /** The drawable's resource id, or 0 when there is no drawable of that name. */
    public static int getDrawableByName(String name) {
        Context context = JieUIApplication.getInstance();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Drawable getRadiusDrawable(int radiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(color);
        return drawable;
    }
}
