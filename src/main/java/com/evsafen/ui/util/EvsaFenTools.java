/*
 * Static Android helpers for the app version, opening URLs, the soft keyboard, the clipboard, view
 * snapshots and image sharing. Most of them use the application instance as their context.
 * closeKeyboard instead uses the current activity and returns at once when there is none.
 * showKeyboard uses the given view's own context.
 */
package com.evsafen.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evsafen.ui.JieUIApplication;
import com.evsafen.ui.R;

public class EvsaFenTools {

    public static Context getContext() {
        return JieUIApplication.getInstance();
    }

    public static int getAppVersionCode() {
        Context context = getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From Android P on, the long version code is narrowed to int; older releases read the
            // versionCode field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives 0 rather than an exception.
            return 0;
        }
    }

    /**
     * Opens the URL in a viewer app. It is started from the application context, which always
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openURL(String url, boolean isNewTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the URL.
        }
    }

    public static void openReport() {
        openURL(getContext().getString(R.string.reportURL), true);
    }

    public static int dpToPx(int dp) {
        // Rounds dp times the system display density; for example 16 dp at density 2.75 gives 44
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void closeKeyboard() {
        Activity activity = JieUIApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // Only a focused view gives a window token to hide the keyboard from; with no focus
        // nothing happens.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View v) {
        // Focus is requested first so the input method attaches to this view; SHOW_IMPLICIT lets
        // the system decline if the user did not ask for input.
        v.requestFocus();
        InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void copyText(String text) {
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with plain text under the label "text".
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Draws the view into a bitmap of its size (at least 1×1). */
    public static Bitmap getScreenshot(View v) {
        // Math.max stops a view that has not been laid out yet (size 0) from making createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the image to the gallery and opens the share sheet with it. */
    public static void shareImage(Bitmap image, String title) {
        Context context = getContext();
        // insertImage returns the new content URI as a string, or null if saving failed; in that
        // case the share sheet opens with no stream attached.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, title, null);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, title);
        // The chooser is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
