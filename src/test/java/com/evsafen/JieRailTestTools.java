package com.evsafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.activity.JieUIActivity;
import com.google.gson.Gson;
import androidx.viewpager2.widget.ViewPager2;

import com.evsafen.jierail.content.JieRailTrainListContent;
import com.evsafen.jierail.data.JieRailQueryDAO;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.rail.activity.JieRailSelectorActivity;
import com.evsafen.rail.activity.JieRailTrainActivity;
import com.evsafen.ui.util.JieDateTools;
import com.pelnerix.taiwanrailway.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as a user would: starts the activities that the app opens, taps menus,
 * rows and dialog buttons, and waits for answers from the stand-in service.
 */
public class JieRailTestTools {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from other threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static final HashMap<Activity, ActivityController<?>> controllers = new HashMap<>();

    private static <T extends Activity> T setup(ActivityController<T> controller) {
        T activity = controller.setup().get();
        controllers.put(activity, controller);
        idle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        return setup(Robolectric.buildActivity(activityClass));
    }

    /** The user comes back to the activity from the one in front of it. */
    public static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Starts the activity that the given one opened last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was opened", intent != null);
        assertTrue("opened " + intent.getComponent(), intent.getComponent().getClassName().equals(activityClass.getName()));
        return setup(Robolectric.buildActivity(activityClass, intent));
    }

    /** Builds the options menu as the action bar would and taps the item with that title. */
    public static void clickMenu(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        android.view.MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                item = menu.getItem(i);
            }
        }
        assertTrue("no menu " + title, item != null);
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** The row at position of the list under root (the shown page of a tab screen), laid out. */
    public static View row(View root, int position) {
        View top = root.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        idle();
        RecyclerView recyclerView = find(root, RecyclerView.class);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    public static void clickRow(View root, int position) {
        row(root, position).performClick();
        idle();
    }

    /** The first shown view of that class under root; a tab screen's pager is passed over. */
    public static <T extends View> T find(View root, Class<T> viewClass) {
        if (viewClass.isInstance(root) && root.isShown() && !(root.getParent() instanceof ViewPager2)) {
            return viewClass.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), viewClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void clickText(Activity activity, String text) {
        TextView view = findText(activity.getWindow().getDecorView(), text);
        assertTrue("no text " + text, view != null);
        view.performClick();
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps button 0 (the first, negative) or 1 (the second, positive) of the latest dialog. */
    public static void answer(int index) {
        dialog().getButton(index == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses item index of the latest list dialog. */
    public static void choose(int index) {
        shadowOf(dialog()).clickOnItem(index);
        idle();
    }

    /** A saved TRA or THSR ticket for a train that leaves dayOffset days from today at 08:00. */
    public static JieRailTicket ticket(String queryType, String code, String personId, int dayOffset) {
        JieRailTrain train = new JieRailTrain();
        train.queryType = queryType;
        train.code = "121";
        train.type = "自強(3000)";
        train.date = JieDateTools.getDateFromToday(dayOffset, "yyyy/MM/dd");
        train.departureTime = "08:00";
        train.arrivalTime = "09:45";
        JieRailOrder order = new JieRailOrder("訂單程車票", JieRailStationDAO.getStationByName(queryType, "臺北"),
                JieRailStationDAO.getStationByName(queryType, "臺中"), train, null, personId, "", 2, 0);
        JieRailTicket ticket = new JieRailTicket(queryType, code, "5車12號｜5車13號", order);
        JieRailTicketDAO.insertTicket(ticket);
        return ticket;
    }

    /** Opens the activity with these arguments as the app's openActivity does, and starts it. */
    public static <T extends Activity> T open(Class<T> activityClass, Object... args) {
        JieUIActivity opener = start(JieUIActivity.class);
        opener.openActivity(activityClass, args);
        return startNext(opener, activityClass);
    }

    /** The shown web view under root. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The web view goes to url, and its page events (started, progress 100, finished) follow. */
    public static void loadPage(WebView webView, String url) {
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(url);
        idle();
    }

    /** The last script run in the web view. */
    public static String script(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Answers the last script run in the web view: "true"/"false" for a script, the HTML for a read page. */
    public static void reply(WebView webView, String value) {
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        idle();
    }

    public static void replyHtml(WebView webView, String html) {
        reply(webView, new Gson().toJson(html));
    }

    /**
     * From the main screen: the last search's route, the date dayOffset days ahead, 06:00, then
     * 查詢; returns the train screen once its first answer arrived.
     */
    public static JieRailTrainActivity queryTrains(String from, String to, int dayOffset) {
        JieRailQueryDAO.insertQuery("TRA", JieRailStationDAO.getStationByName("TRA", from), JieRailStationDAO.getStationByName("TRA", to));
        MainActivity main = start(MainActivity.class);
        clickRow(main.bodyLayout, 2);
        clickRow(startNext(main, JieRailSelectorActivity.class).bodyLayout, dayOffset);
        clickRow(main.bodyLayout, 3);
        clickRow(startNext(main, JieRailSelectorActivity.class).bodyLayout, 6);
        clickRow(main.bodyLayout, 4);
        final JieRailTrainActivity trains = startNext(main, JieRailTrainActivity.class);
        final JieRailTrainListContent first = (JieRailTrainListContent) trains.bodyContentList.get(0);
        waitFor(() -> first.trainList != null || findText(first.view, "回報錯誤") != null);
        return trains;
    }

    /** Taps the order button (value label) of train row position. */
    public static void clickOrderButton(Activity activity, int position) {
        row(activity.findViewById(android.R.id.content), position).findViewById(com.evsafen.jierail.R.id.valueTextView).performClick();
        idle();
    }
}
