package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Helper class to manage  AdMob banners
 */

public class AdBannerHelper {
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String tag= this.getClass().getSimpleName();
    //views
    private AdView adView =null;
    private TextView placeholderView =null;

    private final Activity activity;
    private final Context context;
    private final Resources resources;

    /**
     * placeholderView may be null; every use of it checks for null first.
     */
    public AdBannerHelper(Activity activity, Context context, Resources resources, TextView placeholderView) {
        this.activity = activity;
        this.context = context;
        this.resources=resources;
            this.placeholderView=placeholderView;
    }

/**
 * Builds a new request on every call, adding the six test devices in order before build().
 */
private AdRequest buildAdRequest(){
        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("5778FB5826C241E1841DBD887FF5C051")
                .addTestDevice("1D4E1EC1B9292BB291DADA1F92D92FD6")
                .addTestDevice("DB9BF0B9F47C4CAA2B95812FE0EC327C")
                .addTestDevice("C5893AA9F08F06587F571BBCF2168E1E")
                .addTestDevice("A3EA364455EF6E8AAC019AEFA0529C59")
            .build();
    }

    /**
     * recibe events of current adView and display/hide textplaceholder accordingly
     */
    private void attachAdListener(){
            // Does nothing before createAdView(). loadAd() calls this after the load has started,
            // so the listener is attached after loadAd(request), not before it.
            if(adView !=null) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        // On failure the placeholder is shown and the banner hidden, so the
                        // container shows the text instead of an empty banner slot.
                        if (placeholderView != null) {
                            placeholderView.setVisibility(View.VISIBLE);
                        }
//Hide banner view
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                            }
                    }
                    @Override
                    public void onAdClosed() {
                        showAdView();
                    }
                    @Override
                    public void onAdLeftApplication() {
                        showAdView();
                    }
                    @Override
                    public void onAdOpened() {
                        showAdView();
                    }
                    @Override
                    public void onAdLoaded() {
                        showAdView();
                    }
                });
            }

    }

    /**
     * method to hide textplaceholder, and show adView
     */
private void showAdView(){
    // Both views are null-checked because either may be missing: the placeholder from the
    // constructor, the banner before createAdView().
    if (placeholderView != null) {
        placeholderView.setVisibility(View.GONE);
    }
    //Show banner view
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }

}

    /**
     * Initializes the ads, creates the adView and adds it to the layout
     */
    public void createAdView( ){

        //create adView
        MobileAds.initialize(context, resources.getString(R.string.string_admob_app_id_vttv));
        //if AdView already exists, dispose it in order to allow a new new one
        if (adView !=null){
            adView = null;
        }
        // The AdView is tied to the activity, not to the separate context field.
        adView =new AdView(activity);
        if (adView !=null){
            //size
            adView.setAdSize(AdSize.BANNER);
            //adUnid
            adView.setAdUnitId(resources.getString(R.string.string_admob_id_banner_vttv_5932));
            //Hide banner view until an ad is loaded
            adView.setVisibility(View.GONE);
            //add to layout
            LinearLayout layout =activity.findViewById(R.id.linear_container_admob);
            // If the container is not in the activity's layout, the view is still created and can
            // load, but is never attached to the screen.
            if (layout != null) {
                layout.addView(adView,0);
            }
        }
    }

    /**
     * loads an ad into the adView and listens for its events
     */
    public void loadAd( ) {
            // Both checks must pass: nothing is requested until createAdView() has run.
            if (activity != null) {
                if(adView !=null) {
                    //create adRequest
                    AdRequest adRequest = buildAdRequest();
                    //Start loading the ad in the background.
                    try {
                        // Exceptions from loading are only logged; the listener is still attached
                        // afterwards.
                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                        UiUtils.logError(tag, "Error, e " + e);
                    }
                    //listen for ad events
                    attachAdListener();

                }
            }


    }

    /**
     * hides the banner and the textplaceholder; the next ad event shows the banner again
     */
    public void hide(){
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * a pause method for the adView
     * */
    public void pause(){
        // pause, resume and destroy can be called before createAdView(), since a null adView is
        // skipped. Any exception is printed and swallowed.
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * a resume method for the adView
     */
    public void resume(){
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * a destroy method for the adView
     */
    public void destroy(){
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
