/*
 * Shows a message dialog with a checkbox and two buttons, using the message and path read from the
 * arguments in onCreate. The host activity is cast to BigSizeDialogListener in onAttach, receives
 * each button through registerButton, is told when the dialog is cancelled, and is dropped again
 * in onDetach. Toggling the checkbox writes a flag through AppPreferences2. The second button runs
 * onPlusClicked, which subclasses override and which ends by dismissing the dialog and finishing
 * the activity.
 */
package com.ca.speechtotext.gral.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;

/**
 * Declared abstract but has no abstract method, so subclasses change behaviour only by overriding
 * onPlusClicked.
 */
public abstract class CheckDialogFragment extends DialogFragment {
	private BigSizeDialogListener listener;
	/**
	 * absolutePath and activity are package-private so subclasses in this package can read them in
	 * onPlusClicked; both are set in onCreate.
	 */
	String absolutePath;
	Activity activity;
	private Context appContext;
	private Resources resources;
	private String message;


	public interface BigSizeDialogListener {
		void registerButton(Button button);
		void onDialogCancelled();
	}

	public CheckDialogFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is cast, so any other context leaves listener null, and every
		// later use of listener checks for null.
		if (context instanceof Activity) {
			try {

				listener = (BigSizeDialogListener) context;
			} catch (ClassCastException e) {

				// Rethrows with the context's description so the host that lacks the interface is
				// named in the error.
				throw new ClassCastException(context.toString()
						+ " must implement BigSizeDialogListener");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		appContext = getActivity().getApplicationContext();
		resources = getResources();

		// Without arguments, message and absolutePath stay null, and the TextView then shows no
		// text.
		if (getArguments() != null) {
			message = getArguments().getString("ARG_PARAM_MESSAGE_TO_SHOW");
			absolutePath = getArguments().getString("ARG_PARAM_ABSOLUTE_PATH");
		}
	}

	private View createView() {

		// Inflated with a null parent because AlertDialog.Builder.setView in onCreateDialog
		// attaches the view itself.
		View v = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_text_check_btns, null);

		TextView tv = v.findViewById(R.id.tv_dialog);
		if (tv != null) {
			tv.setText(message);
		}


		setupCheckBox(v);
		setupButtons(v);


		return v;
	}

	/**
	 * Tells the host before dismissing, so it hears of the cancel while the fragment is still
	 * attached.
	 */
	private void dismissDialog() {
		if (listener != null) {
			listener.onDialogCancelled();
		}

		dismiss();
	}

	private void setupCheckBox(View v) {

		String title = resources
				.getString(R.string.not_show_again)
				+ "\n"
				+ resources
						.getString(R.string.you_can_always_change_this_in_preferences);
		CheckBox checkBox = v.findViewById(R.id.checkbox_dialog);

		if (checkBox != null) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setText(title);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setDontShowAgain(isChecked);
				}
			});
		}

		// The change listener is attached above before this call, so if the box starts unchecked,
		// this call fires it and writes the preference each time the dialog opens.
		if (checkBox != null) {
			checkBox.setChecked(true);
		}
	}

	private void setupButtons(View v) {
		// cancel button
		Button btn = v.findViewById(R.id.btn_dialog_cancel);
		// The host receives the view even when findViewById returned null.
		if (listener != null) {
			listener.registerButton(btn);
		}

		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();

				}
			});
		}

		// plus button
		btn = v.findViewById(R.id.btn_dialog01);

		if (listener != null) {
			listener.registerButton(btn);
		}

		if (btn != null) {
			btn.setText(R.string.text_to_voice_plus);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPlusClicked();

				}
			});
		}
	}

	// a checked box means the dialog should not be shown again
	private void setDontShowAgain(boolean isChecked) {
		// A checked box stores false and an unchecked box stores true, so the stored flag is
		// always the opposite of the box state.
		if (isChecked) {
			AppPreferences2.setSaltarDialogBigSize(appContext,
					false);
		} else {
			AppPreferences2.setSaltarDialogBigSize(appContext,
					true);
		}
	}


	/**
	 * Overrides do their own work and then call this; dismissing and then finishing the activity
	 * also closes the screen behind the dialog.
	 */
	void onPlusClicked() {

		dismiss();

		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());


		builder.setView(createView());

		return builder.create();
	}

	@Override
	public void onDetach() {
		// Cleared so cancel callbacks that arrive after detach do not reach the old activity.
		listener = null;

		super.onDetach();
	}
}
