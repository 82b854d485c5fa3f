/*
 * Adapts a list of MenuItem2 entries into single-text cells for a RecyclerView. Each cell shows
 * the item's name, and the item's getIconRes value becomes the cell's background color. One
 * external click listener is attached to every cell as it is created. The owner maps a clicked
 * view back to its item with the list position and getItem.
 */
package com.ca.speechtotext.gral.colorpicker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

/**
 * View item as text Adapter
 */
class TextItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Activity activity;
    private final List<MenuItem2> items;
    /**
     * Read when each view holder is created, so a listener set later does not reach cells that
     * already exist.
     */
    private View.OnClickListener clickListener;

    TextItemAdapter(Activity activity, List<MenuItem2> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids follow positions and are not tied to particular
        // items.
        return position;
    }

    public ViewHolder createTextViewHolder(final ViewGroup parent, final int viewType) {
        final View view = activity.getLayoutInflater().inflate(R.layout.item_text_view_layout, parent, false);
        // Every cell shares the same listener; the cell itself carries no position, so the
        // listener has to resolve it through the RecyclerView.
        view.setOnClickListener(clickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ViewHolder) viewHolder, position);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindViewHolder(final ViewHolder holder, int position) {
        // A null list or a null item leaves the holder's current text and background unchanged.
        if (items != null) {
            final MenuItem2 menuItem = items.get(position);
            if (menuItem != null) {
                final String text = menuItem.getName();
                holder.textView.setText(text);
                int color = menuItem.getIconRes();
                // The getIconRes value is passed directly as an ARGB color int, not resolved as a
                // resource id.
                holder.textView.setBackgroundColor(color);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    public MenuItem2 getItem(int position) {
        // Returns null only when the list is null; a position outside the list is passed on to
        // List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        // Forwards to the same external listener that the cells use directly, and does nothing
        // when none is set.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        ViewHolder(final View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_alone);
        }
    }
}
