package com.evsafen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base screen: a header, a body and a footer area, toolbar menus, a loading cover and the objects
 * handed over by openActivity. No ad SDK is used: the ad calls here are a stand-in that shows
 * nothing, and showInterstitialAd returns false so callers go on at once.
 */
public class JieUIActivity extends Activity {

    private static final String PASS_KEY = "JiePassObjectKey";
    /** Objects handed to a new activity, kept in memory only: a recreated activity gets none. */
    private static final HashMap<Integer, Object[]> passMap = new HashMap<>();
    private static int passKey = 0;

    /** The activity that opened this one; returnActivity delivers to it. */
    private JieUIActivity openerActivity = null;

    public ViewGroup headerLayout = null;
    public ViewGroup bodyLayout = null;
    public ViewGroup footerLayout = null;
    private View loadingLayout = null;

    public final ArrayList<JieUIContent> bodyContentList = new ArrayList<>();
    private final ArrayList<String> toolbarMenuTitleList = new ArrayList<>();
    private final ArrayList<Integer> toolbarMenuIconList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jie_ui_layout_activity);
        headerLayout = findViewById(R.id.headerLayout);
        bodyLayout = findViewById(R.id.contentLayout);
        footerLayout = findViewById(R.id.footerLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        Object[] objects = passMap.remove(getIntent().getIntExtra(PASS_KEY, -1));
        if (objects != null) {
            openerActivity = (JieUIActivity) objects[0];
            Object[] args = new Object[objects.length - 1];
            System.arraycopy(objects, 1, args, 0, args.length);
            objects = args;
        } else {
            objects = new Object[0];
        }
        // Menus come first so that initView may already update them.
        addToolbarMenu();
        initView(new JiePassObject(objects));
    }

    /**
     * Builds the screen from the objects handed to openActivity, by position.
     */
    protected void initView(JiePassObject passObject) {
    }

    public boolean checkPassObjectNotNull(Object object) {
        return object != null;
    }

    /*
     * Contents
     */
    public void addBodyContent(JieUIContent content) {
        bodyContentList.add(content);
        bodyLayout.addView(content.createView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs once the body contents have built their views: at once when they already have.
     */
    public void addBodyContentCompleteCallback(JieCallback callback) {
        callback.onComplete(this);
    }

    public void addHeaderContent(JieUIContent content) {
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.addView(content.createView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addHeaderContentCompleteCallback(JieCallback callback) {
        callback.onComplete(this);
    }

    /** Height of the header area in dp. */
    public void setHeaderContentHeight(int dp) {
        updateHeaderContentHeight(EvsaFenTools.dpToPx(dp));
    }

    /** Height of the header area in pixels. */
    public int getHeaderContentHeight() {
        return headerLayout.getLayoutParams().height;
    }

    public void updateHeaderContentHeight(int px) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        params.height = px;
        headerLayout.setLayoutParams(params);
    }

    public View getLayoutInflater(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null);
    }

    /** How many rows of that height (dp) fit on the screen. */
    public int getVisibleItemCount(int itemHeightDp) {
        return getResources().getDisplayMetrics().heightPixels / EvsaFenTools.dpToPx(itemHeightDp);
    }

    /*
     * Toolbar menus, kept in a list and applied when the menu is built.
     */
    protected void addToolbarMenu() {
    }

    public void addToolbarMenu(String title, int drawableId) {
        toolbarMenuTitleList.add(title);
        toolbarMenuIconList.add(drawableId);
        invalidateOptionsMenu();
    }

    public void updateToolbarMenu(int index, String title, int drawableId) {
        toolbarMenuTitleList.set(index, title);
        toolbarMenuIconList.set(index, drawableId);
        invalidateOptionsMenu();
    }

    protected void clickToolbarMenu(int position, String title) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < toolbarMenuTitleList.size(); i++) {
            MenuItem item = menu.add(Menu.NONE, i, i, toolbarMenuTitleList.get(i));
            item.setIcon(toolbarMenuIconList.get(i));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() >= 0 && item.getItemId() < toolbarMenuTitleList.size()) {
            clickToolbarMenu(item.getItemId(), toolbarMenuTitleList.get(item.getItemId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Opening and returning
     */
    public void openActivity(Class<?> activityClass, Object... objects) {
        Object[] handed = new Object[objects.length + 1];
        handed[0] = this;
        System.arraycopy(objects, 0, handed, 1, objects.length);
        passMap.put(++passKey, handed);
        startActivity(new Intent(this, activityClass).putExtra(PASS_KEY, passKey));
    }

    /**
     * Hands a chosen value to the activity that opened this one and closes this one. An opener
     * that has finished meanwhile (a picker that opened a second picker) hands it on to its own.
     */
    public void returnActivity(int mode, Object object) {
        JieUIActivity opener = openerActivity;
        while (opener != null && (opener.isFinishing() || opener.isDestroyed())) {
            opener = opener.openerActivity;
        }
        if (opener != null) {
            opener.returnActivityResult(mode, object);
        }
        finish();
    }

    /** Receives what an opened activity gave back with returnActivity. */
    protected void returnActivityResult(int mode, Object object) {
    }

    /** The object as a number, parsed like a handed-over argument (0 when it is none). */
    public int getInt(Object object) {
        return new JiePassObject(object).getInt(0);
    }

    public String getString(Object object) {
        return object == null ? "" : object.toString();
    }

    /** Opens a hotel search around the location, or a plain one when it is null. */
    public void openHotelSiteActivity(JieLocation location) {
        String url = "https://www.booking.com/searchresults.zh-tw.html";
        if (location != null) {
            try {
                url += "?ss=" + URLEncoder.encode(location.name, "UTF-8") + "&latitude=" + location.lat + "&longitude=" + location.lng;
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        EvsaFenTools.openURL(url, true);
    }

    /*
     * Loading cover
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void closeLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /*
     * Ad stand-in: no ad SDK is used, nothing is shown.
     */
    public void loadInterstitialAd() {
    }

    public void showInterstitialAd() {
    }

    /** Returns false: no ad is shown and the callback is not called. */
    public boolean showInterstitialAd(JieCallback callback) {
        return false;
    }

    public void enableBodyBannerAd() {
    }

    public void enableBodyBannerAd(int type) {
    }

    public void disableBodyBannerAd() {
    }

    public void enableHeaderOrBodyBannerAd() {
    }

    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder viewHolder) {
    }
}
