/*
 * Shows the app's about screen: onCreate stores the package name and then wires each button and
 * text view found in the layout. The buttons hand their work to AppActions (rating, developer
 * page, sharing, the share-text dialog and the privacy policy), passing the stored package name
 * where needed. The credits view opens a message dialog through DialogHelper. Every view is looked
 * up by id and null-checked, so a layout without one of them just skips that part.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.util.AppActions;
import com.ca.speechtotext.gral.util.DialogHelper;
import com.ca.speechtotext.gral.util.IntentUtils;

public class AboutActivity extends BaseActivity {

    /**
     * Set in onCreate before setupButtons; the click listeners read this field when tapped, not
     * when they are created.
     */
    private String packageName;

    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, AboutActivity.class);
    }

    private void setupButtons() {
        final Button rateButton = (Button) findViewById(R.id.btn_rate);
        registerButton(rateButton);
        if (rateButton != null) {
            // Arguments are left, top, right, bottom, so the launcher icon sits above the label
            // and the AppActions logo below it, with 5 pixels of padding between drawable and
            // text.
            rateButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_launcher, 0, AppActions.getLogoResource());
            rateButton.setCompoundDrawablePadding(5);
            rateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppActions.rateApp(activity, packageName);
                }
            });
        }

        final Button developerPageButton = (Button) findViewById(R.id.btn_marketJR);
        registerButton(developerPageButton);
        if (developerPageButton != null) {
            // Only a bottom drawable here, the same logo as on the rate button.
            developerPageButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, AppActions.getLogoResource());
            developerPageButton.setCompoundDrawablePadding(5);
            developerPageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppActions.openDeveloperPage(activity);
                }
            });
        }

        final Button shareAppButton = (Button) findViewById(R.id.btn_share_app);
        registerButton(shareAppButton);
        if (shareAppButton != null) {
            shareAppButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppActions.shareApp(AboutActivity.this, packageName);
                }
            });
        }

        final Button shareHelpButton = (Button) findViewById(R.id.btn_share_app_help);
        if (shareHelpButton != null) {
            shareHelpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppActions.showShareTextDialog(AboutActivity.this, packageName);
                }
            });
        }

        TextView appName = (TextView) findViewById(R.id.tv_app_name_and_version);
        if (appName != null) {
            // The version text is built by AppActions.getVersionInfo from this activity's
            // resources.
            appName.setText(AppActions.getVersionInfo(resources));
        }

        TextView credits = (TextView) findViewById(R.id.tv_credits);
        if (credits != null) {
            credits.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.credits),
                            AppActions.getCreditsText(resources));
                }
            });
        }

        TextView privatePolicy = (TextView) findViewById(R.id.tv_private_policy);
        if (privatePolicy != null) {
            // The view holds two resource strings on separate lines, and the whole view is the tap
            // target for the privacy policy.
            privatePolicy.setText(resources.getString(R.string.by_using_the_app_) + "\n" + resources.getString(R.string.private_policy));
            privatePolicy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppActions.openPrivacyPolicy(AboutActivity.this);
                }
            });
        }
    }


    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.about;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupButtons follows super.onCreate and looks up views with findViewById; a missing view
        // yields null and is skipped by the checks.
        super.onCreate(savedInstanceState);

        packageName = getPackageName();

        setupButtons();
    }


}
