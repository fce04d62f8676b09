package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial (the SDK is served by no registry here). It loads and
 * draws no ad: loadAd reports onAdLoaded on the main looper after the call returns, and show
 * reports onAdOpened, then onAdClosed.
 */
public final class InterstitialAd {

    private AdListener listener = new AdListener() { };

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Never fetches or fails, unlike the SDK, whose load can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void show() {
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
