/*
 * Static bridge between the native game code and the Android activity. Native code calls these
 * static methods to read device facts (language, privacy region, device type, app version, an
 * identifier), to start ads, payments and reviews, and to pass string commands. Calls that must
 * touch the activity's UI are posted as Messages to MegaFishHandler, which runs them on the looper
 * that was current when IniAndroidApi ran. IniAndroidApi must therefore run before any method that
 * uses mainActivity or handlerMsg. Background threads fetch the advertising ID, a server time and
 * web images, and leave their results in static fields that later calls poll. Answers go back to
 * native either as return codes or through the native methods declared at the end.
 */
package com.cyrerel.FishingGames.MegaFish;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MegaFishApi {
    /**
     * Set once by IniAndroidApi; most methods here dereference it without a null check, so they
     * need that call to have happened first.
     */
    private static MegaFishActivity mainActivity = null;
    /**
     * Written only by the lookup thread in GetAdInfoID, on success or failure, and read from other
     * threads by GetAdSystemInitStatus, hence volatile.
     */
    private static volatile boolean m_bIsGetPlAdIDEnd = false; //only use GetAdInfoID doing, warming don't reset or modify it.
    /**
     * Guards GetAdInfoID so the lookup thread is started at most once per process, even if the
     * lookup later fails.
     */
    private static boolean m_bAlReqPlAdID = false;
    /**
     * Tick value in milliseconds from GetSysForTickCount when the lookup started;
     * GetAdSystemInitStatus measures its 4000 ms wait from it.
     */
    private static long m_lGetPlAdIDTime = 0;
    /**
     * Starts as a one-character placeholder, so every check here treats the id as usable only when
     * it is longer than 8 characters.
     */
    private static volatile String m_strPlAdID = "0"; //advertising id, GetMac returns it when it is valid
    private static final String TAG = "MegaFishApi";

    /**
     * The JNI_TRANSFER_TO_JAVA_ codes are matched against nParamType in
     * TransferOneStringParamToJava. The CALL_..._MSG and SOME_ERROR_TIPS codes are Message.what
     * values that MegaFishHandler switches on.
     */
    private static final int JNI_TRANSFER_TO_JAVA_GAME_ID = 33;
    static final int GET_APP_GPLAY_PUBLIC_KEY = 86;
    private static final int JNI_TRANSFER_TO_JAVA_CRC = 38;
    private static final int JNI_TRANSFER_TO_JAVA_TIPS = 39;
    private static final int JNI_TRANSFER_TO_JAVA_HIDE_STATU_BAR = 37;
    private static final int JNI_TRANSFER_TO_JAVA_CONSUME_OPEN = 43;
    private static final int JNI_TRANSFER_TO_JAVA_QUERY_PURCH_DT = 44;
    private static final int NOTICE_SELF_USE_CRC = 91;
    private static final int JNI_TRANSFER_TO_JAVA_INIT_FB_LG_SDK = 51;
    private static final int JNI_TRANSFER_TO_JAVA_GET_AD_INFO_ID = 52;
    private static final int JNI_TRANSFER_TO_JAVA_INIT_REVIEW_DT = 46;
    private static final int JNI_TRANSFER_TO_JAVA_SHOW_REVIEW_UI = 47;
    private static final int JNI_TRANSFER_TO_JAVA_OPEN_FIRE_ANAL = 49;
    private static final int CALL_INIT_FB_LOGIN_SDK_MSG = 172;
    private static final int JNI_TRANSFER_TO_JAVA_INIT_PAY_SDK_S = 50;
    private static final int CALL_INIT_PAY_SDK_SYSTEM_MSG = 171;
    private static final int JNI_TRANSFER_TO_JAVA_INIT_FCM_PUSH = 32;
    private static final int JNI_TRANSFER_TO_JAVA_ORIENTATION = 36;
    private static final int JNI_TRANSFER_TO_JAVA_MAC = 34;
    private static final int JNI_TRANSFER_TO_JAVA_USER_ID = 35;
    private static final int JNI_TRANSFER_TO_JAVA_THIRD_PT_SIGN = 40;
    private static final int JNI_TRANSFER_TO_JAVA_GET_THIRD_PT_R = 41;
    private static final int JNI_TRANSFER_TO_JAVA_THIRD_PT_SOUT = 42;
    private static final int SOME_ERROR_TIPS = 162;
    private static final int CALL_PLAY_JI_LI_AD_MSG = 163;
    private static final int CALL_PLAY_HENG_FU_AD_MSG = 164;
    private static final int CALL_LOAD_AD_DATA_INFO_MSG = 165;
    private static final int CALL_RELOAD_CHA_YE_AD_MSG = 166;
    private static final int CALL_PLAY_CHA_YE_AD_MSG = 167;
    private static final int CALL_CHECK_AD_READY_STATUS_MSG = 168;
    private static final int CALL_QUERY_PURCHASE_ORDER_MSG = 169;

    static final int NOTICE_SIGN_THIRD_PLATFORM_DATA = 93;
    /**
     * Ad type codes compared with nCallAdType and nVideoAdType. 161, 162 and 666 are extra command
     * types for VideoAdDoWorkMethord. They live in a different space from Message.what, so
     * CALL_RELOAD_CHA_YE_AD_TYPE and SOME_ERROR_TIPS sharing 162 does not clash.
     */
    private static final int YUAN_SHENG_AD_TYPE = 4;
    static final int CHA_YE_AD_TYPE = 3;
    static final int HENG_FU_AD_TYPE = 2;
    static final int JI_LI_SHI_PING_AD_TYPE = 1;
    private static final int CALL_READY_STATUS_AD_TYPE = 161;
    private static final int CALL_RELOAD_CHA_YE_AD_TYPE = 162;
    private static final int CALL_LAOD_ALL_AD_DATA_TYPE = 666;

    static final int PLAY_AD_VIDEO_OPEN = 83;
    static final int PLAY_AD_RESULT_SUCCESS = 84;
    public static final int PLAY_AD_FOR_CHA_YE_DISMISSED = 85;

    /**
     * Created in IniAndroidApi. Methods that send to it throw NullPointerException if they are
     * called before that.
     */
    private static Handler handlerMsg;

    /**
     * Runs queued commands on the looper of the thread that built it. Holding the activity only
     * through a WeakReference keeps pending messages from keeping a destroyed activity alive.
     */
    static class MegaFishHandler extends Handler {
        WeakReference<MegaFishActivity> activityRef;

        MegaFishHandler(MegaFishActivity activity){
            // Looper.myLooper() binds the handler to the calling thread, so IniAndroidApi must be
            // called on a thread that has a looper, normally the main thread.
            super(Looper.myLooper());
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {

            // Messages that arrive after the activity was collected or has started finishing are
            // dropped silently rather than calling into a dead activity.
            MegaFishActivity currentActivity = activityRef.get();
            if (currentActivity == null){
                return;
            }
            if (currentActivity.isFinishing()){
                return;
            }

            switch(msg.what) {
                case SOME_ERROR_TIPS:
                    // msg.obj carries the tip text that TransferOneStringParamToJava placed there.
                    ToastHelper.show(currentActivity, (String)msg.obj);
                    break;
                case CALL_PLAY_JI_LI_AD_MSG:
                    currentActivity.CallPlayRewardedVideoAd();
                    break;
                case CALL_PLAY_HENG_FU_AD_MSG:
                    currentActivity.CallPlayHengFuAd(msg.arg1);
                    break;
                case CALL_LOAD_AD_DATA_INFO_MSG:
                    currentActivity.CallLoadAdDataInfo(msg.arg1);
                    break;
                case CALL_RELOAD_CHA_YE_AD_MSG:
                    // Only starts a new load when none is ready yet, so repeated reload requests
                    // do not throw away an ad that has already loaded.
                    if (!currentActivity.GetInterstitialAdIsReady()){
                        currentActivity.loadInterstitialAd();
                    }
                    break;
                case CALL_PLAY_CHA_YE_AD_MSG:
                    currentActivity.CallPlayInterstitialAd();
                    break;
                case CALL_CHECK_AD_READY_STATUS_MSG:
                    currentActivity.CallCheckAdReadyStatus();
                    break;
                case CALL_QUERY_PURCHASE_ORDER_MSG:
                    currentActivity.CallQueryPurchaseDoThing();
                    break;
                case CALL_INIT_PAY_SDK_SYSTEM_MSG:
                    currentActivity.onGPlayPayCreate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run before the other methods. It publishes the activity and creates the handler on the
     * current thread's looper. It also keeps the screen on while the window is shown.
     */
    static void IniAndroidApi(MegaFishActivity thisActivity){
        mainActivity = thisActivity;
        handlerMsg = new MegaFishHandler(mainActivity);

        // getWindow() can be null before the activity has attached its window; the flag is simply
        // skipped then.
        if (mainActivity.getWindow() != null){
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns 1 when the activity reports that the review UI may be shown, otherwise 0; the
     * parameters are ignored.
     */
    public static int GetWhetherCanShowPtReviewApi(int nP1, String strP2){
        if (mainActivity.GetIfCanShowReviewApiUi()){
            return 1;
        }

        return 0;
    }

    /**
     * Fetches the advertising ID on a worker thread, because the client call blocks and must not
     * run on the main thread. It is a no-op when activity is null, when a request was already
     * made, or when a usable id (more than 8 characters) is already cached.
     */
    static void GetAdInfoID(final Cocos2dxActivity activity) {
        if (activity == null)
            return;

        if (m_bAlReqPlAdID)
            return;

        if (m_strPlAdID != null && m_strPlAdID.length() > 8) {
            return;
        }

        m_bAlReqPlAdID = true;
        // Recorded before the thread starts, so GetAdSystemInitStatus can stop waiting after 4000
        // ms even if the lookup hangs.
        m_lGetPlAdIDTime = GetSysForTickCount();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String advId = idInfo.getId();
                    // An id is accepted only if it is longer than 8 characters and has at least
                    // one character that is not '0' or '-'. Otherwise m_strPlAdID keeps its
                    // previous value and GetMac falls back to its Build-based code.
                    if (advId != null && advId.length() > 8) {
                        int nNoZeroNum = 0;
                        for (int i=0;i < advId.length();++i){
                            if (advId.charAt(i) != '0' && advId.charAt(i) != '-'){
                                ++nNoZeroNum;
                            }
                        }
                        if (nNoZeroNum > 0 && !advId.equals("00000000-0000-0000-0000-000000000000")){
                            m_strPlAdID = advId;
                        }
                    }

                    // Set on both the success and exception paths, so GetAdSystemInitStatus never
                    // waits forever on a failed lookup.
                    m_bIsGetPlAdIDEnd = true;
                } catch (Exception e) {
                    m_bIsGetPlAdIDEnd = true;
                }
            }
        });

        thread.start();
    }

    /**
     * Always reports success (1); the parameters are ignored.
     */
    public static int GetThirdPlatformLoginSdkInitRes(int nP1, String strP2){
        return 1;
    }

    /**
     * Maps the primary locale to a game language code. The language is tried first, then the
     * country when the language is not one of the listed ones. For example, zh with country HK
     * gives 2, zh with CN gives 1, fr with ID gives 3 through the country fallback, and fr with FR
     * gives -1.
     */
    public static int GetPhoneUseLanguage(int nP1, String strP2){
        //0 - English, 1 - China Mainland, 2 - Taiwan, 3 - Indonesia
        //4 - Thailand , 5 - Vietnam, 6 - Cambodia
        int nLanguageCode = 0;
        String strSimpleName = null;
        String strCountryName = "";
        try{
            Locale loc;
            // From API 24 the first entry of the user's locale list is used; older versions use
            // the single default locale.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                loc = LocaleList.getDefault().get(0);
            }
            else{
                loc = Locale.getDefault();
            }
            strSimpleName = loc.getLanguage();
            strCountryName = loc.getCountry();
        }
        catch (Throwable e){
            // On any failure the language becomes empty and matches no language branch.
            // strCountryName keeps whatever was read before the failure, which starts as "".
            strSimpleName = null;
        }

        String strUseLanguageCode = "";
        if (strSimpleName != null){
            strUseLanguageCode = strSimpleName;
        }

        boolean bAlReturnRes = false;
        if (strUseLanguageCode.equals("en")){
            nLanguageCode = 0;
            bAlReturnRes = true;
        }
        if (!bAlReturnRes){
            if (strUseLanguageCode.equals("zh") || strUseLanguageCode.equals("yue")){
                // The CN and SG tests are implied by the TW/HK/MO test, so zh or yue gives 2 only
                // for TW, HK or MO and 1 for any other country, including an empty one.
                if (!strCountryName.equals("CN") && !strCountryName.equals("SG") &&
                        (strCountryName.equals("TW") || strCountryName.equals("HK") || strCountryName.equals("MO"))){
                    nLanguageCode = 2;
                }
                else{
                    nLanguageCode = 1;
                }
                bAlReturnRes = true;
            }
        }
        if (!bAlReturnRes){
            // "in" is the language code Java reports for Indonesian, so "id" locales also arrive
            // here as "in".
            if (strUseLanguageCode.equals("in")){
                nLanguageCode = 3;
                bAlReturnRes = true;
            }
        }
        if (!bAlReturnRes){
            if (strUseLanguageCode.equals("th")){
                nLanguageCode = 4;
                bAlReturnRes = true;
            }
        }
        if (!bAlReturnRes){
            if (strUseLanguageCode.equals("vi")){
                nLanguageCode = 5;
                bAlReturnRes = true;
            }
        }
        if (!bAlReturnRes){
            if (strUseLanguageCode.equals("km")){
                nLanguageCode = 6;
                bAlReturnRes = true;
            }
        }
        // Reached only when the language matched nothing above. The country decides, and -1 marks
        // a locale the game has no mapping for.
        if (!bAlReturnRes){
            if (strCountryName.equals("CN") || strCountryName.equals("SG")){
                nLanguageCode = 1;
            }
            else if (strCountryName.equals("TW") || strCountryName.equals("HK") || strCountryName.equals("MO")){
                nLanguageCode = 2;
            }
            else if (strCountryName.equals("ID")){
                nLanguageCode = 3;
            }
            else if (strCountryName.equals("TH")){
                nLanguageCode = 4;
            }
            else if (strCountryName.equals("VN")){
                nLanguageCode = 5;
            }
            else if (strCountryName.equals("KH")){
                nLanguageCode = 6;
            }
            else{
                nLanguageCode = -1;
            }
        }
        return  nLanguageCode;
    }

    /**
     * Returns 2 for the US, GB or one of the listed European countries and 1 otherwise. The
     * network country from the telephony service is tried first, and the locale country only when
     * that is unavailable or empty. For example, a network ISO of "de" is uppercased to DE and
     * gives 2.
     */
    public static int GetPrivacyCountryType(int nP1, String strP2){
        String strSimCountryName = null;
        TelephonyManager manager = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != manager){
            // getNetworkCountryIso returns lowercase codes, hence the Locale.US uppercasing so the
            // comparison does not depend on the device locale.
            strSimCountryName = manager.getNetworkCountryIso();
            if (strSimCountryName != null && !strSimCountryName.isEmpty()){
                String ptCountry = strSimCountryName.toUpperCase(Locale.US);
                if (!ptCountry.isEmpty()){
                    if (ptCountry.equals("US")){
                        return 2;
                    }
                    if (ptCountry.equals("SE") || ptCountry.equals("SK") || ptCountry.equals("SI") ||
                            ptCountry.equals("RO") || ptCountry.equals("PT") || ptCountry.equals("PL") ||
                            ptCountry.equals("NL") || ptCountry.equals("MT") || ptCountry.equals("LU") ||
                            ptCountry.equals("LV") || ptCountry.equals("LT") || ptCountry.equals("IT") ||
                            ptCountry.equals("IE") || ptCountry.equals("HU") || ptCountry.equals("HR") ||
                            ptCountry.equals("GR") || ptCountry.equals("FR") || ptCountry.equals("FI") ||
                            ptCountry.equals("ES") || ptCountry.equals("EE") || ptCountry.equals("DK") ||
                            ptCountry.equals("DE") || ptCountry.equals("CZ") || ptCountry.equals("CY") ||
                            ptCountry.equals("BG") || ptCountry.equals("BE") || ptCountry.equals("AT") ||
                            ptCountry.equals("GB")){
                        return 2;
                    }
                    return 1;
                }
            }
        }

        // Fallback for devices without a telephony manager or network country, such as Wi-Fi-only
        // tablets. It uses the first locale the same way GetPhoneUseLanguage does.
        String strCountryName = "";
        try{
            Locale loc;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                loc = LocaleList.getDefault().get(0);
            }
            else{
                loc = Locale.getDefault();
            }

            if (loc != null){
                strCountryName = loc.getCountry();
            }
        }
        catch (Throwable e){
            // Any failure leaves an empty country, which falls through to 1.
            strCountryName = "";
        }
        if (strCountryName.equals("US")){
            return 2;
        }
        if (strCountryName.equals("SE") || strCountryName.equals("SK") || strCountryName.equals("SI") ||
                strCountryName.equals("RO") || strCountryName.equals("PT") || strCountryName.equals("PL") || strCountryName.equals("NL") ||
                strCountryName.equals("MT") || strCountryName.equals("LU") || strCountryName.equals("LV") || strCountryName.equals("LT") ||
                strCountryName.equals("IT") || strCountryName.equals("IE") || strCountryName.equals("HU") || strCountryName.equals("HR") ||
                strCountryName.equals("GR") || strCountryName.equals("FR") || strCountryName.equals("FI") || strCountryName.equals("ES") ||
                strCountryName.equals("EE") || strCountryName.equals("DK") || strCountryName.equals("DE") || strCountryName.equals("CZ") ||
                strCountryName.equals("CY") || strCountryName.equals("BG") || strCountryName.equals("BE") || strCountryName.equals("AT") ||
                strCountryName.equals("GB")){
            return 2;
        }
        return 1;
    }

    /**
     * Classifies the device as 1 mobile, 2 TV, 3 PC/desk, 4 car, 5 watch, 6 appliance or 7 VR. The
     * UI mode is checked first, then system features, then a no-touchscreen-and-no-telephony test.
     * Any exception leaves the value reached so far, which is 1 if it fails early.
     */
    public static int GetCurDeviceType(int nP1, String strP2){
        int nReturnType = 1;
        //return Android Device Type: 1 mobile 2 TV 3 PC/desk 4 car 5 watch 6 appliance/embedded 7 VR headset
        try{
            UiModeManager uiModeManager = (UiModeManager) mainActivity.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null){
                switch (uiModeManager.getCurrentModeType()) {
                    case Configuration.UI_MODE_TYPE_NORMAL:
                    // Unknown mode types share the NORMAL branch, so they also start as mobile and
                    // go on to the feature checks below.
                    default:
                        nReturnType = 1;
                        break;
                    case Configuration.UI_MODE_TYPE_TELEVISION:
                        nReturnType = 2;
                        break;
                    case Configuration.UI_MODE_TYPE_DESK:
                        nReturnType = 3;
                        break;
                    case Configuration.UI_MODE_TYPE_CAR:
                        nReturnType = 4;
                        break;
                    case Configuration.UI_MODE_TYPE_WATCH:
                        nReturnType = 5;
                        break;
                    case Configuration.UI_MODE_TYPE_APPLIANCE:
                        nReturnType = 6;
                        break;
                    case Configuration.UI_MODE_TYPE_VR_HEADSET:
                        nReturnType = 7;
                        break;
                }
            }

            // Runs only when the UI mode said mobile. The feature order decides ties: a device
            // reporting both PC and TV features counts as PC (3).
            if (1 == nReturnType){
                PackageManager pm = mainActivity.getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_PC)){
                    nReturnType = 3;
                } else if (IsAndroidTvOldApi(pm)) {
                    nReturnType = 2;
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
                    nReturnType = 5;
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
                    nReturnType = 4;
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)) {
                    nReturnType = 6;
                }
            }

            // A device still classed as mobile that has neither a touchscreen nor telephony is
            // treated as PC/desk.
            if (1 == nReturnType){
                PackageManager pm = mainActivity.getPackageManager();

                if (!pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) && !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
                    nReturnType = 3;
                }
            }
        }
        catch (Throwable e){
        }
        return  nReturnType;
    }

    /**
     * Returns the manifest versionName, or "1.00" when the lookup throws.
     */
    public static String GetSelfVersion(){
        String strVer = "1.00";
        try{
            strVer = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
        }
        catch (Throwable e){
        }

        return strVer;
    }

    /**
     * nReqCode 2 fetches the server time synchronously and 1 starts a background fetch and returns
     * 0. Any other code reads the cached result. The cached read returns 0 while the fetch is
     * running, -1 if it failed or the cache is older than 60 seconds or the tick went backwards,
     * and otherwise the server time advanced by the elapsed tick seconds. For example, server 1000
     * cached at tick 500 s and read at tick 530 s gives 1030.
     */
    public static int GetPublicNetServerTime(int nReqCode, String strNetSerUrl){
        long lRestTime = 0;
        if (2 == nReqCode){
            lRestTime = GetDestNetServerTime(strNetSerUrl);
        }
        else if (1 == nReqCode){
            // Clearing the cache before starting means a read during the new fetch sees
            // bStGetNetServerEnd false and returns 0 rather than stale data.
            lStGetNetServerMobileSysTime = 0;
            lStGetNetServerTime = 0;
            bStGetNetServerEnd = false;
            strStGetNetServerURL = strNetSerUrl;
            new Thread(new Runnable() {
                public void run() {
                    long lNewTime = GetDestNetServerTime(strStGetNetServerURL);
                    if (lNewTime > 0){
                        lStGetNetServerTime = lNewTime;
                        // The tick is stored in seconds to match the server time, so the
                        // elapsed-time arithmetic below is in seconds.
                        lStGetNetServerMobileSysTime = GetSysForTickCount()/1000;
                    }
                    // Written last: because the flag is volatile, a reader that sees true also
                    // sees the two time fields written before it.
                    bStGetNetServerEnd = true;
                }
            }).start();
        }
        else {
            if (bStGetNetServerEnd){
                if (lStGetNetServerMobileSysTime <= 0 || lStGetNetServerTime <= 0){
                    lRestTime = -1;
                }
                else{
                    long lCurMobileTime = GetSysForTickCount()/1000;
                    if (lCurMobileTime < lStGetNetServerMobileSysTime){
                        lRestTime = -1;
                    }
                    else if (lCurMobileTime - lStGetNetServerMobileSysTime > 60){
                        lRestTime = -1;
                    }
                    else{
                        lRestTime = lStGetNetServerTime + (lCurMobileTime - lStGetNetServerMobileSysTime);
                    }
                }
            }
        }


        return (int)lRestTime;
    }
    /**
     * Sends a request and reads the HTTP Date response header, converted from milliseconds to
     * seconds. It returns 0 for a null URL, any exception, or a response without a Date header,
     * since getDate() reports 0 then. Connect and read timeouts are 3 seconds each, so a call can
     * block for several seconds.
     */
    private static long GetDestNetServerTime(String strNetSerUrl){
        if(strNetSerUrl == null){
            return 0;
        }
        long lNewTime = 0;
        try{
            URL url = new URL(strNetSerUrl);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.connect();

            lNewTime = con.getDate();
            lNewTime /= 1000;
            con.disconnect();
        }
        catch (Exception e){
        }

        return lNewTime;
    }
    /**
     * Cache shared between the fetch thread started by GetPublicNetServerTime and later reads. The
     * server time is in seconds and the tick in GetSysForTickCount seconds, both 0 until a fetch
     * succeeds.
     */
    private static long lStGetNetServerTime = 0;
    private static long lStGetNetServerMobileSysTime = 0;
    private static volatile boolean bStGetNetServerEnd = false;
    private static String strStGetNetServerURL = null;

    /**
     * Hands the URL to whichever app handles ACTION_VIEW. Failures, such as no matching app, are
     * swallowed.
     */
    public static void OpenURL(String strUrl) {
        try{
            Uri webUri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
            mainActivity.startActivity(intent);
        }
        catch (Exception e){
        }
    }

    /**
     * Reports where the identifier strP2 came from. It returns 0 for null or fewer than 4
     * characters, 1 if it equals the cached advertising ID, 2 if it equals the current GetMac()
     * value, and 3 otherwise.
     */
    public static int GetCatchMacSourceType(int nP1, String strP2){
        if (strP2 == null){
            return 0;
        }
        if (strP2.length() < 4){
            return 0;
        }

        int nSourceType = 0;
        if (m_strPlAdID != null && m_strPlAdID.length() > 8){
            if (m_strPlAdID.equals(strP2)){
                nSourceType = 1;
            }
        }

        // When a usable advertising ID exists GetMac() returns that same id, so reaching 2 in
        // practice means strP2 matches the Build-based fallback code.
        if (0 == nSourceType && GetMac().equals(strP2)){
            nSourceType = 2;
        }

        if (0 == nSourceType){
            nSourceType = 3;
        }

        return nSourceType;
    }

    /**
     * Returns the advertising ID when one longer than 8 characters is cached. Otherwise it builds
     * a digit string from Build fields, so the value can change once the lookup thread finishes.
     * Spaces are removed and the result is capped at 50 characters.
     */
    public static String GetMac() {
        String strMacCatchCode = "";
        if (m_strPlAdID != null && m_strPlAdID.length() > 8){
            strMacCatchCode = m_strPlAdID;
        }
        else{
            // device fingerprint built from Build field lengths and character sums
            strMacCatchCode += Build.BOARD.length()%10;
            strMacCatchCode += Build.BRAND.length()%10;
            strMacCatchCode += Build.DEVICE.length()%10;
            strMacCatchCode += Build.DISPLAY.length()%10;
            strMacCatchCode += Build.HOST.length()%10;
            strMacCatchCode += Build.ID.length()%10;
            strMacCatchCode += Build.MANUFACTURER.length()%10;
            strMacCatchCode += Build.MODEL.length()%10;
            strMacCatchCode += Build.PRODUCT.length()%10;
            strMacCatchCode += Build.TAGS.length()%10;
            strMacCatchCode += Build.TYPE.length()%10;
            strMacCatchCode += Build.USER.length()%10;
            strMacCatchCode += Build.HARDWARE.length()%10;
            strMacCatchCode += (Build.BOARD.length() + Build.BRAND.length() + Build.DEVICE.length() + Build.DISPLAY.length() + Build.HOST.length() + Build.ID.length()
                    + Build.MANUFACTURER.length() + Build.MODEL.length() + Build.PRODUCT.length() + Build.TAGS.length() + Build.TYPE.length()+ Build.USER.length() + Build.HARDWARE.length());
            strMacCatchCode += GetStringToAsciVal(Build.BOARD) + GetStringToAsciVal(Build.BRAND) + GetStringToAsciVal(Build.DEVICE) + GetStringToAsciVal(Build.DISPLAY)
                    + GetStringToAsciVal(Build.HOST) + GetStringToAsciVal(Build.ID) + GetStringToAsciVal(Build.MANUFACTURER)
                    + GetStringToAsciVal(Build.MODEL) + GetStringToAsciVal(Build.PRODUCT) + GetStringToAsciVal(Build.TAGS) + GetStringToAsciVal(Build.TYPE)
                    + GetStringToAsciVal(Build.USER) +GetStringToAsciVal(Build.HARDWARE);
        }
        // The advertising ID contains no spaces, so this only affects the fallback code; the
        // 50-character cap keeps the result a fixed maximum size.
        strMacCatchCode = strMacCatchCode.replace(" ","");
        if (strMacCatchCode.length() > 50){
            strMacCatchCode = strMacCatchCode.substring(0,50);
        }
        return  strMacCatchCode;
    }
    /**
     * Adds the numeric char values of the string; for example, "AB" gives 65 + 66 = 131. Null or
     * empty gives 0.
     */
    private static int GetStringToAsciVal(String strInfo){
        if (strInfo == null){
            return 0;
        }
        if (strInfo.isEmpty()){
            return 0;
        }
        int nReturnVal = 0;
        char[] chTemp = strInfo.toCharArray();
        for (int i=0;i < chTemp.length;++i){
            nReturnVal += chTemp[i];
        }
        return nReturnVal;
    }
    /**
     * Monotonic milliseconds from System.nanoTime. It has an arbitrary origin and is not
     * wall-clock time, so it is meaningful only as a difference between two readings in this
     * process.
     */
    public static long GetSysForTickCount(){
        return System.nanoTime()/1000000;
    }
    /**
     * Downloads and decodes an image, returning null on any connection, read or decode failure.
     * The try-with-resources closes the stream and the finally disconnects even when decoding
     * throws.
     */
    private static Bitmap getBitMBitmap(String urlString) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection con = (HttpURLConnection)new URL(urlString).openConnection();
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.setDoInput(true);
            con.setUseCaches(false);

            con.connect();

            try (InputStream is = con.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                con.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "getBitMBitmap Error MalformedURLException");
        } catch (IOException e) {
            Log.e(TAG, "getBitMBitmap Error IOException");
        }catch (Exception e){
            Log.e(TAG, "getBitMBitmap Error Exception");
        }
        return bitmap;
    }
    /**
     * Writes the bitmap as PNG into the Cocos2d-x writable directory, replacing any file of the
     * same name. It does nothing for a null bitmap or an empty directory path; write errors are
     * only logged.
     */
    private static void saveBitmap(Bitmap bm, String picName) {
        if (null == bm) {
            return;
        }

        String sDir = Cocos2dxHelper.getCocos2dxWritablePath();
        if (sDir.isEmpty()) {
            return;
        }

        File file = new File(sDir, picName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap Error: IOException 2return");
        } catch (Exception e){
            Log.e(TAG, "saveBitmap Error: Exception");
        }
    }

    /**
     * Fire-and-forget: download and save run on a new thread and nothing reports completion, so
     * callers must check for the file themselves.
     */
    public static void GetWebImgAndSaveIt(String strImgSourceUrl, String strSaveName){
        new Thread(new Runnable() {
            public void run() {
                Bitmap tbBitmap = getBitMBitmap(strImgSourceUrl);
                if (null != tbBitmap){
                    saveBitmap(tbBitmap,strSaveName);
                }
            }
        }).start();
    }

    /**
     * Wraps the TV feature query so any throwable counts as not a TV.
     */
    private static boolean IsAndroidTvOldApi(PackageManager pm){
        boolean bIsTV = false;
        try{
            bIsTV = pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION);
        }
        catch (Throwable e){
        }
        return bIsTV;
    }

    /**
     * Reports failure to native with code 3 when the activity is not set; otherwise it starts the
     * purchase for strItemCode. The other three parameters are not used.
     */
    public static void MakePaypment(String strItemCode, String strContent, String strAmount, String tbExtRequest){
        if (null == mainActivity){
            nativeCallPayResultNotice(3, "GPlay faile", "null");
            return;
        }

        mainActivity.CallMakePurchaseDoing(strItemCode);
    }

    /**
     * Defers payment SDK setup to the handler's looper, where MegaFishHandler calls
     * onGPlayPayCreate.
     */
    public static void SendNeedCallInitPaySdkMsg(){
        Message msg = new Message();
        msg.what = CALL_INIT_PAY_SDK_SYSTEM_MSG;
        handlerMsg.sendMessage(msg);
    }

    /**
     * Dispatches string commands from native by nParamType. Commands that touch the UI go through
     * handlerMsg, while others call the activity directly on the calling thread. Unknown codes are
     * ignored.
     */
    public static void TransferOneStringParamToJava(int nParamType, String strParam){
        switch (nParamType){
            case JNI_TRANSFER_TO_JAVA_CRC:
                GetSelfCrcValue();
                break;
            case JNI_TRANSFER_TO_JAVA_TIPS:
                Message tipsMsg = new Message();
                tipsMsg.what = SOME_ERROR_TIPS;
                tipsMsg.obj = strParam;
                handlerMsg.sendMessage(tipsMsg);
                break;
            case JNI_TRANSFER_TO_JAVA_CONSUME_OPEN:
                int nValue = 0;
                try{
                    // The value packs two numbers as command*10000 + child game id. For example,
                    // 20015 gives command 2 (consume on) for child game 15. A parse failure yields
                    // 0, command 0, which changes nothing.
                    nValue = Integer.parseInt(strParam);
                }
                catch (NumberFormatException NumEx){
                    nValue = 0;
                    Log.e(TAG, "Error: CONSUME_OPEN strP1 parseInt error: " + strParam);
                }
                int nCmdType = nValue/10000;
                int nChildGameId = nValue%10000;
                if (1 == nCmdType){
                    mainActivity.mBillingIfOpenConsume = false;
                    mainActivity.mBillingChildGameID = nChildGameId;
                }
                else if (2 == nCmdType){
                    mainActivity.mBillingIfOpenConsume = true;
                    mainActivity.mBillingChildGameID = nChildGameId;
                }

                break;
            case JNI_TRANSFER_TO_JAVA_QUERY_PURCH_DT:
                Message queryMsg = new Message();
                queryMsg.what = CALL_QUERY_PURCHASE_ORDER_MSG;
                queryMsg.obj = strParam;
                handlerMsg.sendMessage(queryMsg);
                break;
            case JNI_TRANSFER_TO_JAVA_INIT_REVIEW_DT:
                mainActivity.CallInitReviewApiData();
                break;
            case JNI_TRANSFER_TO_JAVA_SHOW_REVIEW_UI:
                mainActivity.CallShowReviewApiUi();
                break;
            case JNI_TRANSFER_TO_JAVA_OPEN_FIRE_ANAL:
                mainActivity.ImmOpenFireAnalyticsEvent();
                break;
            case JNI_TRANSFER_TO_JAVA_GET_AD_INFO_ID:
                GetAdInfoID(mainActivity);
                break;
            case JNI_TRANSFER_TO_JAVA_THIRD_PT_SIGN:
                // Only logs which platform was requested; no sign-in is started here.
                if ("1".equals(strParam)){
                    Log.w(TAG, "facebook sign is call do.");
                }
                else if ("2".equals(strParam)){
                    Log.w(TAG,"google sign is call do.");
                }
                break;
            case JNI_TRANSFER_TO_JAVA_ORIENTATION:
                // "1" calls SetOrientation(true); anything else, including null, calls it with
                // false.
                if ("1".equals(strParam)){
                    mainActivity.SetOrientation(true);
                }
                else{
                    mainActivity.SetOrientation(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns an ad request from native into a handler message. nCallAdType picks the action, and
     * strOtherParam or strCallFromSign picks arg1, with 0 or 1 as the default for unrecognised
     * strings. The ready-status type instead checks readiness now and posts a check only when
     * something is missing.
     */
    public static void VideoAdDoWorkMethord(int nCallAdType , String strCallFromSign, String strOtherParam){
        if (JI_LI_SHI_PING_AD_TYPE == nCallAdType){
            Message msg = new Message();
            msg.what = CALL_PLAY_JI_LI_AD_MSG;
            msg.obj = "call play ji li shi ping ad";
            if ("3".equals(strOtherParam)){
                msg.arg1 = 3;
            }
            else{
                msg.arg1 = 1;
            }
            handlerMsg.sendMessage(msg);
        }
        else if (HENG_FU_AD_TYPE == nCallAdType){
            Message msg = new Message();
            msg.what = CALL_PLAY_HENG_FU_AD_MSG;
            msg.obj = "call play heng fu ad";
            if ("1".equals(strOtherParam)){
                msg.arg1 = 1;
            }
            else if ("2".equals(strOtherParam)){
                msg.arg1 = 2;
            }
            else{
                msg.arg1 = 0;
            }
            handlerMsg.sendMessage(msg);
        }
        else if (CHA_YE_AD_TYPE == nCallAdType){
            Message msg = new Message();
            msg.what = CALL_PLAY_CHA_YE_AD_MSG;
            msg.obj = "call play cha ye ad";
            msg.arg1 = 1;
            handlerMsg.sendMessage(msg);
        }
        else if (CALL_LAOD_ALL_AD_DATA_TYPE == nCallAdType){
            Message msg = new Message();
            msg.what = CALL_LOAD_AD_DATA_INFO_MSG;
            msg.obj = "call laod ad data info";
            // For the load-all type the source is strCallFromSign, not strOtherParam: "1" to "3"
            // pass through and anything else becomes 0.
            if ("1".equals(strCallFromSign)){
                msg.arg1 = 1;
            }
            else if ("2".equals(strCallFromSign)){
                msg.arg1 = 2;
            }
            else if ("3".equals(strCallFromSign)){
                msg.arg1 = 3;
            }
            else{
                msg.arg1 = 0;
            }
            handlerMsg.sendMessage(msg);
        }
        else if (CALL_RELOAD_CHA_YE_AD_TYPE == nCallAdType){
            Message msg = new Message();
            msg.what = CALL_RELOAD_CHA_YE_AD_MSG;
            msg.obj = "call reload cha ye ad type";
            msg.arg1 = 1;
            handlerMsg.sendMessage(msg);
        }
        else if (CALL_READY_STATUS_AD_TYPE == nCallAdType){
            // Nothing is posted when the device lacks Play services.
            if (!mainActivity.IsNoPlayServices()){
                boolean bCheckIsAlReady = mainActivity.GetRewardAdIsReady();
                // A check is posted when the JI_LI ad is not ready. When it is ready, a check is
                // posted only if the interstitial is not ready but a load was already requested.
                if (!bCheckIsAlReady){
                    Message msg = new Message();
                    msg.what = CALL_CHECK_AD_READY_STATUS_MSG;
                    msg.obj = "call check ad ready status";
                    msg.arg1 = 1;
                    handlerMsg.sendMessage(msg);
                }
                else{
                    bCheckIsAlReady = mainActivity.GetInterstitialAdIsReady();
                    if (!bCheckIsAlReady){
                        if (mainActivity.GetInterstitialAlReqLoad()){
                            Message msg = new Message();
                            msg.what = CALL_CHECK_AD_READY_STATUS_MSG;
                            msg.obj = "call check ad ready status";
                            msg.arg1 = 1;
                            handlerMsg.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 1 once the activity reports ad init done and either the advertising ID lookup has
     * ended or more than 4000 ms have passed since it started; otherwise 0.
     */
    public static int GetAdSystemInitStatus(int nP1, String strP2){
        if (mainActivity.bAdWhetherInitRes){
            if (m_bIsGetPlAdIDEnd){
                return 1;
            }
            else{
                long lInterval = GetSysForTickCount() - m_lGetPlAdIDTime;
                if (lInterval > 4000){
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * strVideoAdLocation "1" reads the activity's loaded flag and "2" asks the activity whether
     * the ad is ready now. Other types or locations return 0.
     */
    public static int GetPlayVideoAdStatus(int nVideoAdType, String strVideoAdLocation){
        int nStatus = 0; //0: not ready 1:ready
        if (JI_LI_SHI_PING_AD_TYPE == nVideoAdType){
            if ("1".equals(strVideoAdLocation)) {
                if (mainActivity.bRewardVideoIsLoadOk){
                    nStatus = 1;
                }
            }
            else if ("2".equals(strVideoAdLocation)){
                if (mainActivity.GetRewardAdIsReady()){
                    nStatus = 1;
                }
            }
        }
        else if (CHA_YE_AD_TYPE == nVideoAdType){
            if ("1".equals(strVideoAdLocation)) {
                if (mainActivity.bInterstitialIsLoadOk){
                    nStatus = 1;
                }
            }
            else if ("2".equals(strVideoAdLocation)){
                if (mainActivity.GetInterstitialAdIsReady()){
                    nStatus = 1;
                }
            }
        }

        return nStatus;
    }

    public static void RecordGameEventInfo(int nP1, String strP2, String strP3, String strP4){

    }

    // sends SDK level, play services state, safe inset data and country to native
    private static void GetSelfCrcValue(){
        nativeCallUseMsgWillDoWork(NOTICE_SELF_USE_CRC, "null", "null", "" + Build.VERSION.SDK_INT,
                mainActivity.IsNoPlayServices() ? "0" : "1", mainActivity.GetScreenSafeInsetParkData(),
                GetPhoneCountryShortName(), "null", "null", "null", "null");
    }

    /**
     * Returns the first locale's country code, or "" when there is none or the lookup throws.
     */
    private static String GetPhoneCountryShortName() {
        Locale loc;
        String strCountryName = "";
        try{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                loc = LocaleList.getDefault().get(0);
            }
            else{
                loc = Locale.getDefault();
            }
            if (loc != null){
                strCountryName = loc.getCountry();
            }
        }
        catch (Throwable e){
        }

        return strCountryName;
    }

    /**
     * Implemented in the game's native library. Calling any of these before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void nativeCallUseMsgWillDoWork(int nMsgTipsCode, String strP1, String strP2, String strP3, String strP4,
                                                         String strP5, String strP6, String strP7, String strP8, String strP9, String strP10);

    public static native void nativeCallPayResultNotice(int nMsgTipsCode, String strFromP, String strP2);

    public static native String nativeCallGetSomeSpecialDataInfo(int nMsgTipsCode, String strP1, String strP2, String strP3, String strP4, String strP5);
}
