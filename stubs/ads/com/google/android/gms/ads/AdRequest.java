package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request (the SDK is served by no registry here): it carries nothing.
 */
public final class AdRequest {

    private AdRequest() { }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
