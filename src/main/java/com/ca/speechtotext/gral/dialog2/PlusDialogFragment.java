/*
 * Opens PlusActivity with the path from the dialog arguments, or shows a toast when it is empty,
 * then lets the base class dismiss the dialog and finish the activity.
 */
package com.ca.speechtotext.gral.dialog2;

import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

public class PlusDialogFragment extends CheckDialogFragment {

	@Override
	protected void onPlusClicked() {


		if (! TextHelper.isEmpty(absolutePath)) {
			PlusActivity.startWithPath(activity, absolutePath);
		} else {
			UiUtils.showToast(activity, "absolute path is empty");
		}


		super.onPlusClicked();
	}
}
