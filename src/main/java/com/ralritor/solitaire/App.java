/*
 * Application subclass that starts crash reporting, keeps a static reference to itself, and
 * preloads one interstitial ad. Other code reaches that ad through getApp, shows it, and calls
 * loadInterstitialAd to fetch the next one.
 */
package com.ralritor.solitaire;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private static App instance;
    private InterstitialAd mInterstitialAd;

    /**
     * Returns null until onCreate has run, because instance is only assigned there.
     */
    public static App getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;

        // Pre-load ads
        MobileAds.initialize(this, getResources().getString(R.string.admob_real_app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_real_interstitial_id));
        loadInterstitialAd();
    }

    public InterstitialAd getInterstitialAd(){
        return mInterstitialAd;
    }

    /**
     * Sends a new request on the same InterstitialAd object, so onCreate must have created it and
     * set its unit id first.
     */
    public void loadInterstitialAd(){
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
