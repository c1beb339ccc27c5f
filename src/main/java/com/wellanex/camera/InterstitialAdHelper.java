package com.wellanex.camera;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds at most one ad in a static field shared by the whole process.
 */
public final class InterstitialAdHelper {

    private static InterstitialAd interstitialAd;

    /**
     * Creates a new interstitial ad and starts loading it.
     *
     * @param context the context used to create the ad
     */
    public static void loadInterstitial(Context context) {


        // Replaces any ad that was loaded but not yet shown.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(
                R.string.interestial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * This method will check if the interstitial ad has
     * been already loaded.
     *
     * @return boolean
     */
    public static boolean isLoaded() {
        if(interstitialAd!= null){
            return interstitialAd.isLoaded();
        }else{
            return false;
        }
    }

    /**
     * This method will show the preloaded interstitial ad
     * to the user.
     */
    public static void showInterstitial() {
        // The field is cleared after showing, so the same ad is never shown twice. isLoaded stays
        // false until loadInterstitial is called again.
        if (interstitialAd != null) {
            interstitialAd.show();
            //once ad is shown, set the interstitialAd to null
            interstitialAd = null;
        }
    }
}
