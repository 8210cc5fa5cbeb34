/*
 * Colour constants as ARGB ints with alpha 0xFF. Each has a base tone, and some also have a darker
 * or lighter variant, ready for setBackgroundColor or setTextColor.
 */
package com.evsafen.ui.util;

/**
 * Opaque colours that keep white text readable.
 */
public class JieColor {

    public static final int blue = 0xFF1E88E5;
    public static final int blueDark = 0xFF1565C0;
    public static final int cyan = 0xFF00ACC1;
    public static final int gray = 0xFF616161;
    public static final int grayLight = 0xFF9E9E9E;
    public static final int green = 0xFF43A047;
    public static final int greenDark = 0xFF2E7D32;
    public static final int lightGreen = 0xFF7CB342;
    public static final int orange = 0xFFFB8C00;
    public static final int pink = 0xFFE91E63;
    public static final int red = 0xFFE53935;
    public static final int yellowDark = 0xFFF9A825;
}
