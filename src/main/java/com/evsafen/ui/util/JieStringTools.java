package com.evsafen.ui.util;

import android.text.Html;

/**
 * String helpers for scraping page HTML. A missing marker throws an IllegalArgumentException
 * naming it.
 */
public class JieStringTools {

    /** The text after the first from, up to the first to after it. */
    public static String substringAfterFromTo(String s, String from, String to) {
        int start = indexOf(s, from, 0) + from.length();
        return s.substring(start, indexOf(s, to, start));
    }

    public static String substringAfterFrom(String s, String from) {
        return s.substring(indexOf(s, from, 0) + from.length());
    }

    public static String substringTo(String s, String to) {
        return s.substring(0, indexOf(s, to, 0));
    }

    /** From the first from up to the first to after it, both markers included. */
    public static String substringFromIncludeTo(String s, String from, String to) {
        int start = indexOf(s, from, 0);
        return s.substring(start, indexOf(s, to, start + from.length()) + to.length());
    }

    /** Removes spaces, tabs, no-break and ideographic spaces, keeping line breaks. */
    public static String removeAllSpaces(String s) {
        return s.replaceAll("[ \\t\\u00A0\\u3000]", "");
    }

    public static String removeAllNextLineAndSpaces(String s) {
        return s.replaceAll("[\\s\\u00A0\\u3000]", "");
    }

    public static String removeStrings(String s, String[] parts) {
        for (String part : parts) {
            s = s.replace(part, "");
        }
        return s;
    }

    public static String fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\u00A0', ' ').trim();
    }

    private static int indexOf(String s, String marker, int from) {
        int index = s.indexOf(marker, from);
        if (index < 0) {
            throw new IllegalArgumentException("Marker not found: " + marker);
        }
        return index;
    }
}
