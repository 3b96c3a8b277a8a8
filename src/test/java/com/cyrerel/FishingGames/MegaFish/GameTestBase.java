/*
 * Sets up a fresh MegaFishActivity before every test and gives subclasses the list of what the
 * game heard plus helpers to run the main looper, move its clock, poll background work and set
 * device memory. heard is the shadow's static list shared by all tests, so launch clears it after
 * setup, also dropping anything the launch itself sent.
 */
package com.cyrerel.FishingGames.MegaFish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.cocos2dx.cpp.ShadowMegaFishApi;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

// Launches the game as MegaFishGame does; the game's side is MegaFishApi's static methods.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MegaFishActivity> game;
    protected MegaFishActivity activity;
    protected final List<String> heard = ShadowMegaFishApi.heard;

    @Before
    public void launch() {
        // Fill is static, so a test that turned it off would otherwise leave it off for the next.
        MobileAds.setFillAds(true);
        game = Robolectric.buildActivity(MegaFishActivity.class).setup();
        activity = game.get();
        heard.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // moves the app's clock on
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // waits for the work of a background thread
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls 10 ms apart, about 5 s, idling between them so main-looper work the
        // thread posts also runs; the last assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected void memory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Megabytes to bytes by shifting 20 bits: 4096 becomes 4 GiB.
        info.totalMem = totalMb << 20;
        info.availMem = availMb << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }
}
