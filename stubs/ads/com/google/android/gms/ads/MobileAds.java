// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here.
// It makes no request; it only lets the app's ad calls run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
