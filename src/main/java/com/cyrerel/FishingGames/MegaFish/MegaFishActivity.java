/*
 * Hosts the Cocos2d-x GL view and bridges the native game layer to Google Mobile Ads rewarded and
 * interstitial ads, Play Billing through BillingManager, the Play in-app review flow, Firebase
 * Analytics and UMP consent. onCreate resets all state, measures display-cutout insets,
 * initializes MegaFishApi and billing, then requests consent, and the ad SDK is started once on a
 * worker thread. Ad reloads are throttled by one shared deadline, iForbidCheckAdReloadTime, which
 * is moved forward on every load, on the first preload and before each show. Per-ad wait windows
 * on top of that deadline grow on devices with less total or available memory. Results go back to
 * native code as MegaFishApi notices with integer codes.
 */
package com.cyrerel.FishingGames.MegaFish;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Most public methods are entry points for the native game layer. The load, check and play paths
 * for the two ad types share the reload deadline and the memory-scaled wait helpers.
 */
public class MegaFishActivity extends Cocos2dxActivity{
    // 日志标识
	private static final String TAG = "MegaFishActivity";
	
	/**
	 * Set true in onPause and false in onCreate, onResume and onDestroy. It is exposed to callers
	 * only through GetMainActInBackground.
	 */
	private boolean bMainActInBackground = false;
	
	/**
	 * Created in onCreateView. hidePhoneSystemUI does nothing until then.
	 */
	private Cocos2dxGLSurfaceView glSurfaceView = null;
	/*****************************************/
	/***-----------Android pay start-----------***/
	//谷歌支付接口
	public BillingManager mBillingManager = null;
	//内购商品消耗开关
	public boolean mBillingIfOpenConsume = false;
	//所属的子游戏id
	public int mBillingChildGameID = -1;
	//自动查询本地记录的订单
	private boolean mBillingAutoQueryPur = false;
	//是否可以开始查询支付订单
	private long mBillLastQueryPurTime = 0;
	/***-----------Android pay end-----------***/

	// auth start ----------------------------------------------------
	//加载.sdk包申请更新状态，条件达标才可加载广告包
	private ConsentInformation mConInformation = null;
	//禁止从android端调用广告
	private boolean bAdForbidCallApi = false;
	//初始化结果是否已经回调
	public boolean bAdWhetherInitRes = false;
	//每次启动只初始化一次的状态标志
	private boolean bAdSdkIsCallInit = false;
	/**
	 * Non-null only between a successful load and the ad being shown, dismissed or failing to
	 * show. GetRewardAdIsReady reports readiness from this field alone.
	 */
	private RewardedAd mRewardedVideoAd = null; //激励视频请求对象
	//广告载入是否已经执行
	private boolean bRewardVideoAlReqLoad = false;
	//激励视频是否加载成功(是否还能使用)
	public boolean bRewardVideoIsLoadOk = false;
	//激励视频是否正在加载状态
	private boolean bRewardVideoIsLoadingStatus = false;
	//激励视频加载失败次数 （失败一次就累加一次）
	private int iRewardVideoLoadFailTimes = 0;
	//激励视频加载失败最少等待时间 （具体游戏中根据广告类型做适应改变）
	private long iRewardVideoLoadFailDelaySec = 0;
	//插屏广告请求对象
	private InterstitialAd mInterstitialAd = null;
	// 插屏广告预载入是否已经执行
	private boolean bInterstitialAlReqLoad = false;
	//插屏广告加载是否成功
	public boolean bInterstitialIsLoadOk = false;
	//插屏广告是否正在加载状态
	private boolean bInterstitialIsLoadingStatus = false;
	//激励视频上次加载的时间
	private long lRewardAdLastLoadTime = 0;
	//插屏光广告上次什加载的时间
	private long lInterstitialAdLastLoadTime = 0;
	//下次允许执行广告加载的时间
	private long iForbidCheckAdReloadTime = 0;
	//上次尝试播放广告的系统时间标记
	private long iLastCallPlayAdMarkTime = 0;
	//获取安全区域结果
	private int mSafeInsetPtGetSuccess = 0;
	/**
	 * Cutout safe insets in pixels. On API 26/27 only the left value is ever filled, and it may
	 * later be clamped by GetScreenSafeInsetParkData.
	 */
	private int mSafeInsetPtLeft = 0;
	private int mSafeInsetPtRight = 0;
	private int mSafeInsetPtTop = 0;
	private int mSafeInsetPtBottom = 0;
	/**
	 * Lowest bottom and highest top edge across all cutout bounding rects, filled only by the API
	 * 28+ path.
	 */
	private int mSafeBottomArearPt = 0;
	private int mSafeTopArearPt = 0;
	/**
	 * Fraction of screen width used as an upper bound for the left inset on API 26/27. Zero
	 * disables the bound.
	 */
	private float mSafeInsetScreenRatio = 0.0f;
	//五星评价应用api管理接口
	private ReviewManager m_pReviewMana = null;
	/**
	 * Filled asynchronously by requestReviewFlow. Both review fields are cleared after a launch,
	 * so CallInitReviewApiData must run again before the next show.
	 */
	private ReviewInfo m_pReviewIf = null;
	// auth end ----------------------------------------------------

