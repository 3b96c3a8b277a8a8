// Stand-in for what Google Mobile Ads' full-screen ads share (com.google.android.gms.ads): a load that is filled
// or not, and a show that is seen through to its dismissal.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    protected static LoadAdError loadError() {
        return MobileAds.fillAds() ? null : new LoadAdError();
    }

    protected void present(Runnable whileShown) {
        mCallback.onAdShowedFullScreenContent();
        whileShown.run();
        mCallback.onAdDismissedFullScreenContent();
    }
}
