package com.evsafen.ui.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.R;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list of rows of getItemViewSource(). Items are any objects, returned unchanged by getItem.
 * Subclasses bind rows in setItemViewHolder and handle taps in clickItemViewHolder.
 */
public class JieUIListContent extends JieUIContent {

    public RecyclerView recyclerView = null;
    private final ArrayList<Object> itemList = new ArrayList<>();
    private boolean isLongPressDrag = false;

    private final RecyclerView.Adapter<JieUIListItemViewHolder> adapter = new RecyclerView.Adapter<JieUIListItemViewHolder>() {
        @Override
        public JieUIListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemViewSource(), parent, false);
            final JieUIListItemViewHolder viewHolder = new JieUIListItemViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickItemViewHolder(viewHolder, viewHolder.getAdapterPosition());
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            setItemViewHolder(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    };

    @Override
    protected View createContentView() {
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                return isLongPressDrag;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                swapItemViewHolder((JieUIListItemViewHolder) source, (JieUIListItemViewHolder) target, source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        return recyclerView;
    }

    /** The row layout; the base gives an icon, a title, a description and a value label. */
    protected int getItemViewSource() {
        return R.layout.jie_ui_layout_list_item;
    }

    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
    }

    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
    }

    /** A long-press drag moved the row at sourcePosition onto targetPosition. */
    protected void swapItemViewHolder(JieUIListItemViewHolder sourceViewHolder, JieUIListItemViewHolder targetViewHolder, int sourcePosition, int targetPosition) {
        Collections.swap(itemList, sourcePosition, targetPosition);
        adapter.notifyItemMoved(sourcePosition, targetPosition);
    }

    /** Ad stand-in: no ad rows are shown, so this is never called. */
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
    }

    public void enableLongPressDrag(boolean isEnabled) {
        isLongPressDrag = isEnabled;
    }

    /*
     * Items
     */
    public void addItem(Object item) {
        itemList.add(item);
        adapter.notifyItemInserted(itemList.size() - 1);
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    public int getItemCount() {
        return itemList.size();
    }

    public void addAllItems(ArrayList<?> items) {
        itemList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /** Replaces the items with a copy of the list. */
    public void updateAllItems(ArrayList<?> items) {
        itemList.clear();
        itemList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void refreshAllItems() {
        adapter.notifyDataSetChanged();
    }

    /** Ad stand-in: adds no row. */
    public void addAdItem() {
    }

    /** Ad stand-in: adds no rows. */
    public void insertRepeatAdItem() {
    }

    /** Scrolls so that the row at index sits near the middle of the list. */
    public void scrollToCenter(int index, boolean isSmooth) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, recyclerView.getHeight() / 3);
    }
}
