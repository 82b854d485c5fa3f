/*
 * Adapter over a string array that builds a new item view for every position, both in the closed
 * list and in the drop-down. Both getView and getDropDownView go through createItemView. It sets
 * the text, size and padding, and colours the first item according to the span-colour preference.
 */
package com.ca.speechtotext.gral.recognition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Adapter that shows the given strings as text items, highlighting the first one.
 */

class ResultsAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] items;
    private final Activity activity;

    ResultsAdapter(Activity activity, Context context, int layoutItemId, String[] items) {
        super(context, layoutItemId, items);
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    private View createItemView(int position, ViewGroup parent) {

        View layout = activity.getLayoutInflater().inflate(R.layout.item_text_view_layout, parent, false);
        TextView tv = layout.findViewById(R.id.tv_alone);

        if (tv != null) {
            tv.setTextSize(14);
            tv.setPadding(10, 6, 10, 6);
            tv.setText(items[position]);
            // Highlight the first option
            if (position == 0) {
                // The preference values SPAN_BLUE and SPAN_BLUE_AND_ITALIC make the first item
                // blue. Any other value makes it green.
                if (AppPreferences2.getSpanResultsColor(context).equals("SPAN_BLUE") || AppPreferences2.getSpanResultsColor(context).equals("SPAN_BLUE_AND_ITALIC")) {
                    tv.setTextColor(Color.BLUE);
                } else {
                    tv.setTextColor(UiUtils.getColorCompat(context, R.color.green600));
                }
            }
        }

        return layout;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return createItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so each call inflates a fresh view. Because of that, the
        // colour given to position 0 can never carry over to other rows, and they need no colour
        // reset.
        return createItemView(position, parent);
    }
}
