/*
 * Checks what MegaFishActivity does through its lifecycle: set-up on create, finishing without
 * set-up when it is not the task root, the background flag on pause and resume, hiding system UI
 * on focus and ending billing on destroy, plus the review and analytics switches reached through
 * TransferOneStringParamToJava. Each test uses the activity GameTestBase set up, except the
 * task-root test, which builds a second one and only creates it.
 */
package com.cyrerel.FishingGames.MegaFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class LifecycleTest extends GameTestBase {
    @Test
    public void launchKeepsScreenOnConnectsBillingAndInitialisesAdsOnce() throws Exception {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attrs.layoutInDisplayCutoutMode);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(activity.mBillingManager.GetServiceConnected());
        // Ad init finishes off the main thread, so the test waits, and one MobileAds log line
        // shows it ran once.
        waitFor(() -> activity.bAdWhetherInitRes);
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
    }

    @Test
    public void activityThatIsNotTaskRootFinishesWithoutSetUp() {
        ActivityController<MegaFishActivity> second = Robolectric.buildActivity(MegaFishActivity.class);
        // Set before create, so the check made during create already sees a non-root activity.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertNull(second.get().mBillingManager);
        assertEquals(0, second.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void pauseAndResumeSetTheBackgroundFlagAndFocusHidesSystemUi() {
        game.pause();
        assertTrue(activity.GetMainActInBackground());
        game.resume();
        assertFalse(activity.GetMainActInBackground());

        View decor = activity.getWindow().getDecorView();
        // Visibility is cleared first so only gaining focus can set hide-navigation; losing focus
        // leaves it 0.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        activity.onWindowFocusChanged(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void destroyEndsTheBillingConnection() {
        // Kept before teardown so the connection can be checked after destroy.
        BillingManager billing = activity.mBillingManager;
        game.pause().stop().destroy();
        assertFalse(billing.GetServiceConnected());
    }

    @Test
    public void reviewIsOfferedOnceItsInfoIsRequestedUntilItsFlowIsLaunched() {
        // Nothing is offered before code 46; 47 withdraws it, and 46 again offers it once more.
        assertEquals(0, MegaFishApi.GetWhetherCanShowPtReviewApi(0, "x"));
        MegaFishApi.TransferOneStringParamToJava(46, "x");
        assertEquals(1, MegaFishApi.GetWhetherCanShowPtReviewApi(0, "x"));
        MegaFishApi.TransferOneStringParamToJava(47, "x");
        assertEquals(0, MegaFishApi.GetWhetherCanShowPtReviewApi(0, "x"));
        MegaFishApi.TransferOneStringParamToJava(46, "x");
        assertEquals(1, MegaFishApi.GetWhetherCanShowPtReviewApi(0, "x"));
    }

    @Test
    public void analyticsCollectionIsSwitchedOn() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Collection is switched off first so only code 49 can make the assert pass.
        analytics.setAnalyticsCollectionEnabled(false);
        MegaFishApi.TransferOneStringParamToJava(49, "x");
        assertTrue(analytics.isAnalyticsCollectionEnabled());
    }
}
