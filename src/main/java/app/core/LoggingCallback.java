/*
 * Ad listener that shows the interstitial the moment it finishes loading; the failure log appends
 * the error code.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import app.res.strings.StringTable;

/**
 * Each callback only logs, except onAdLoaded, which needs AppHelper.interstitialAd set beforehand.
 */
public final class LoggingCallback extends AdListener {

    @Override
    public void onAdClosed() {
        Log.d(StringTable.get(39), StringTable.get(40));
    }

    @Override
    public void onAdFailedToLoad(int code) {
        Log.d(StringTable.get(31), StringTable.get(32) + code);
    }

    @Override
    public void onAdLeftApplication() {
        Log.d(StringTable.get(37), StringTable.get(38));
    }

    @Override
    public void onAdOpened() {
        Log.d(StringTable.get(33), StringTable.get(34));
    }

    @Override
    public void onAdClicked() {
        Log.d(StringTable.get(35), StringTable.get(36));
    }

    @Override
    public void onAdLoaded() {
        // Showing here means attaching this listener is enough to display the ad as soon as it
        // loads, with no separate call.
        AppHelper.interstitialAd.show();
    }
}
