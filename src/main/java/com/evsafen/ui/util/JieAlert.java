package com.evsafen.ui.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.evsafen.ui.JieUIApplication;
import com.evsafen.ui.handler.JieCallback;

/**
 * Dialogs on the activity in front; nothing is shown when there is none.
 */
public class JieAlert {

    /**
     * button0 is the negative button and gives 0, button1 the positive one and gives 1. A null or
     * empty label shows no button.
     */
    public static void show(String title, String message, String button0, String button1, JieCallback cb) {
        Activity activity = JieUIApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (button0 != null && !button0.isEmpty()) {
            builder.setNegativeButton(button0, (dialog, which) -> cb.onComplete(0));
        }
        if (button1 != null && !button1.isEmpty()) {
            builder.setPositiveButton(button1, (dialog, which) -> cb.onComplete(1));
        }
        builder.show();
    }

    /** A tap gives the item's index; cancelling gives -1. */
    public static void showItems(String title, String[] items, JieCallback cb) {
        Activity activity = JieUIApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, (dialog, which) -> cb.onComplete(which))
                .setCancelable(true)
                .setOnCancelListener(dialog -> cb.onComplete(-1))
                .show();
    }
}
