// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here.
// A request carries nothing; no request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
