/*
 * Checks MegaFishApi's device queries against Robolectric shadows: language and privacy country
 * from locale and network, device type from UI mode and system features, the identifier and its
 * source, server time and saving web images. Tests change the JVM's default Locale and may start a
 * local HttpServer; restore runs after each test to put the default back and stop the server, so
 * later tests see neither. serve adds one path per call to a single server, letting a test serve
 * several bodies from one base URL. Table tests keep input and expected code in one row and pass
 * the row as the assert message, so a failure names the row.
 */
package com.cyrerel.FishingGames.MegaFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUIModeManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class DeviceInfoTest extends GameTestBase {
    /**
     * Read when the test instance is made, before any test changes the default.
     */
    private final Locale mLocale = Locale.getDefault();
    /**
     * Made on the first serve call; null in tests that serve nothing, which restore checks.
     */
    private HttpServer mServer;

    @After
    public void restore() {
        Locale.setDefault(mLocale);
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    // a server on this machine that answers the requests under path with these bytes
    private String serve(String path, byte[] body) throws Exception {
        if (mServer == null) {
            // Port 0 lets the system choose a free port; getAddress reports it for the returned
            // URL.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mServer.start();
        }
        // Each request under the path gets status 200 and the whole body, with its length as
        // Content-Length.
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The base URL ends in a slash, so callers append a name such as perch.png.
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /**
     * An empty ARGB image of the given size, encoded as PNG bytes; distinct sizes show which
     * response a saved file came from.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png.toByteArray();
    }

    /**
     * A missing file makes ImageIO.read throw, and an unreadable one gives null, so both give null
     * and waitFor can poll until the background save has written a decodable image.
     */
    private static BufferedImage png(File file) {
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    public void languageComesFromTheLocaleThenItsCountry() {
        // Rows are language, country and code; the language decides when it is known (zh splits by
        // country: CN and SG give 1, TW and HK give 2), otherwise the country does, so fr_MO gives
        // 2, ms_ID 3, fr_KH 6 and fr_FR -1.
        Object[][] locales = {{"en", "CN", 0}, {"zh", "CN", 1}, {"zh", "SG", 1}, {"zh", "TW", 2}, {"zh", "HK", 2},
                {"in", "ID", 3}, {"th", "US", 4}, {"vi", "US", 5}, {"km", "US", 6}, {"fr", "MO", 2}, {"ms", "ID", 3},
                {"fr", "KH", 6}, {"fr", "FR", -1}};
        for (Object[] locale : locales) {
            Locale.setDefault(new Locale((String) locale[0], (String) locale[1]));
            assertEquals(locale[0] + "_" + locale[1], locale[2], MegaFishApi.GetPhoneUseLanguage(0, "x"));
        }
    }

    @Test
    public void privacyCountryIsTheNetworksThenTheLocales() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Rows are network country, locale country and code: any network country listed decides
        // even against the locale (jp with a US locale gives 1), and only with no network country
        // does the locale's country decide.
        Object[][] countries = {{"us", "JP", 2}, {"de", "JP", 2}, {"gb", "JP", 2}, {"jp", "US", 1},
                {"", "US", 2}, {"", "FR", 2}, {"", "JP", 1}};
        for (Object[] country : countries) {
            shadowOf(telephony).setNetworkCountryIso((String) country[0]);
            Locale.setDefault(new Locale("en", (String) country[1]));
            assertEquals(country[0] + "/" + country[1], country[2], MegaFishApi.GetPrivacyCountryType(0, "x"));
        }
    }

    @Test
    public void deviceTypeComesFromUiModeThenSystemFeatures() {
        ShadowUIModeManager uiMode = Shadow.extract(activity.getSystemService(Context.UI_MODE_SERVICE));
        // Every non-normal UI mode type maps to its own code, from television 2 to VR headset 7.
        int[][] modes = {{Configuration.UI_MODE_TYPE_TELEVISION, 2}, {Configuration.UI_MODE_TYPE_DESK, 3},
                {Configuration.UI_MODE_TYPE_CAR, 4}, {Configuration.UI_MODE_TYPE_WATCH, 5},
                {Configuration.UI_MODE_TYPE_APPLIANCE, 6}, {Configuration.UI_MODE_TYPE_VR_HEADSET, 7}};
        for (int[] mode : modes) {
            uiMode.setCurrentModeType(mode[0]);
            assertEquals(mode[1], MegaFishApi.GetCurDeviceType(0, "x"));
        }
        // Under a normal UI mode the features decide: no touchscreen and no telephony give 3, a
        // touchscreen gives 1.
        uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        PackageManager packages = activity.getPackageManager();
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertEquals(3, MegaFishApi.GetCurDeviceType(0, "x"));
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        assertEquals(1, MegaFishApi.GetCurDeviceType(0, "x"));
        // Features stay on as each is added, so each row shows the newest beating those before it;
        // with all five on, PC still gives 3.
        Object[][] features = {{PackageManager.FEATURE_EMBEDDED, 6}, {PackageManager.FEATURE_AUTOMOTIVE, 4},
                {PackageManager.FEATURE_WATCH, 5}, {PackageManager.FEATURE_TELEVISION, 2}, {PackageManager.FEATURE_PC, 3}};
        for (Object[] feature : features) {
            shadowOf(packages).setSystemFeature((String) feature[0], true);
            assertEquals((String) feature[0], feature[1], MegaFishApi.GetCurDeviceType(0, "x"));
        }
    }

    @Test
    public void versionIsTheManifests() {
        assertEquals("1.0", MegaFishApi.GetSelfVersion());
    }

    @Test
    public void macIsABuildFingerprintBeforeAnAdIdAndItsSourceIsTold() {
        // With the ad id reset to "0" the identifier is built from the build; it has 9 to 50
        // characters, no spaces, and repeats on a second call.
        ReflectionHelpers.setStaticField(MegaFishApi.class, "m_strPlAdID", "0");
        String mac = MegaFishApi.GetMac();
        assertTrue(mac.length() > 8 && mac.length() <= 50 && !mac.contains(" "));
        assertEquals(mac, MegaFishApi.GetMac());
        // Source type is 2 for that identifier, 3 for 02:00:00:00:00:00, and 0 for null or an
        // unrelated string such as abc.
        assertEquals(0, MegaFishApi.GetCatchMacSourceType(0, null));
        assertEquals(0, MegaFishApi.GetCatchMacSourceType(0, "abc"));
        assertEquals(2, MegaFishApi.GetCatchMacSourceType(0, mac));
        assertEquals(3, MegaFishApi.GetCatchMacSourceType(0, "02:00:00:00:00:00"));
    }

    @Test
    public void gameHearsSdkPlayServicesSafeInsetAndCountry() {
        // Code 38 makes the game hear 91 with the SDK level, 1, 0|, the country US and nulls, in
        // that order.
        MegaFishApi.TransferOneStringParamToJava(38, "x");
        assertEquals(List.of("91: null, null, " + Build.VERSION.SDK_INT + ", 1, 0|, US, null, null, null, null"), heard);
    }

    @Test
    public void tipIsShownAsAToast() {
        // The toast is read only after idle, since it is shown from work posted to the main
        // looper.
        MegaFishApi.TransferOneStringParamToJava(39, "Not enough coins");
        idle();
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlIsOpenedInAViewIntent() {
        // A null URL starts nothing; a URL starts an ACTION_VIEW intent with the parsed URL as its
        // data.
        MegaFishApi.OpenURL(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        MegaFishApi.OpenURL("https://example.com/megafish");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/megafish"), intent.getData());
    }

    @Test
    public void orientationAndThirdPartySignOnlyLogAndTickFollowsTheClock() {
        // The asserts read the first two log lines of each tag, so these four calls must run
        // before anything else logs.
        MegaFishApi.TransferOneStringParamToJava(36, "1");
        MegaFishApi.TransferOneStringParamToJava(36, "0");
        MegaFishApi.TransferOneStringParamToJava(40, "1");
        MegaFishApi.TransferOneStringParamToJava(40, "2");
        assertEquals("SetOrientation is call bLandscape: true", ShadowLog.getLogsForTag("MegaFishActivity").get(0).msg);
        assertEquals("SetOrientation is call bLandscape: false", ShadowLog.getLogsForTag("MegaFishActivity").get(1).msg);
        assertEquals("facebook sign is call do.", ShadowLog.getLogsForTag("MegaFishApi").get(0).msg);
        assertEquals("google sign is call do.", ShadowLog.getLogsForTag("MegaFishApi").get(1).msg);
        assertTrue(heard.isEmpty());
        assertEquals(1, MegaFishApi.GetThirdPlatformLoginSdkInitRes(0, "x"));
        // The tick follows the looper clock in milliseconds, so advancing 1500 ms adds 1500.
        long tick = MegaFishApi.GetSysForTickCount();
        advance(1500);
        assertEquals(tick + 1500, MegaFishApi.GetSysForTickCount());
    }

    @Test
    public void serverTimeIsFetchedNowOrInTheBackground() throws Exception {
        // Mode 2 fetches before returning: epoch seconds within 2 s of now, or 0 when nothing
        // answers on port 1.
        String url = serve("/", new byte[0]);
        long now = Instant.now().getEpochSecond();
        assertTrue(Math.abs(MegaFishApi.GetPublicNetServerTime(2, url) - now) <= 2);
        assertEquals(0, MegaFishApi.GetPublicNetServerTime(2, "http://127.0.0.1:1/"));

        advance(1000);
        // Mode 1 fetches in the background; mode 0 reads the stored result, 0 until it arrives.
        MegaFishApi.GetPublicNetServerTime(1, url);
        waitFor(() -> MegaFishApi.GetPublicNetServerTime(0, "x") != 0);
        long fetched = MegaFishApi.GetPublicNetServerTime(0, "x");
        assertTrue(Math.abs(fetched - now) <= 2);
        // Mode 0 adds looper time since the fetch, so 10 s later it is the fetched value plus 10;
        // at 61 s in all it gives -1.
        advance(10_000);
        assertEquals(fetched + 10, MegaFishApi.GetPublicNetServerTime(0, "x"));
        advance(51_000);
        assertEquals(-1, MegaFishApi.GetPublicNetServerTime(0, "x"));

        MegaFishApi.GetPublicNetServerTime(1, "http://127.0.0.1:1/");
        // A failed background fetch also leaves -1 for mode 0.
        waitFor(() -> MegaFishApi.GetPublicNetServerTime(0, "x") != 0);
        assertEquals(-1, MegaFishApi.GetPublicNetServerTime(0, "x"));
    }

    @Test
    public void webImageIsSavedAsPngInTheWritablePath() throws Exception {
        String url = serve("/perch.png", png(23, 17));
        serve("/pike.png", png(40, 9));
        // Saves are written under the Cocos2dx writable path by the given name.
        File perch = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "saved-perch.png");
        File pike = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "saved-pike.png");
        File notSaved = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "none.png");
        // The three saves run in the background and in any order; the unreachable URL leaves no
        // file under its name.
        MegaFishApi.GetWebImgAndSaveIt("http://127.0.0.1:1/none.png", "none.png");
        MegaFishApi.GetWebImgAndSaveIt(url + "perch.png", "saved-perch.png");
        MegaFishApi.GetWebImgAndSaveIt(url + "pike.png", "saved-pike.png");
        waitFor(() -> png(perch) != null && png(pike) != null);
        assertEquals(23, png(perch).getWidth());
        assertEquals(17, png(perch).getHeight());
        assertEquals(40, png(pike).getWidth());
        assertEquals(9, png(pike).getHeight());
        assertFalse(notSaved.exists());
    }
}
