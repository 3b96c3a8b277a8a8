// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): no ad network is reached; the SDK
// is ready at once, and every ad request is filled unless a test's own call switched fills off.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean sFillAds = true;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "Mobile Ads SDK initialised");
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    // no ad plays a sound here
    public static void setAppVolume(float volume) {
    }

    // test's own call: whether ad requests are filled
    public static void setFillAds(boolean fill) {
        sFillAds = fill;
    }

    static boolean fillAds() {
        return sFillAds;
    }
}
