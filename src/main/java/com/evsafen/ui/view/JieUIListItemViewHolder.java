package com.evsafen.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieResource;

/**
 * A list row, its views bound by id. A row layout holds only the views it needs, so any of these
 * may be null.
 */
public class JieUIListItemViewHolder extends RecyclerView.ViewHolder {

    public View itemLayout;
    public ImageView iconImageView;
    public View iconImageLayout;
    public View iconLayout;
    public View textLayout;
    public TextView titleTextView;
    public TextView descTextView;
    public TextView valueTextView;
    public View arrowImageView;
    public View lineLayout;
    public TextView tagTextView;

    public JieUIListItemViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.itemLayout) != null ? view.findViewById(R.id.itemLayout) : view;
        iconImageView = view.findViewById(R.id.iconImageView);
        iconImageLayout = view.findViewById(R.id.iconImageLayout);
        iconLayout = view.findViewById(R.id.iconLayout);
        textLayout = view.findViewById(R.id.textLayout);
        titleTextView = view.findViewById(R.id.titleTextView);
        descTextView = view.findViewById(R.id.descTextView);
        valueTextView = view.findViewById(R.id.valueTextView);
        arrowImageView = view.findViewById(R.id.arrowImageView);
        lineLayout = view.findViewById(R.id.lineLayout);
        tagTextView = view.findViewById(R.id.tagTextView);
    }

    /** The value label is drawn as a rounded coloured button. */
    public void setValueTextViewBackgroundColor(int color) {
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(6), color));
    }

    public void setTagTextViewBackgroundColor(int color) {
        tagTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(4), color));
    }
}
