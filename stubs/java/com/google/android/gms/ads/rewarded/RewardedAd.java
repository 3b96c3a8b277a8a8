// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded): a watched ad earns one reward item.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError error = loadError();
        if (error == null) {
            callback.onAdLoaded(new RewardedAd());
        } else {
            callback.onAdFailedToLoad(error);
        }
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward is granted during show without any viewing, unlike the library, which grants
        // it once the user has watched.
        present(() -> listener.onUserEarnedReward(new RewardItem(1)));
    }
}
