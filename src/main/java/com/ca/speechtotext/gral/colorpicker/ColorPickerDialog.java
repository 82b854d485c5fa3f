/*
 * Shows a dialog that lists the color items from MenuItem2.getColorItems in a two-column grid and
 * reports the tapped item to the host activity. The static show method creates a fresh fragment
 * and shows it under a fixed tag. The fragment lifecycle then runs three steps in order: onAttach
 * requires the host to implement Listener and keeps it, onCreate keeps the activity, and
 * onCreateDialog builds an AlertDialog around the grid. A tap passes the item to the listener and
 * dismisses the dialog, and onDetach drops the listener.
 */
package com.ca.speechtotext.gral.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class ColorPickerDialog  extends DialogFragment {

    /**
     * Set in onCreate and used by buildContentView to load the items, build the adapter and build
     * the grid layout manager.
     */
    private Activity activity;

    private static ColorPickerDialog newInstance() {
        return new ColorPickerDialog();
    }

    private View buildContentView() {
        // Create the container view
        final View dialogView = View.inflate(getActivity().getApplicationContext(),
                R.layout.recycler_alone_layout, null);

        // Create menu items
        final List<MenuItem2> menuItems = MenuItem2.getColorItems(activity);

        // Create the adapter to show the menu items
        final TextItemAdapter adapter = new TextItemAdapter(activity, menuItems);                               // Create the recyclerView
        final RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view_alone);
        // Two columns, so for example six color items fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The adapter attaches this listener to each item view it creates, so it is set here,
        // before the grid lays out its first rows.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tapped view's adapter position is the index into the same list the adapter
                // binds from, so getItem returns the item shown in that cell.
                final int itemPosition = recyclerView.getChildAdapterPosition(v);
                final MenuItem2 menuItem = adapter.getItem(itemPosition);
                if (listener != null) {
                    listener.onColorSelected(menuItem);
                }

                // The dialog closes after every tap, whether or not a listener is attached.
                ColorPickerDialog.this.dismiss();
            }
        });

        return dialogView;
    }

    /**
     * Show a Color Picker Dialog
     * @param activity activity
     */
    public static void show(AppCompatActivity activity) {
        final DialogFragment fragment = ColorPickerDialog.newInstance();
        // The tag is the class's simple name plus "_tag", the same for every call.
        final String tag = ColorPickerDialog.class.getSimpleName() + "_tag";
        // show it
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement Listener fails at attach time with a RuntimeException,
        // before any dialog is built.
        if (!(context instanceof Listener)) {
            throw new RuntimeException(context.toString()
                    + " must implement ColorPrimaryDialogListener");
        }
        listener = (Listener) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onCreate before onCreateDialog, so buildContentView always
        // finds this field set.
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // no title, just the color list
        builder.setView(this.buildContentView());
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once the fragment is detached, a late click no longer reaches the old activity; the null
        // check in the click handler covers this case.
        listener = null;
    }

    /* Interfaces */
    public interface Listener {
        /**
         * Tells the {@link Activity} that implements this interface an item was selected.
         * @param menuItem The item selected
         */
        void onColorSelected(MenuItem2 menuItem);
    }

    private Listener listener;
}
