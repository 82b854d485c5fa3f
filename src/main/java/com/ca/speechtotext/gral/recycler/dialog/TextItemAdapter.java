/*
 * RecyclerView adapter that turns a list of MenuItem2 into one text row each, with the item's
 * string resource as the label and its icon resource drawn to the left. A single click listener
 * set from outside is attached to every row view when that view is created, and getItem lets the
 * click handler map a row position back to its item. The nested holder caches the row's TextView.
 */
package com.ca.speechtotext.gral.recycler.dialog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

class TextItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final List<MenuItem2> items;
    private final Activity activity;
    private View.OnClickListener clickListener;

    TextItemAdapter(Activity activity, List<MenuItem2> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the dialog shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    /**
     * The id is just the position, so ids change whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener is captured here and not at bind time: rows created before
     * setOnItemClickListener is called keep the old value, which may be null.
     */
    public TextItemViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_text_view_layout, parent, false);
        view.setOnClickListener(clickListener);
        return new TextItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is raw, so holders come back as ViewHolder and are cast; this works because
        // createTextViewHolder only ever makes TextItemViewHolder.
        bindTextViewHolder((TextItemViewHolder) holder, position);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null item leaves the row as it was bound last time. In the compound-drawable call, 0 means
     * "no drawable" for the top, right and bottom sides.
     */
    public void bindTextViewHolder(TextItemViewHolder holder, int position) {
        if (items != null) {
            MenuItem2 item = items.get(position);
            if (item != null) {
                // set text
                int stringResource = item.getNameRes();
                holder.textView.setText(stringResource);
                // set image with text
                int imageRes = item.getIconRes();
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    /**
     * Returns null only when the list itself is null; a position outside the list makes List.get
     * throw.
     */
    MenuItem2 getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * Passes a click on to the external listener if one is set, and does nothing if none is.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    static class TextItemViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TextItemViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_alone);
        }
    }
}
