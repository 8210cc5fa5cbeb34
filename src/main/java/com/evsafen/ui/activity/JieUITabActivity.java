/*
 * Replaces the base body handling with a ViewPager2 that shows one page per entry of
 * bodyContentList. The pager is created on first use. Each page is a FrameLayout into which the
 * content's view, built once and cached, is moved when the page is bound. Completion callbacks
 * wait until page 0 is bound. The tab strip is rebuilt from the content labels after every added
 * content and every page change.
 */
package com.evsafen.ui.activity;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;

import java.util.ArrayList;

/**
 * A screen whose body contents are tab pages, one per content, titled by each content's label.
 */
public class JieUITabActivity extends JieUIActivity {

    public ViewPager2 bodyContentViewPager = null;
    private LinearLayout tabLayout = null;
    /**
     * Pending completion callbacks, run and cleared when page 0 is bound.
     */
    private final ArrayList<JieCallback> bodyContentCompleteCallbackList = new ArrayList<>();

    /**
     * The pager creates empty FrameLayout pages, and content views are attached to them only at
     * bind time.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> pageAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout pageLayout = new FrameLayout(parent.getContext());
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(pageLayout) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FrameLayout pageLayout = (FrameLayout) viewHolder.itemView;
            // createView returns the same cached view on later calls. If a page is bound again in
            // another holder, the view has to leave its old parent first, or addView would throw
            // IllegalStateException.
            pageLayout.removeAllViews();
            View view = bodyContentList.get(position).createView(JieUITabActivity.this);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            pageLayout.addView(view);
            // Binding page 0 flushes the waiting callbacks. After this, if the content's initView
            // reached the base one, isInitView is true and new callbacks run at once.
            if (position == 0) {
                for (JieCallback callback : bodyContentCompleteCallbackList) {
                    callback.onComplete(JieUITabActivity.this);
                }
                bodyContentCompleteCallbackList.clear();
            }
        }

        @Override
        public int getItemCount() {
            return bodyContentList.size();
        }
    };

    private void initTabs() {
        // Builds the pager only on the first call, so it is added to bodyLayout a single time.
        // tabLayout comes from the base activity layout.
        if (bodyContentViewPager == null) {
            tabLayout = findViewById(R.id.tabLayout);
            bodyContentViewPager = new ViewPager2(this);
            bodyContentViewPager.setAdapter(pageAdapter);
            bodyContentViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    updateTabs();
                }
            });
            bodyLayout.addView(bodyContentViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void addBodyContent(JieUIContent content) {
        initTabs();
        bodyContentList.add(content);
        // Unlike the base activity, the content's view is not built here but when the pager binds
        // its page.
        pageAdapter.notifyItemInserted(bodyContentList.size() - 1);
        updateTabs();
    }

    /** Runs once the first page has built its view: at once when it already has. */
    @Override
    public void addBodyContentCompleteCallback(JieCallback callback) {
        // Waits both when no content exists yet and when page 0 has not run initView.
        if (!bodyContentList.isEmpty() && bodyContentList.get(0).isInitView) {
            callback.onComplete(this);
        } else {
            bodyContentCompleteCallbackList.add(callback);
        }
    }

    /** The callback gets the index of the page that is shown. */
    public void addBodyContentChangePageCallback(final JieCallback callback) {
        initTabs();
        // Each call registers another listener, and all of them fire on each page change.
        bodyContentViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                callback.onComplete(position);
            }
        });
    }

    /** One tab a content, titled by its label; shown when there are two or more. */
    private void updateTabs() {
        tabLayout.removeAllViews();
        // One content hides the strip; two contents give two tabs.
        tabLayout.setVisibility(bodyContentList.size() > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < bodyContentList.size(); i++) {
            final int position = i;
            TextView tabTextView = new TextView(this);
            tabTextView.setText(bodyContentList.get(i).label);
            tabTextView.setGravity(Gravity.CENTER);
            int padding = EvsaFenTools.dpToPx(10);
            tabTextView.setPadding(padding, padding, padding, padding);
            // The selected tab is opaque white and bold, the others translucent white and normal
            // weight.
            boolean isSelected = bodyContentViewPager.getCurrentItem() == i;
            tabTextView.setTextColor(isSelected ? 0xFFFFFFFF : 0xB3FFFFFF);
            tabTextView.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            tabTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bodyContentViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip evenly among the tabs.
            tabLayout.addView(tabTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
