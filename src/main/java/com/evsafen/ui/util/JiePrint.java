package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

    private static final String TAG = "JiePrint";

    /** A Throwable is logged with its stack trace. */
    public static void print(Object o) {
        if (o instanceof Throwable) {
            Log.d(TAG, String.valueOf(o), (Throwable) o);
        } else {
            Log.d(TAG, String.valueOf(o));
        }
    }
}
