package com.evsafen.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;

/**
 * A part of a screen (body, header or tab page) added with addBodyContent or addHeaderContent. Its
 * view is built on the activity's request, then initView runs. The default layout covers the
 * content for loading, empty and error states.
 */
public class JieUIContent {

    public JieUIActivity activity = null;
    public String label = "";
    public boolean isInitView = false;
    public View view = null;

    private View defaultLayout = null;
    private ImageView defaultIconImageView = null;
    private TextView defaultTitleTextView = null;
    private TextView defaultDescTextView = null;

    /**
     * Builds the view once: the content's own view under the default layout, then initView.
     */
    public View createView(JieUIActivity activity) {
        if (view == null) {
            this.activity = activity;
            FrameLayout rootLayout = (FrameLayout) activity.getLayoutInflater(R.layout.jie_ui_layout_content);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            defaultLayout = rootLayout.findViewById(R.id.defaultLayout);
            defaultIconImageView = rootLayout.findViewById(R.id.defaultIconImageView);
            defaultTitleTextView = rootLayout.findViewById(R.id.defaultTitleTextView);
            defaultDescTextView = rootLayout.findViewById(R.id.defaultDescTextView);
            rootLayout.addView(createContentView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = rootLayout;
            initView(rootLayout);
        }
        return view;
    }

    /** The content's own view; the base has an empty one. */
    protected View createContentView() {
        return new FrameLayout(activity);
    }

    protected void initView(View view) {
        isInitView = true;
    }

    /*
     * Default layout
     */
    public void updateDefaultLayout(int drawableId, String title, String desc) {
        defaultIconImageView.setImageResource(drawableId);
        defaultTitleTextView.setText(title);
        defaultDescTextView.setText(desc);
        defaultDescTextView.setOnClickListener(null);
        defaultDescTextView.setBackgroundColor(0);
        defaultDescTextView.setTextColor(0xFF607D8B);
    }

    public void showDefaultLayout() {
        defaultLayout.setVisibility(View.VISIBLE);
    }

    public void hideDefaultLayout() {
        defaultLayout.setVisibility(View.GONE);
    }

    /** Makes the default layout's description a button. */
    public void enableDefaultLayoutDescButton(JieCallback callback) {
        defaultDescTextView.setBackgroundColor(0xFF90A4AE);
        defaultDescTextView.setTextColor(0xFFFFFFFF);
        addClickListener(defaultDescTextView, callback);
    }

    public void showErrorDefaultLayout(String message, String buttonText) {
        updateDefaultLayout(R.drawable.ic_info, message, buttonText);
        showDefaultLayout();
    }

    public void addClickListener(View view, final JieCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete(v, new JiePassObject());
            }
        });
    }

    public void openActivity(Class<?> activityClass, Object... objects) {
        activity.openActivity(activityClass, objects);
    }

    public void returnActivity(int mode, Object object) {
        activity.returnActivity(mode, object);
    }
}
