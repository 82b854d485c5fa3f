/*
 * Shows six buttons, one per related app. Each button gets its own top icon and a shared bottom
 * logo, and a click passes that app's package id to AppActions.rateApp. onCreate must read the
 * bottom logo from AppActions.getLogoResource before setupButtons runs, because applyIconDrawable
 * reads bottomLogo at the moment it is called and never updates buttons afterwards.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.util.AppActions;
import com.ca.speechtotext.gral.util.IntentUtils;

public class VersionsActivity extends BaseActivity {
    /**
     * A drawable resource id. It stays 0 until onCreate sets it, and 0 tells
     * setCompoundDrawablesWithIntrinsicBounds to draw nothing in that slot.
     */
    private int bottomLogo = 0;

    public static void launch(Activity activity) {
        IntentUtils.startActivityClearTop(activity, VersionsActivity.class);
    }

    /**
     * Each button is looked up, registered and given its icons, and only then null-checked before
     * the listener is attached. registerButton and applyIconDrawable both receive null when an id
     * is missing; applyIconDrawable skips null itself.
     */
    private void setupButtons() {
        Button btnVttv = activity.findViewById(R.id.btn_market_app);
        registerButton(btnVttv);
        applyIconDrawable(R.drawable.ic_launcher_vttv, btnVttv);
        if (btnVttv != null) {
            btnVttv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string is the target app's package id; each button hard-codes its own.
                    AppActions.rateApp(activity, "com.ca.speechtotext");
                }
            });
        }

        Button btnVttvPro = activity.findViewById(R.id.btn_market_pro);
        registerButton(btnVttvPro);
        applyIconDrawable(R.drawable.ic_launcher_pro, btnVttvPro);
        if (btnVttvPro != null) {
            btnVttvPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.rateApp(activity, "com.ca.speechtotextpro");
                }
            });
        }

        Button btnVttvPdf = activity.findViewById(R.id.btn_market_pdf);
        registerButton(btnVttvPdf);
        applyIconDrawable(R.drawable.ic_launcher_pdf, btnVttvPdf);
        if (btnVttvPdf != null) {
            btnVttvPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.rateApp(activity, "com.sampledev.vttvpdf");
                }
            });
        }

        Button btnVttvPdfPro = activity.findViewById(R.id.btn_market_pdf_pro);
        registerButton(btnVttvPdfPro);
        applyIconDrawable(R.drawable.ic_launcher_pdf_pro, btnVttvPdfPro);
        if (btnVttvPdfPro != null) {
            btnVttvPdfPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.rateApp(activity, "com.sampledev.vttvpdfpro");
                }
            });
        }

        Button btnVttvFull = activity.findViewById(R.id.btn_market_full);
        registerButton(btnVttvFull);
        applyIconDrawable(R.drawable.ic_launcher_full, btnVttvFull);
        if (btnVttvFull != null) {
            btnVttvFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.rateApp(activity, "com.sampledev.vttvfull");
                }
            });
        }

        Button btnVttvFullPro = activity.findViewById(R.id.btn_market_full_pro);
        registerButton(btnVttvFullPro);
        applyIconDrawable(R.drawable.ic_launcher_full_pro, btnVttvFullPro);
        if (btnVttvFullPro != null) {
            btnVttvFullPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.rateApp(activity, "com.sampledev.vttvfullpro");
                }
            });
        }
    }

     /**
      * Sets the given drawable on top and bottomLogo on the bottom, so the bottom icon is the
      * same on every button.
      */
     private void applyIconDrawable(int currentLogoTop, Button button) {
        // A null button is skipped entirely, so callers can pass the raw findViewById result.
        if (button != null) {
            try {
                // The left and right slots get 0, so only the top and bottom drawables are shown.
                // A failure such as a missing resource is printed, and the padding below is still
                // applied.
                button.setCompoundDrawablesWithIntrinsicBounds(0, currentLogoTop, 0, bottomLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setCompoundDrawablePadding takes pixels, so the gap between icons and text is 8 px
            // regardless of screen density.
            button.setCompoundDrawablePadding(8); // opcion botones con texto
        }
    }

    /**
     * BaseActivity hooks that supply the layout, the title and back navigation.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_versions;
    }

    @Override
    protected int getTitleRes() {
        return R.string.versions;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swapping these two lines would leave every bottom slot empty, since bottomLogo would
        // still be 0 when the icons are applied.
        bottomLogo = AppActions.getLogoResource();
        setupButtons();
    }

}
