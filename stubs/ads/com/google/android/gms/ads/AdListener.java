// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here.
// The callbacks that InterstitialAd reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
