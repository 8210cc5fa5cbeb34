package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieCallback;

public class JieDelayCall {

    /** Calls cb.onComplete(null) on the main thread after the given number of seconds. */
    public static void delay(double seconds, JieCallback cb) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> cb.onComplete(null), Math.round(seconds * 1000));
    }
}
