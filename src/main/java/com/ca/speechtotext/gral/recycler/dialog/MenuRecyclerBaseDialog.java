/*
 * Base for the pop-up menu dialogs: each subclass only supplies getItems, and this class wraps
 * those items in a TextItemAdapter inside a RecyclerView inside an AlertDialog. The host must
 * implement ItemSelectListener, which onAttach enforces. The lifecycle order matters here:
 * onAttach stores the listener, onCreate caches the activity, and onCreateDialog then builds the
 * content, which uses both. A row tap resolves the item by its adapter position, passes it to the
 * listener and closes the dialog.
 */
package com.ca.speechtotext.gral.recycler.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public abstract class MenuRecyclerBaseDialog extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach, so clicks are only reported while the dialog is
     * attached to its host.
     */
    private ItemSelectListener menuItemSelectListener;
    /**
     * Cached in onCreate; createContentView needs it for the adapter's inflater and the layout
     * manager, so it must run after onCreate.
     */
    private Activity activity;

    /**
     * Inflates the list layout and fills it with the subclass's items. It is called once per
     * dialog from onCreateDialog, so each dialog gets a fresh adapter over a fresh list.
     */
    private View createContentView() {
        Context applicationContext = getActivity().getApplicationContext();
        View rootView = View.inflate(applicationContext, R.layout.recycler_alone_layout, null);
        List<MenuItem2> myItems = getItems();
        final TextItemAdapter textItemAdapter = new TextItemAdapter(activity, myItems);
        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_alone);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(textItemAdapter);
        // The listener must be set before the RecyclerView creates rows, because TextItemAdapter
        // attaches it to each row view only when that view is created.
        textItemAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrieve the selected item based on the row index clicked
                int selectedItemPosition = recyclerView.getChildAdapterPosition(view);
                MenuItem2 selectedItem = null;
                if (textItemAdapter != null) {
                    selectedItem = textItemAdapter.getItem(selectedItemPosition);
                }
                if (menuItemSelectListener != null) {
                    menuItemSelectListener.onItemSelected2(selectedItem);
                }
                // Dismisses after every tap, whether or not a listener was present, so a menu
                // never stays open once an entry has been picked.
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Called once per dialog creation; the list returned is what the rows show, in order.
     */
    protected abstract List<MenuItem2> getItems();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context itself has to be the listener; if it isn't, attaching fails right away
        // instead of the taps later being lost without notice.
        if (context instanceof ItemSelectListener) {
            menuItemSelectListener = (ItemSelectListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MenuRecyclerBaseDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createContentView());
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents a detached dialog from holding on to the old activity or calling back into it.
        menuItemSelectListener = null;
    }

    public interface ItemSelectListener {
        void onItemSelected2(MenuItem2 menuItem);
    }
}
