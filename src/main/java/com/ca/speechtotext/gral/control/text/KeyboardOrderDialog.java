/*
 * Shows a dialog that asks for a new position, from 1 to 22, for a named view, and reports the
 * value to the hosting activity. show packs the values into the fragment's arguments, and onCreate
 * reads them back into fields. onCreateDialog then builds an AlertDialog from a layout that shows
 * the given text, an optional icon, an optional explanation, and the current position. The host
 * activity must implement OrderListener; onAttach casts it and throws if it does not, and onDetach
 * drops it. The Save button checks the typed number and passes it to the listener or shows a
 * toast, and onStart stretches the dialog to the display width.
 */
package com.ca.speechtotext.gral.control.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

@SuppressWarnings("WeakerAccess")
public class KeyboardOrderDialog extends DialogFragment {

    /**
     * Bundle keys for the arguments; each value written in newInstance is read back under the same
     * key in onCreate.
     */
    private static final String ARG_VIEW_NAME = "ARG_VIEW_NAME";
    private static final String ARG_ACTUAL_POS = "ARG_ACTUAL_POS";
    private static final String ARG_TEXT_HAS = "ARG_TEXT_HAS";
    private static final String ARG_DRAWABLE = "ARG_DRAWABLE";
    private static final String ARG_EXPLANATION = "ARG_EXPLANATION";
    /**
     * Set in onAttach and cleared in onDetach; saveOrder checks it for null, so a save made while
     * detached is dropped.
     */
    private OrderListener listener;
    private String viewName;
    private String actualPos;
    private String textHas;
    private String explanation;
    private int drawableRes;
    private Activity activity;
    private Resources resources;

    /**
     * Values are passed as fragment arguments rather than fields because the framework keeps
     * arguments when it recreates the fragment, for example after rotation.
     */
    private static KeyboardOrderDialog newInstance(@NonNull String viewName,
                                                   @NonNull String actualPos,
                                                   @NonNull String textHas,
                                                   @NonNull String explanation,
                                                   int drawableRes) {

        KeyboardOrderDialog w = new KeyboardOrderDialog();
        Bundle b = new Bundle();
        b.putString(ARG_VIEW_NAME, viewName);
        b.putString(ARG_ACTUAL_POS, actualPos);
        b.putString(ARG_TEXT_HAS, textHas);
        b.putString(ARG_EXPLANATION, explanation);
        b.putInt(ARG_DRAWABLE, drawableRes);
        w.setArguments(b);
        return w;
    }

    public static void show(@NonNull AppCompatActivity activity,
                            @NonNull String viewName,
                            @NonNull String actualPos,
                            @NonNull String textHas,
                            @NonNull String explanation,
                            int drawableRes) {

        DialogFragment df =
            KeyboardOrderDialog.newInstance(viewName, actualPos, textHas, explanation, drawableRes);
        // A fixed tag made from the class name, so every call uses the same tag:
        // "KeyboardOrderDialog_tag".
        String dfClassId =
            KeyboardOrderDialog.class.getSimpleName() + "_tag";
        df.show(activity.getSupportFragmentManager(), dfClassId);
    }

    /**
     * Input "5" reports 5 to the listener; "0", "23" or "abc" all give the range toast, because a
     * failed parse leaves the value at 0; an empty box gives the empty-box toast.
     */
    private void saveOrder(@NonNull EditText et) {
        String newPos = et.getText().toString();
        if (newPos != null && newPos.length() > 0) {
            int newPosInt = 0;
            try {
                newPosInt = Integer.parseInt(newPos);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // The accepted range is 1 to 22 inclusive, matching the range text in the dialog.
            if (newPosInt > 0 && newPosInt <= 22) {
                if (listener != null) {
                    listener.onOrderSaved(viewName, newPosInt);
                }
            }else {
                UiUtils.showToast(activity, R.string.one_to_22);
            }
        }else {
            UiUtils.showToast(activity, R.string.text_box_is_empty);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast; any other context leaves listener null, so saves are
        // silently dropped.
        if (context instanceof Activity) {
            try {
                listener = (OrderListener) context;
            } catch (ClassCastException e) {
                // The exception is rethrown with a message naming the context and this class, so a
                // host that does not implement OrderListener fails when attached.
                throw new ClassCastException(context.toString() + " must implement "
                        + KeyboardOrderDialog.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for onCreateDialog, which needs the activity for the builder and inflater, and
        // for the toasts in saveOrder.
        activity = getActivity();
        resources = getResources();
        Bundle b = getArguments();
        if (b != null) {
            viewName = b.getString(ARG_VIEW_NAME);
            actualPos = b.getString(ARG_ACTUAL_POS);
            textHas = b.getString(ARG_TEXT_HAS);
            explanation = b.getString(ARG_EXPLANATION);
            // When the key is missing, getInt gives 0, which onCreateDialog treats as no icon.
            drawableRes = b.getInt(ARG_DRAWABLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        LayoutInflater i = activity.getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container when setView is
        // called.
        @SuppressLint("InflateParams") View v = i.inflate(R.layout.keyboard_order_layout, null);

        TextView tvPrincipal = v.findViewById(R.id.tv_order_text);
        if (tvPrincipal != null) {
            tvPrincipal.setText(textHas);
            // An invalid resource id only logs the exception; the text set above stays in place
            // without an icon.
            if (drawableRes != 0) {
                try {
                    tvPrincipal.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                    // This padding value is in pixels, not dp.
                    tvPrincipal.setCompoundDrawablePadding(16);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        TextView tvExplanation = v.findViewById(R.id.tv_order_explanation);
        if (tvExplanation != null) {
            // A null or empty explanation hides its view entirely, so it takes no space.
            if (explanation != null && explanation.length() > 0) {
                tvExplanation.setVisibility(View.VISIBLE);
                tvExplanation.setText(explanation);
            }else {
                tvExplanation.setVisibility(View.GONE);
            }
        }

        TextView tvBox = v.findViewById(R.id.tv_order_title_for_et);
        // Produces two lines: the current position label with actualPos, then the swap label
        // followed by the 1-to-22 range text.
        String actualPosStr = resources.getString(R.string.actual_position)
                + " " + actualPos;

        String nextPosStr = actualPosStr + "\n"
                + resources.getString(R.string.swap_with_position);

        String rangeStr = nextPosStr + " " + resources.getString(R.string.one_to_22);
        if (tvBox != null) {
            tvBox.setText(rangeStr);
        }

        final EditText etOrder = v.findViewById(R.id.et_order_position);
        b.setView(v);
        b.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The dialog closes after Save even when the input is rejected, so the toast is the only
        // feedback.
        b.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (etOrder != null) {
                    saveOrder(etOrder);
                }
                dialog.dismiss();
            }
        });
        return b.create();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * Sets the window to the full display width with height wrapping its content, centered, before
     * the base class finishes starting.
     */
    @Override
    public void onStart() {
        Dialog d = getDialog();
        if (d != null) {
            Window w = d.getWindow();
            if (w != null) {
                WindowManager wrapW = w.getWindowManager();
                if (wrapW != null) {
                    Display display = wrapW.getDefaultDisplay();
                    if (display != null) {
                        Point size = new Point();
                        display.getSize(size);
                        if (size != null) {
                            w.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
                            w.setGravity(Gravity.CENTER);
                        }
                    }
                }
            }
        }
        super.onStart();
    }

    /**
     * Receives the view name passed to show and the checked position, always between 1 and 22.
     */
    public interface OrderListener {

        void onOrderSaved(@NonNull String viewName, int newIndex);
    }
}