	//在子线程中初始化广告sdk（每次启动只执行一次）
	private void CallInitializeAdMode() {
        // When ads are disabled or the SDK already reported back, the result flag is still set so
        // that any code waiting on bAdWhetherInitRes stops waiting.
        if (bAdForbidCallApi || bAdWhetherInitRes) {
        	bAdWhetherInitRes = true;
        	return;
        }
		// The consent callbacks and the canRequestAds check in onCreate can all reach this method,
		// so this flag lets only the first caller start the SDK.
		if (bAdSdkIsCallInit) {
			return;
		}
		bAdSdkIsCallInit = true;
		// MobileAds.initialize runs off the UI thread. bAdWhetherInitRes becomes true only when
		// its completion listener fires or the call throws.
		Thread pThread = new Thread(() -> {
			try {
				MobileAds.initialize(MegaFishActivity.this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						bAdWhetherInitRes = true;
					}
				});
				MobileAds.setAppVolume(0.5f);
			} catch (Throwable ex) {
				// Any throwable, for example an SDK class failing to load, disables every later ad
				// call. Because IsNoPlayServices reads the same flag, it also disables the review
				// API.
				bAdWhetherInitRes = true;
				bAdForbidCallApi = true;
			}
		});
		pThread.start();
	}
	// 触发下次加载广告的最小时间差
	private void FirstLoadAdLaterFbdReloadTime() {
		// 90 seconds. The deadline is only ever extended here: with now = 1,000,000 ms the target
		// is 1,090,000, and an existing deadline of 1,120,000 is kept.
		long iFirstLoadFbdCheckTime = 90 * 1000;
		long iNowSysTime = MegaFishApi.GetSysForTickCount();
		long iTargetTime = iNowSysTime + iFirstLoadFbdCheckTime;
		if (iForbidCheckAdReloadTime < iTargetTime) {
			iForbidCheckAdReloadTime = iTargetTime;
		}
	}
	// 获取全面屏获取安全区域边距 Android O / O MR1
	private void GetOMR1ScreenNotchParams() {
		// Clears every inset first so a device outside the matched cases reports success 0.
		mSafeInsetPtGetSuccess = 0;
		mSafeInsetPtLeft = 0;
		mSafeInsetPtRight = 0;
		mSafeInsetPtTop = 0;
		mSafeInsetPtBottom = 0;
		mSafeBottomArearPt = 0;
		mSafeTopArearPt = 0;
		mSafeInsetScreenRatio = 0.0f;

		// Only API 26 and 27 are handled here. Later versions use GetScreenNotchParams.
		if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) && (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)) {
			return;
		}

		// Vendors are told apart by a lowercase substring match on the manufacturer string.
		String sBrand = android.os.Build.MANUFACTURER.toLowerCase();
		//vivo支持刘海屏
		if (sBrand.contains("Vivo".toLowerCase())) {
			try {
				// The vendor feature class is reached by reflection. A missing class or method
				// throws into the empty catch and leaves all values at zero.
				Class<?> ftFeature = getClassLoader().loadClass("android.util.FtFeature");
				Method method = ftFeature.getMethod("isFeatureSupport", int.class);
				Object result = method.invoke(ftFeature, 0x00000020);
				// Handles a null result and unboxes it to a boolean before checking it.
				boolean isNotchScreen = (result != null) && ((boolean) result);
				if (isNotchScreen) {
					mSafeInsetPtGetSuccess = 1;
					mSafeInsetScreenRatio = 0.040f;
					// A 27 dp left inset converted to pixels. At density 3.0 this gives 81 px.
					mSafeInsetPtLeft = (int)(getResources().getDisplayMetrics().density * 27);
					if (mSafeInsetPtLeft < 0) {
						mSafeInsetPtLeft = 0;
					}
				}
			}  catch(Throwable ex) {
			}
		} else if (sBrand.contains("Oppo".toLowerCase())) {
			try {
				PackageManager pm = getPackageManager();
				if(pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
					mSafeInsetPtGetSuccess = 1;
					mSafeInsetScreenRatio = 0.036f;
					// The left inset is 4.5% of the width in pixels. A width of 2340 gives 105 px.
					mSafeInsetPtLeft = (int)(getResources().getDisplayMetrics().widthPixels * 0.045);
					if (mSafeInsetPtLeft < 0) {
						mSafeInsetPtLeft = 0;
					}
				}
			} catch (Throwable ex) {}
		} else if (sBrand.contains("Huawei".toLowerCase())) {
			try {
				Class<?> clazz = getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = clazz.getMethod("hasNotchInScreen");
				Object result = get.invoke(clazz);
				boolean isNotchScreen = (result != null) && ((boolean) result);
				if (isNotchScreen) {
					Window window = getWindow();
					if (window != null) {
						WindowManager.LayoutParams mWindowLayoutParams = window.getAttributes();
						if (mWindowLayoutParams != null) {
							// Adds a vendor window flag to the current window attributes through
							// reflection. It then re-applies the decor view's layout params so the
							// window manager picks up the change.
							Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
							Constructor<?> con = layoutParamsExCls.getConstructor(android.view.WindowManager.LayoutParams.class);
							Object layoutParamsExObj = con.newInstance(mWindowLayoutParams);
							Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
							method.invoke(layoutParamsExObj, 0x00010000);

							if (window.getWindowManager() != null && window.getDecorView().getLayoutParams() != null) {
								window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
							}

							// Success and the 4.5% default are set before the notch size is
							// queried. If getNotchSize throws, these values survive because the
							// catch does not reset them.
							mSafeInsetPtGetSuccess = 1;
							mSafeInsetScreenRatio = 0.040f;
							mSafeInsetPtLeft = (int)(getResources().getDisplayMetrics().widthPixels * 0.045);
							if (mSafeInsetPtLeft < 0) {
								mSafeInsetPtLeft = 0;
							}

							// The second element of the returned size array, when positive,
							// replaces the default left inset and raises the width ratio to 0.049.
							Method hwNotchSize = clazz.getMethod("getNotchSize");
							Object obResult = hwNotchSize.invoke(clazz);
							if (obResult != null && ((int[])obResult).length >= 2) {
								int iTop = ((int[])obResult)[1];
								if (iTop > 0) {
									mSafeInsetPtLeft = iTop;
									mSafeInsetScreenRatio = 0.049f;
								}
							}
						}
					}
				}
			}  catch(Throwable ex) {
			}
		}
	}
	// 获取全面屏获取安全区域边距 - 代码实现 这里只处理Android 9.0(P或28)以上的手机安全区域
	private void GetScreenNotchParams() {
		// The reset is synchronous, but the real values arrive later. Until the posted runnable
		// runs, GetScreenSafeInsetParkData reports "0|".
		mSafeInsetPtGetSuccess = 0;
		mSafeInsetPtLeft = 0;
		mSafeInsetPtRight = 0;
		mSafeInsetPtTop = 0;
		mSafeInsetPtBottom = 0;
		mSafeBottomArearPt = 0;
		mSafeTopArearPt = 0;
		mSafeInsetScreenRatio = 0.0f;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				View decorView = getWindow().getDecorView();
				// Root window insets exist only once the decor view is attached, so the read is
				// posted to run on the UI thread after layout.
				decorView.post(new Runnable() {
					@Override
					public void run() {
						try {
							WindowInsets insets = decorView.getRootWindowInsets();
							if (insets != null) {
								DisplayCutout cutout = insets.getDisplayCutout();
								if (cutout != null) {
									// Success 1 means a cutout object exists. Success 2 means it
									// also has at least one bounding rect, and only then are the
									// inset fields filled.
									mSafeInsetPtGetSuccess = 1;
									List<Rect> rects = cutout.getBoundingRects();
									if (!rects.isEmpty()) {
										mSafeInsetPtGetSuccess = 2;
										if (cutout.getSafeInsetLeft() > 0) {
											mSafeInsetPtLeft = cutout.getSafeInsetLeft();
										}
										if (cutout.getSafeInsetRight() > 0) {
											mSafeInsetPtRight = cutout.getSafeInsetRight();
										}
										if (cutout.getSafeInsetTop() > 0) {
											mSafeInsetPtTop = cutout.getSafeInsetTop();
										}
										if (cutout.getSafeInsetBottom() > 0) {
											mSafeInsetPtBottom = cutout.getSafeInsetBottom();
										}
										// The first non-null rect seeds both span values
										// unconditionally, and later rects widen the span when
										// their edge is non-negative. Null rects skip the counter.
										// For example, rects (top 0, bottom 80) and (top 10,
										// bottom 120) give top 0 and bottom 120.
										int iRectIndex = 0;
										Iterator<Rect> pRectIt = rects.iterator();
										while (pRectIt.hasNext()) {
											Rect r = pRectIt.next();
											if (r == null) {
												continue;
											}
											if (iRectIndex < 1) {
												mSafeBottomArearPt = r.bottom;
												mSafeTopArearPt = r.top;
											} else {
												if (r.bottom >= 0 && mSafeBottomArearPt < r.bottom) {
													mSafeBottomArearPt = r.bottom;
												}
												if (r.top >= 0 && mSafeTopArearPt > r.top) {
													mSafeTopArearPt = r.top;
												}
											}
											iRectIndex++;
										}
									}
								}
							}
						} catch (Throwable e) {
						}
					}
				});
			} catch (Throwable ex) {}
		}
	}
	// 判断是否禁止使用Google的评价内置view工具
	private boolean IsForbidUseReviewApi()
	{
		// IsNoPlayServices returns bAdForbidCallApi, so the review API is off whenever ad SDK init
		// threw.
		if (IsNoPlayServices())
			return true;
		return false;
	}
	// 根据内存占用和可使用内存调整下次尝试检测广告是否加载成功的时间标记
	private void ResetFbdCheckAdReloadTime(long iNowSysTime) {
		// Two tables are compared in the units of the memory getters: a base wait from total
		// memory and a wait from available memory. The larger one wins.
		long iAddSec = 0;
		long iArPhAddSec = 0;

		if (GetPhoneAllMemery() < 520) {
			iAddSec = 120;
		} else if (GetPhoneAllMemery() < 800) {
			iAddSec = 100;
		} else if (GetPhoneAllMemery() < 930) {
			iAddSec = 80;
		} else if (GetPhoneAllMemery() < 1200) {
			iAddSec = 60;
		} else if (GetPhoneAllMemery() < 1890) {
			iAddSec = 50;
		} else if (GetPhoneAllMemery() < 2200) {
			iAddSec = 40;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			iAddSec = 30;
		} else {
			iAddSec = 40;
		}
		if (GetPhoneAvailMemery() < 100) {
			iArPhAddSec = 150;
		} else if (GetPhoneAvailMemery() < 150) {
			iArPhAddSec = 120;
		} else if (GetPhoneAvailMemery() < 200) {
			iArPhAddSec = 90;
		} else if (GetPhoneAvailMemery() < 250) {
			iArPhAddSec = 70;
		} else if (GetPhoneAvailMemery() < 300) {
			iArPhAddSec = 50;
		} else if (GetPhoneMemeryGetOk() && iAddSec > 40) {
			iArPhAddSec = 0;
			iAddSec = 40;
		} else {
			iArPhAddSec = 0;
		}
		// 取两者中较大的等待时间
		if (iArPhAddSec > 0 && iArPhAddSec > iAddSec)
		{
			// For example, total 700 gives a base of 100 and available 220 gives 70, so the wait
			// stays 100 s. On API 23+ with total 2500 and available 120, the result is 120 s.
			iAddSec = iArPhAddSec;
		}
		// Unlike the first-load and pre-show helpers, this overwrites the deadline even when the
		// existing one lies further ahead.
		iForbidCheckAdReloadTime = iNowSysTime + (iAddSec * 1000);
	}
	//准备广告播放设置其防止其干涉的预触发时间
	private void WillPlayAdSetFbdReloadTime() {
		// 20 seconds before a show. The deadline is only extended, never shortened.
		long iWilPlayFbdCheckTime = 20 * 1000;
		long iNowSysTime = MegaFishApi.GetSysForTickCount();
		long iTargetTime = iNowSysTime + iWilPlayFbdCheckTime;
		if (iForbidCheckAdReloadTime < iTargetTime) {
			iForbidCheckAdReloadTime = iTargetTime;
		}
	}
	// 隐藏系统ui
    private void hidePhoneSystemUI() {
       if (glSurfaceView != null) {
       	   glSurfaceView.hideSystemStatusUI();
	   }
    }
	//内存总内存调整下次广告加载等待时间
	public long ByAllMemGetAdReadyAddExtraCdSec() {
		// Extra seconds by total memory: under 520 gives 60, under 800 gives 45, under 930 gives
		// 30, under 1200 gives 15, and anything else gives 0.
		long iAddSec = 0;
		if (GetPhoneAllMemery() < 520) {
			iAddSec = 60;
		} else if (GetPhoneAllMemery() < 800) {
			iAddSec = 45;
		} else if (GetPhoneAllMemery() < 930) {
			iAddSec = 30;
		} else if (GetPhoneAllMemery() < 1200) {
			iAddSec = 15;
		} else {
			iAddSec = 0;
		}
		return iAddSec;
	}
	//检测广告加载是否超时检测加载广告
	public void CallCheckAdReadyStatus()
	{
		// Nothing to check while both ads are held.
		if (mRewardedVideoAd != null && mInterstitialAd != null) {
			return;
		}
		long iNowSysTime = MegaFishApi.GetSysForTickCount();
        // The shared deadline blocks every reload check until it passes.
        if (iForbidCheckAdReloadTime > iNowSysTime) {
        	return;
		}

		if (mRewardedVideoAd == null) {
        	// If the rewarded ad is not loading, it reloads after 90 s plus the memory extra plus
        	// the failure backoff. If a load still looks in flight, the window doubles to 180 s
        	// plus extra plus backoff. Example: extra 15 and backoff 30 reload at 135 s when idle.
        	long iSinceLoadSec = (iNowSysTime - lRewardAdLastLoadTime) / 1000;
			long iExtraCdSec = GetCheckAdReadyAddExtraCdSec();
			long iAdReadyBaseSec =  90;
			long iMaxWaitSec = iExtraCdSec + iAdReadyBaseSec;

        	if (iSinceLoadSec >= iMaxWaitSec) {
        		if (!bRewardVideoIsLoadingStatus) {
					if (iSinceLoadSec >= iMaxWaitSec + GetRewardVideoLoadFailDelaySec()) {
						loadRewardedVideoAd(false);
						// At most one load starts per call, so a rewarded reload defers the
						// interstitial check to a later call. That load also moves the deadline
						// forward.
						return;
					}
				} else {
        			iMaxWaitSec = iAdReadyBaseSec * 2 + iExtraCdSec;
					if (iSinceLoadSec >= iMaxWaitSec) {
						if (iSinceLoadSec >= iMaxWaitSec + GetRewardVideoLoadFailDelaySec()) {
							loadRewardedVideoAd(false);
							return;
						}
					}
				}
			}
		}
		// The interstitial is checked only after the native layer has asked for it through
		// CallLoadAdDataInfo. The rewarded branch above has no such gate.
		if (!bInterstitialAlReqLoad) {
        	return;
		}
		if (mInterstitialAd == null) {
        	long iSinceLoadSec = (iNowSysTime - lInterstitialAdLastLoadTime) / 1000;
			long iExtraCdSec = GetCheckAdReadyAddExtraCdSec();
			// Same 90 s and 180 s windows, but with no failure backoff.
			long iMaxWaitSec = 90 + iExtraCdSec;
        	if (iSinceLoadSec >= iMaxWaitSec) {
        		if (!bInterstitialIsLoadingStatus) {
					loadInterstitialAd();
				} else {
        			iMaxWaitSec = iExtraCdSec + 90 * 2;
					if (iSinceLoadSec >= iMaxWaitSec) {
						loadInterstitialAd();
					}
				}
			}
		}
	}
	//初始化评价API
	public void CallInitReviewApiData()
	{
		if (IsForbidUseReviewApi())
			return;
		// A request is made only while no manager exists. The info arrives asynchronously, and a
		// failed task leaves it null.
		if (m_pReviewMana == null) {
			m_pReviewIf = null;
			try {
				m_pReviewMana = com.google.android.play.core.review.ReviewManagerFactory.create(MegaFishActivity.this);
				m_pReviewMana.requestReviewFlow().addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						m_pReviewIf = task.getResult();
					} else {
						m_pReviewIf = null;
					}
				});
			} catch(Exception ex) {}
		}
	}
	//C++广告逻辑层预加载第三方广告数据 (1:激励视频 2:横幅 3:插屏)
	public void CallLoadAdDataInfo(int iGameAdType) {
    	if (bAdForbidCallApi) {
    		return;
		}
        // Each ad type is preloaded only on the first request of the activity's life, because the
        // AlReqLoad flags are reset only in onCreate.
        if (MegaFishApi.JI_LI_SHI_PING_AD_TYPE == iGameAdType) {
        	if (mRewardedVideoAd == null) {
        		if (!bRewardVideoAlReqLoad) {
        			bRewardVideoAlReqLoad = true;
        			loadRewardedVideoAd(false);
        			// The load just reset the deadline from memory. This then ensures it is at
        			// least 90 s ahead.
        			FirstLoadAdLaterFbdReloadTime();
				}
			}
		} else if (MegaFishApi.HENG_FU_AD_TYPE == iGameAdType) {
        	Log.d(TAG, "CallLoadAdDataInfo: HENG_FU_AD_TYPE is call.");
		} else if (MegaFishApi.CHA_YE_AD_TYPE == iGameAdType) {
			if (mInterstitialAd == null) {
				if (!bInterstitialAlReqLoad) {
					bInterstitialAlReqLoad = true;
					loadInterstitialAd();
					FirstLoadAdLaterFbdReloadTime();
				}
			}
		}
	}
	public void CallMakePurchaseDoing(String sGoogleSkuItemId) {
		// Without a billing manager, the purchase is reported to native code as failure code 2 and
		// native code is asked to set billing up again.
		if (mBillingManager == null) {
			MegaFishApi.nativeCallPayResultNotice(2, "GPlay faile", "billing null");
			MegaFishApi.SendNeedCallInitPaySdkMsg();
			return;
		}
		mBillingManager.startPurchase(sGoogleSkuItemId);
	}
	//播放横幅广告（仅输出日志）
	public void CallPlayHengFuAd(int iTaskId){
		// Banner ads are not implemented and only log the call.
		Log.e(TAG, "CallPlayHengFuAd is call iPlayStatus = " + iTaskId);

	}
	public void CallPlayInterstitialAd() {
    	if (mInterstitialAd != null) {
    		// Dismissal and show-failure callbacks were attached at load time, and they clear
    		// mInterstitialAd.
    		WillPlayAdSetFbdReloadTime();
    		try {
    			mInterstitialAd.show(MegaFishActivity.this);
			} catch(Throwable ex) {
    			// A throwing show drops the ad so the else branch can reload it on a later call.
    			mInterstitialAd = null;
			}
		} else {
			long iNowSysTime = MegaFishApi.GetSysForTickCount();
			if (iForbidCheckAdReloadTime >  iNowSysTime) {
				return;
			}
			long iExtraCdSec = 0;
			long iMaxWaitSec = 90;
			long iSinceLoadSec = 0;

			// Same reload windows as CallCheckAdReadyStatus, but the extra comes from
			// GetPlayAdAddExtraCDSeconds.
			iExtraCdSec = GetPlayAdAddExtraCDSeconds();
			iSinceLoadSec = ((iNowSysTime - lInterstitialAdLastLoadTime) / 1000);
			iMaxWaitSec += iExtraCdSec;
			if (iSinceLoadSec >= iMaxWaitSec) {
				if (!bInterstitialIsLoadingStatus) {
					loadInterstitialAd();
				} else {
					iMaxWaitSec = 90 * 2 + iExtraCdSec;
					if (iSinceLoadSec >= iMaxWaitSec) {
						loadInterstitialAd();
					}
				}
			}
		}
	}
	//播放激励广告，未就绪时按条件重新加载
	public void CallPlayRewardedVideoAd() {
		if (mRewardedVideoAd != null) {
			// Callbacks are attached fresh on each show attempt.
			mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdShowedFullScreenContent() {
					MegaFishApi.nativeCallUseMsgWillDoWork(MegaFishApi.PLAY_AD_VIDEO_OPEN,
							"null", "null", "null", "null", "null",
							"null", "null", "null", "null", "null");
				}
				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					//广告播放失败，不通知游戏界面
					mRewardedVideoAd = null;
				}
				@Override
				public void onAdDismissedFullScreenContent() {
					//zh: 广告关闭后重新创建 加载
					mRewardedVideoAd = null;
					// Passing true forces a new load even though the field was just cleared. A
					// failure to show, by contrast, only clears the ad and waits for a later check
					// or play call to reload it.
					loadRewardedVideoAd(true);
				}
			});
			WillPlayAdSetFbdReloadTime();
			try {
				mRewardedVideoAd.show(MegaFishActivity.this, new OnUserEarnedRewardListener() {
					@Override
					public void onUserEarnedReward(RewardItem rewardItem) {
						// Native code receives the reward amount as a decimal string. The unused
						// slots are filled with the literal "null".
						MegaFishApi.nativeCallUseMsgWillDoWork(MegaFishApi.PLAY_AD_RESULT_SUCCESS,
								"" + rewardItem.getAmount(), "null", "null", "null", "null",
								"null", "null", "null", "null", "null");
					}
				});
			} catch(Throwable ex) {
				// A throwing show drops the ad so a later call can reload it.
				mRewardedVideoAd = null;
			}
		} else {
			long iNowSysTime = MegaFishApi.GetSysForTickCount();
			if (iNowSysTime - iLastCallPlayAdMarkTime > 2500) {
				iLastCallPlayAdMarkTime = iNowSysTime;
			}
			if (iForbidCheckAdReloadTime > iNowSysTime) {
				return;
			}
			long iExtraCdSec = 0;
			long iMaxWaitSec = 90;
			long iSinceLoadSec = 0;

			iExtraCdSec = GetPlayAdAddExtraCDSeconds();
			iMaxWaitSec += iExtraCdSec;
			iSinceLoadSec = ((iNowSysTime - lRewardAdLastLoadTime) / 1000);
			// Same windows as the interstitial path: 90 s plus extra when idle, and 180 s plus
			// extra when a load seems stuck. No failure backoff is added here.
			if (iSinceLoadSec >= iMaxWaitSec){
				if (!bRewardVideoIsLoadingStatus) {
					loadRewardedVideoAd(false);
				} else {
					iMaxWaitSec = 90 * 2 + iExtraCdSec;
					if (iSinceLoadSec >= iMaxWaitSec) {
						loadRewardedVideoAd(false);
					}
				}
			}
		}
	}
	//主动查询支付信息
	public void CallQueryPurchaseDoThing() {
		// Nothing runs unless consumption is enabled and the billing service is connected.
		if (!mBillingIfOpenConsume || mBillingManager == null || !mBillingManager.GetServiceConnected())
			return;
		// The first call queries immediately and switches to auto mode. After that, queries run
		// only when the manager reports a need and at least 4 s have passed.
		if (mBillingAutoQueryPur) {
			if (mBillingManager.GetNeedQueryOurPurchases()) {
				if (IsCanQueryPurTime()) {
					mBillLastQueryPurTime = MegaFishApi.GetSysForTickCount();
					mBillingManager.queryPurchasesReq();
				}
			}
		} else {
			mBillLastQueryPurTime = MegaFishApi.GetSysForTickCount();
			mBillingAutoQueryPur = true;
			mBillingManager.queryPurchasesReq();
		}
	}
	//显示评价UI
	public void CallShowReviewApiUi()
	{
		if (IsForbidUseReviewApi())
			return;
		// Launches only when both the manager and the pre-fetched info exist, which is exactly
		// what GetIfCanShowReviewApiUi checks.
		if (m_pReviewMana != null && m_pReviewIf != null) {
			try {
				com.google.android.gms.tasks.Task<Void> flow = m_pReviewMana.launchReviewFlow(MegaFishActivity.this, m_pReviewIf);
				flow.addOnCompleteListener(task -> {
					// The review info is single use, so both fields are cleared whatever the
					// outcome.
					m_pReviewMana = null;
					m_pReviewIf = null;
				});
			} catch(Exception ex) {}
		}
	}
	//手机可用内存调整下次广告加载等待时间
	public long GetCheckAdReadyAddExtraCdSec() {
		long iAddSec = 0;
		long iArPhAddSec = 0;

		iAddSec = ByAllMemGetAdReadyAddExtraCdSec();

		// Available-memory table: under 100 gives 75, under 150 gives 60, under 200 gives 45,
		// under 250 gives 30, and under 300 gives 15 seconds.
		if (GetPhoneAvailMemery() < 100) {
			iArPhAddSec = 75;
		} else if (GetPhoneAvailMemery() < 150) {
			iArPhAddSec = 60;
		} else if (GetPhoneAvailMemery() < 200) {
			iArPhAddSec = 45;
		} else if (GetPhoneAvailMemery() < 250) {
			iArPhAddSec = 30;
		} else if (GetPhoneAvailMemery() < 300) {
			iArPhAddSec = 15;
		}
		else if (GetPhoneMemeryGetOk() && iAddSec > 0) {
			if (GetPhoneAvailMemery() < 400) {
				if (iAddSec > 15) {
					iAddSec = 15;
				}
			} else {
				iArPhAddSec = 0;
				iAddSec = 0;
			}
		}
		// Otherwise the larger value wins. Total 850 with available 180 gives 45.
		if (iArPhAddSec > 0 && iAddSec < iArPhAddSec) {
			iAddSec = iArPhAddSec;
		}
		return iAddSec;
	}
	// 查看评价信息api是否执行成功加载
	public boolean GetIfCanShowReviewApiUi()
	{
		if (IsForbidUseReviewApi())
			return false;
		if (m_pReviewMana != null && m_pReviewIf != null) {
			return true;
		}
		return false;
	}
	//C++广告逻辑层请求查询插屏广告是否已经加载成功 填补C++逻辑层
	public boolean GetInterstitialAdIsReady() {
		return mInterstitialAd != null;
	}
	//插屏广告是否已经启动预载入
	public boolean GetInterstitialAlReqLoad() { return bInterstitialAlReqLoad; }
	//获取是否处于后台状态的值
	public boolean GetMainActInBackground() { return bMainActInBackground; }
	//播放广告类次调整下回播放放广告等待时间
	public long GetPlayAdAddExtraCDSeconds() {
		long iArPhAddSec = 0;
		// The initial 15 is overwritten by every branch below. The result matches
		// GetCheckAdReadyAddExtraCdSec, with the base table repeated inline.
		long iAddSec = 15;

		if (GetPhoneAllMemery() < 520) {
   			iAddSec = 60;
		} else if (GetPhoneAllMemery() < 800) {
   			iAddSec = 45;
		} else if (GetPhoneAllMemery() < 930) {
   			iAddSec = 30;
		} else if (GetPhoneAllMemery() < 1200) {
			iAddSec = 15;
		} else {
   			iAddSec = 0;
		}

		if (GetPhoneAvailMemery() < 100) {
			iArPhAddSec = 75;
		} else if (GetPhoneAvailMemery() < 150) {
			iArPhAddSec = 60;
		} else if (GetPhoneAvailMemery() < 200) {
			iArPhAddSec = 45;
		} else if (GetPhoneAvailMemery() < 250) {
			iArPhAddSec = 30;
		} else if (GetPhoneAvailMemery() < 300) {
			iArPhAddSec = 15;
		} else if (GetPhoneMemeryGetOk() && iAddSec > 0) {
			if (GetPhoneAvailMemery() < 400) {
				if (iAddSec > 15) {
					iAddSec = 15;
				}
			} else {
				iArPhAddSec = 0;
				iAddSec = 0;
			}
		}
		if (iArPhAddSec > 0 && iAddSec < iArPhAddSec) {
			iAddSec = iArPhAddSec;
		}
   		return iAddSec;
	}
	//失败后在次加载广告前额外等待时间递增策略需要延迟时间s
	public long GetRewAdLoadFailNeedAddExtraSec() {
		// Cumulative backoff by failure count: 1 gives 0, 2 gives 10, 3 gives 30, 4 gives 60, 5
		// gives 100, and each further failure adds 40 seconds.
		if (iRewardVideoLoadFailTimes > 0) {
			int iSecV = 0;
			for (int i = 1; i < iRewardVideoLoadFailTimes; i++ ) {
				if (i < 2) {
					iSecV += 10;
				} else if (i < 3) {
					iSecV += 20;
				} else if (i < 4) {
					iSecV += 30;
				} else {
					iSecV += 40;
				}
			}
			return iSecV;
		}
		return 0;
	}
	//C++广告逻辑层请求查询激励视频是否已经加载成功 填补C++逻辑层
	public boolean GetRewardAdIsReady() {
		return mRewardedVideoAd != null;
	}
	//失败后在次加载广告前额外等待时间递增策略需要延迟时间s
	public long GetRewardVideoLoadFailDelaySec() {
		// Cached until a load result resets it to zero. A zero backoff (at most one failure) is
		// simply recomputed on each call.
		if (iRewardVideoLoadFailDelaySec < 1) {
			iRewardVideoLoadFailDelaySec = GetRewAdLoadFailNeedAddExtraSec();
		}
		return iRewardVideoLoadFailDelaySec;
	}
	//返回屏幕安全区数据参数
	public String GetScreenSafeInsetParkData()
	{
		// Output is "success|left|right|top|bottom|spanBottom|spanTop|" in pixels, or just "0|"
		// when no cutout data is known.
		String sParmStr = "";
		if ((1 == mSafeInsetPtGetSuccess) ||
		(2 == mSafeInsetPtGetSuccess)) {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
				// 屏幕缺口情况按屏幕宽度比例限制左边距
				if (mSafeInsetScreenRatio > 0.0f) {
					// On API 26/27 the left inset is clamped, and the field is changed
					// permanently. Example: ratio 0.04 and width 2000 give 80, so a left inset of
					// 105 becomes 80.
					int iRatioVal = (int)(mSafeInsetScreenRatio * GetGameActScreenWidth());
					if (iRatioVal > 0 && mSafeInsetPtLeft > iRatioVal) {
						mSafeInsetPtLeft = iRatioVal;
					}
				}
			}
		}else {
			sParmStr = sParmStr + "0" + "|";
			return sParmStr;
		}
		sParmStr = sParmStr + mSafeInsetPtGetSuccess + "|";
		sParmStr = sParmStr + mSafeInsetPtLeft + "|";
		sParmStr = sParmStr + mSafeInsetPtRight + "|";
		sParmStr = sParmStr + mSafeInsetPtTop + "|";
		sParmStr = sParmStr + mSafeInsetPtBottom + "|";
		sParmStr = sParmStr + mSafeBottomArearPt + "|";
		sParmStr = sParmStr + mSafeTopArearPt + "|";
		return sParmStr;
	}
	//强制开启firebase analytics
	public void ImmOpenFireAnalyticsEvent() {
		try {
			FirebaseAnalytics fbAnaly = FirebaseAnalytics.getInstance(MegaFishActivity.this);
			// Turns analytics collection on. Any failure is only logged.
			fbAnaly.setAnalyticsCollectionEnabled(true);
		} catch(Throwable ex) {
			Log.d(TAG, "ImmOpenFireAnalyticsEvent: open firebase analytics ERROR.");
		}
	}
	//判断是否可以时间点再次查询支付uo
	boolean IsCanQueryPurTime() {
		// A zero timestamp means no query yet. Otherwise 4 s must pass: after a query at 10,000
		// ms, the next is allowed from 14,000.
		if (mBillLastQueryPurTime <= 0) {
			return true;
		}
		if (MegaFishApi.GetSysForTickCount() >= mBillLastQueryPurTime + 4000) {
			return true;
		}
		return false;
	}
	public boolean IsNoPlayServices()
	{
		return bAdForbidCallApi;
	}

	public void SetOrientation(boolean bLandscape) {
		Log.e(TAG, "SetOrientation is call bLandscape: " + bLandscape);
	}

        // 谷歌广告接口 /////////////////////////////////////////////////////////////////
        public void loadInterstitialAd() {
        	if (bAdForbidCallApi)
        		return;
			// Never replaces a held interstitial.
			if (mInterstitialAd != null) {
				return;
			}
			// The timestamp and loading flag are set before the request, and the deadline is then
			// recomputed from memory. This is what the 90 s and 180 s windows measure against.
			lInterstitialAdLastLoadTime = MegaFishApi.GetSysForTickCount();
			bInterstitialIsLoadingStatus = true;
			ResetFbdCheckAdReloadTime(lInterstitialAdLastLoadTime);
        	AdRequest pAdReq = new AdRequest.Builder().build();
        	String sAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        	InterstitialAd.load(MegaFishActivity.this, sAdId, pAdReq,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							mInterstitialAd = interstitialAd;
							bInterstitialIsLoadingStatus = false;
							bInterstitialIsLoadOk = true;
							// Show callbacks are attached once per loaded ad. Both dismissal and
							// show failure clear the ad, and dismissal also tells native code it
							// closed.
							interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdShowedFullScreenContent() {
									MegaFishApi.nativeCallUseMsgWillDoWork(MegaFishApi.PLAY_AD_VIDEO_OPEN,
											"null", "null", "null", "null", "null",
											"null", "null", "null", "null", "null");
								}
								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									mInterstitialAd = null;
								}
								@Override
								public void onAdDismissedFullScreenContent() {
									mInterstitialAd = null;
									MegaFishApi.nativeCallUseMsgWillDoWork(MegaFishApi.PLAY_AD_FOR_CHA_YE_DISMISSED,
											"null", "null", "null", "null", "null",
											"null", "null", "null", "null", "null");
								}
							});
						}
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// Failures are not counted for interstitials, so there is no backoff
							// for them.
							mInterstitialAd = null;
							bInterstitialIsLoadingStatus = false;
						}
					});
		}

		public void loadRewardedVideoAd(boolean bAgainRepeatLoad) {
        	if (bAdForbidCallApi)
        		return;
			// Passing true replaces a held ad. Otherwise a held ad makes this a no-op.
			if (bAgainRepeatLoad || mRewardedVideoAd == null) {
				mRewardedVideoAd = null;
				bRewardVideoIsLoadingStatus = true;
				lRewardAdLastLoadTime = MegaFishApi.GetSysForTickCount();
				ResetFbdCheckAdReloadTime(lRewardAdLastLoadTime);
				AdRequest pAdReq = new AdRequest.Builder().build();
				String sAdId = "YOUR_REWARDED_AD_UNIT_ID";
				RewardedAd.load(this, sAdId,
						pAdReq, new RewardedAdLoadCallback()
				{
					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {
						mRewardedVideoAd = rewardedAd;
						//激励广告加载结束并成功
						bRewardVideoIsLoadingStatus = false;
						// Success clears the failure count and cached backoff.
						iRewardVideoLoadFailTimes = 0;
						iRewardVideoLoadFailDelaySec = 0;
						bRewardVideoIsLoadOk = true;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						mRewardedVideoAd = null;
						//激励广告加载结束并失败
						bRewardVideoIsLoadingStatus = false;
						// Each failure raises the count and clears the cached delay, so the next
						// check recomputes a longer backoff.
						iRewardVideoLoadFailTimes++;
						iRewardVideoLoadFailDelaySec = 0;
					}
				});
			}
		}

        // android activity 回调 ////////////////////////////////////////////////////////////////////
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             super.onActivityResult(requestCode, resultCode, data);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
			// 检测是否需要父类进行任务恢复处理
			if (GetActNoTaskRoot()) {
				return;
			}
            // Every field is returned to its starting value before any SDK is touched.
            bMainActInBackground = false;
            mBillingManager = null;
            mBillingIfOpenConsume = false;
            mBillingChildGameID = -1;
            mBillingAutoQueryPur = false;
            mBillLastQueryPurTime = 0;
            bAdForbidCallApi = false;
            bAdWhetherInitRes = false;
            bAdSdkIsCallInit = false;
			// auth start ----------------------------------------------------
			bRewardVideoAlReqLoad = false;
			bRewardVideoIsLoadOk = false;
			bRewardVideoIsLoadingStatus = false;
			iRewardVideoLoadFailTimes = 0;
			iRewardVideoLoadFailDelaySec = 0;
			bInterstitialAlReqLoad = false;
			bInterstitialIsLoadOk = false;
			bInterstitialIsLoadingStatus = false;
			mRewardedVideoAd = null;
			mInterstitialAd = null;
			lRewardAdLastLoadTime = 0;
			lInterstitialAdLastLoadTime = 0;
			iForbidCheckAdReloadTime = 0;
			iLastCallPlayAdMarkTime = 0;
			mSafeInsetPtGetSuccess = 0;
			mSafeInsetPtLeft = 0;
			mSafeInsetPtRight = 0;
			mSafeInsetPtTop = 0;
			mSafeInsetPtBottom = 0;
			mSafeBottomArearPt = 0;
			mSafeTopArearPt = 0;
			mSafeInsetScreenRatio = 0.0f;
			m_pReviewMana = null;
			m_pReviewIf = null;
			// auth end ----------------------------------------------------
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// Short-edges cutout mode is applied before the insets are measured, so the cutout
				// is reported against a window that extends into it.
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				WindowLayoutHelper.setLayoutInDisplayCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
				getWindow().setAttributes(layoutParams);

				// 获取全面屏手机获取安全区域边距 - 方式1
				GetScreenNotchParams();
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
				// 获取全面屏手机获取安全区域边距 - 方式2
				GetOMR1ScreenNotchParams();
			}
            // MegaFishApi is set up before billing, because billing failures report back through
            // it.
            MegaFishApi.IniAndroidApi(this);
			onGPlayPayCreate();

			//加载.sdk申请更新
			try {
				ConsentRequestParameters pParams = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
				mConInformation = UserMessagingPlatform.getConsentInformation(this);
				// The success path shows the form if one is required, then starts the ad SDK. The
				// error path starts it directly. The once-guard in CallInitializeAdMode absorbs
				// duplicate starts.
				mConInformation.requestConsentInfoUpdate(MegaFishActivity.this, pParams,
						() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(MegaFishActivity.this,
								e -> CallInitializeAdMode()),
						e -> CallInitializeAdMode());
				// Consent already given earlier allows starting right away instead of waiting for
				// the update callback.
				if (mConInformation.canRequestAds()) { //满足条件时直接执行广告sdk初始化
					CallInitializeAdMode();
				}
			} catch(Throwable ex) {
				Log.w(TAG, "UMP-three: ad module find init error");
			}
        }

		@Override
		public Cocos2dxGLSurfaceView onCreateView() {
		
			// The surface view is given this activity before the system UI is hidden.
			glSurfaceView = new Cocos2dxGLSurfaceView(this);
			glSurfaceView.SetCocosActivityToGL(this);
			//进入全屏状态 初始化时调用隐藏导航栏
			hidePhoneSystemUI();

			// EGL配置: RGB565, 无alpha, 16位深度, 8位模板
			glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
			
			return glSurfaceView;
		}

        @Override
        public void onDestroy() {

            // Billing API Google支付
			if (mBillingManager != null) {
				// Billing is torn down before the parent's destroy runs.
				mBillingManager.destroy();
			}

			bMainActInBackground = false;

            super.onDestroy();
        }

         // Google Pay //

        // 谷歌支付
         public void onGPlayPayCreate() {

			 // Idempotent, so at most one billing manager exists per activity.
			 if (mBillingManager != null) {
				 return;
			 }

             mBillingManager = new BillingManager(this, new PurchaseListener());
         }

         /**
          * Turns BillingManager callbacks into native pay notices and consumes purchases when
          * consumption is on.
          */
         private class PurchaseListener implements BillingManager.BillingUpdatesListener {

             @Override
             public void OnPurchasesFailCallBack(int failCode, String sMsgData) {

				 String sSendErrorData = "GPlay faile";
				 String sProductId = "IsNull";

				 if (mBillingManager != null) {
					 // Any failure turns off the manager's pending-purchase tips.
					 mBillingManager.mCanShowPendingTips = false;
				 }

				 // The message doubles as both error text and product id. Null keeps both
				 // defaults, and an empty message keeps the default text but sends an empty
				 // product id.
				 if (sMsgData != null && !sMsgData.isEmpty()) {
					 sSendErrorData = sMsgData;
				 }
				 if (sMsgData != null) {
					 sProductId = sMsgData;
				 }
				 MegaFishApi.nativeCallPayResultNotice(failCode, sSendErrorData, sProductId);

			 }

             @Override
             public void onPurchasesUpdated(List<Purchase> purchases) {

                 // When consumption is off, updated purchases are not handled here.
                 if (mBillingIfOpenConsume && mBillingManager != null) {
					 Purchase pPurItemObj = null;
					 Iterator<Purchase> pResObjIt = purchases.iterator();
					 while (pResObjIt.hasNext()) {
						 pPurItemObj = pResObjIt.next();
						 mBillingManager.consumeAsync(pPurItemObj);
					 }
                 }
             }

			 @Override
			 public void onConsumeFinished(String token, com.android.billingclient.api.BillingResult result) {
				 if (result == null) {
					 return;
				 }
				 String sSendErrorData = "normal success";
				 // 已标记成功的订单不再通知
				 boolean bIsDoSendMsg = false;
				 String sProductId = "null";

				 if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					 sSendErrorData = "Consume fail";
				 }
				 if (mBillingManager != null) {
					 mBillingManager.mCanShowPendingTips = false;
					 if (token != null) {
						 // A token already marked successful suppresses the notice, so one order
						 // is not reported twice.
						 bIsDoSendMsg = mBillingManager.IsMarkSuccessPurchaseByToken(token);

						 // 更新在池中标记结束
						 Purchase pFindPur = mBillingManager.GetPurchaseByToken(token, false, false);
						 if (pFindPur != null) {
							 sSendErrorData = mBillingManager.GetSafeOrderId(pFindPur);
							 // When the purchase is found, its order id replaces the status text
							 // and its first product id is sent.
							 sProductId = pFindPur.getProducts().get(0);
						 }
						 // The consume outcome is recorded in the manager's pool whether or not a
						 // notice follows.
						 mBillingManager.SetPurchaseByTokenConsumeResult(token, result.getResponseCode() == BillingClient.BillingResponseCode.OK);

					 }
				 }

				 if (bIsDoSendMsg) {
					 return;
				 }

				 // Code 10 reports a successful consume and 11 a failed one. Without a token, the
				 // product id stays "null".
				 if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					 MegaFishApi.nativeCallPayResultNotice(10, sSendErrorData, sProductId);
				 } else {
					 MegaFishApi.nativeCallPayResultNotice(11, sSendErrorData, sProductId);
				 }
			 }
         };

        // Handling APP Status //

         @Override
         public void onPause() {
			 super.onPause();

				 // Read by native code through GetMainActInBackground.
				 bMainActInBackground = true;
         }

         @Override
         public void onResume() {
			 super.onResume();

			 bMainActInBackground = false;
			 // 继续旁路处理支付查询逻辑
			 if (mBillingIfOpenConsume && mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK
				&& mBillingManager.GetServiceConnected() && mBillingManager.GetNeedQueryOurPurchases() &&
				IsCanQueryPurTime())
			 {
				 // 记录本次查询开始时间
				 mBillLastQueryPurTime = MegaFishApi.GetSysForTickCount();
				 mBillingAutoQueryPur = true;
				 mBillingManager.queryPurchasesReq();
			 }
         }

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			// The system UI is hidden again each time the window regains focus, so the game
			// returns to full screen.
			if (hasFocus) {
				hidePhoneSystemUI();
			}
		}

}
