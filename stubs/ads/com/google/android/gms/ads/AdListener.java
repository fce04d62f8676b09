package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (the SDK is served by no registry here): the callbacks that
 * the app overrides, each empty by default.
 */
public abstract class AdListener {

    public void onAdClosed() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLeftApplication() { }

    public void onAdOpened() { }

    public void onAdLoaded() { }

    public void onAdClicked() { }
}
