/*
 * Drives MegaFishApi's video-ad entry points through the running activity and checks ad readiness,
 * what the game hears and when missing ads are loaded again. Each call goes through ads, which
 * runs the main looper so posted loads and callbacks finish before the asserts, and advance moves
 * the looper clock across cooldowns. MobileAds.setFillAds decides whether loads succeed, so a test
 * can fail a load and let a later one succeed. Type 666 with sign 1 or 3 preloads the rewarded ad
 * or the interstitial, as the readiness asserts show.
 */
package com.cyrerel.FishingGames.MegaFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends GameTestBase {
    // as in a new process: no advertising id asked for yet
    private static void noAdIdYet() {
        // These fields are static, so relaunching the activity does not clear them.
        ReflectionHelpers.setStaticField(MegaFishApi.class, "m_bIsGetPlAdIDEnd", false);
        ReflectionHelpers.setStaticField(MegaFishApi.class, "m_bAlReqPlAdID", false);
        ReflectionHelpers.setStaticField(MegaFishApi.class, "m_strPlAdID", "0");
        ReflectionHelpers.setStaticField(MegaFishApi.class, "m_lGetPlAdIDTime", 0L);
    }

    /**
     * Idling after every call lets work the call posted to the main looper run before readiness or
     * heard is checked.
     */
    private static void ads(int type, String sign, String other) {
        MegaFishApi.VideoAdDoWorkMethord(type, sign, other);
        idle();
    }

    @Test
    public void adSystemIsReadyAfterInitOnceFourSecondsPassedWithoutAdId() throws Exception {
        noAdIdYet();
        waitFor(() -> activity.bAdWhetherInitRes);
        // Init alone gives 0; with no advertising id the status becomes 1 once 4 s of looper time
        // pass.
        assertEquals(0, MegaFishApi.GetAdSystemInitStatus(0, "x"));
        advance(4000);
        assertEquals(1, MegaFishApi.GetAdSystemInitStatus(0, "x"));
    }

    @Test
    public void fetchedAdIdMakesAdSystemReadyAndIsTheMac() throws Exception {
        noAdIdYet();
        waitFor(() -> activity.bAdWhetherInitRes);
        // Code 52 starts the id fetch, which makes the status 1 without the 4 s wait.
        MegaFishApi.TransferOneStringParamToJava(52, "x");
        waitFor(() -> MegaFishApi.GetAdSystemInitStatus(0, "x") == 1);
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        assertEquals(adId, MegaFishApi.GetMac());
        assertEquals(1, MegaFishApi.GetCatchMacSourceType(0, adId));
    }

    @Test
    public void preloadLoadsEachAdOnceAndTheBannerOnlyLogs() {
        // Fill is off for the first two preloads, so they fail; repeating them with fill on leaves
        // both ads unloaded.
        MobileAds.setFillAds(false);
        ads(666, "1", "x");
        ads(666, "3", "x");
        MobileAds.setFillAds(true);
        ads(666, "1", "x");
        ads(666, "3", "x");
        assertFalse(activity.GetRewardAdIsReady());
        assertFalse(activity.GetInterstitialAdIsReady());

        // Banner preload (sign 2) and banner play (type 2) only write the two log lines.
        ads(666, "2", "x");
        ads(2, "x", "1");
        assertTrue(heard.isEmpty());
        assertEquals("CallLoadAdDataInfo: HENG_FU_AD_TYPE is call.", ShadowLog.getLogsForTag("MegaFishActivity").get(0).msg);
        assertEquals("CallPlayHengFuAd is call iPlayStatus = 1", ShadowLog.getLogsForTag("MegaFishActivity").get(1).msg);
    }

    @Test
    public void playStatusIsOneWhenTheAdIsLoaded() {
        // Rows are type and sign; every row reads 0 before the preloads and 1 after, whichever
        // sign is passed.
        int[][] statuses = {{1, 1}, {1, 2}, {3, 1}, {3, 2}};
        for (int[] status : statuses) {
            assertEquals(0, MegaFishApi.GetPlayVideoAdStatus(status[0], "" + status[1]));
        }
        ads(666, "1", "x");
        ads(666, "3", "x");
        for (int[] status : statuses) {
            assertEquals(1, MegaFishApi.GetPlayVideoAdStatus(status[0], "" + status[1]));
        }
    }

    @Test
    public void rewardedAdIsShownRewardedAndLoadedAgain() {
        ads(666, "1", "x");
        // Playing makes the game hear 83, then 84 with first value 1, and the rewarded ad is
        // loaded again at once.
        ads(1, "x", "x");
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).startsWith("83: null,"));
        assertTrue(heard.get(1).startsWith("84: 1, null,"));
        assertTrue(activity.GetRewardAdIsReady());
    }

    @Test
    public void interstitialIsShownThenGoneAndLoadedAgainAfterTheCooldown() {
        memory(4096, 2048);
        ads(666, "3", "x");
        ads(3, "x", "x");
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).startsWith("83: null,"));
        assertTrue(heard.get(1).startsWith("85: null,"));
        assertFalse(activity.GetInterstitialAdIsReady());

        // With 4096 MB total and 2048 MB free the cooldown is 90 s: a play at 89 s loads nothing,
        // one at 90 s loads it.
        advance(89_000);
        ads(3, "x", "x");
        assertFalse(activity.GetInterstitialAdIsReady());
        advance(1_000);
        ads(3, "x", "x");
        assertTrue(activity.GetInterstitialAdIsReady());
    }

    @Test
    public void missingRewardedAdIsLoadedAgainOnlyAfterTheMemoryCooldown() {
        // total MB, available MB, seconds after the last load
        long[][] phones = {{0, 0, 165}, {1000, 350, 105}, {4096, 2048, 90}};
        // Rows give each phone's cooldown after a failed load, e.g. 1000 MB with 350 MB free waits
        // 105 s, so a play at 104 s loads nothing and one at 105 s loads the ad.
        for (long[] phone : phones) {
            launch();
            memory(phone[0], phone[1]);
            MobileAds.setFillAds(false);
            ads(666, "1", "x");
            MobileAds.setFillAds(true);
            advance(phone[2] * 1000 - 1000);
            ads(1, "x", "x");
            assertFalse(activity.GetRewardAdIsReady());
            advance(1000);
            ads(1, "x", "x");
            assertTrue(activity.GetRewardAdIsReady());
        }
    }

    @Test
    public void interstitialIsLoadedAgainWhenNotReady() {
        ads(162, "x", "x");
        assertTrue(activity.GetInterstitialAdIsReady());
    }

    @Test
    public void readyCheckLoadsMissingAdAfterItsTimeoutLengthenedByFailures() {
        memory(4096, 2048);
        MobileAds.setFillAds(false);
        ads(666, "1", "x");
        // The first wait is the plain 90 s for this memory; the check's load fails again, so the
        // next wait is 100 s.
        advance(90_000);
        ads(161, "x", "x");
        advance(100_000);
        ads(161, "x", "x");
        // third failure: 90 s plus 10 s and 20 s
        MobileAds.setFillAds(true);
        advance(119_000);
        ads(161, "x", "x");
        assertFalse(activity.GetRewardAdIsReady());
        advance(1_000);
        ads(161, "x", "x");
        assertTrue(activity.GetRewardAdIsReady());

        // nothing missing that was asked for: no check
        MegaFishApi.VideoAdDoWorkMethord(161, "x", "x");
        // The looper is still idle right after the call, so code 161 posted no work when no
        // requested ad was missing.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
