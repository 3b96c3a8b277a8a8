/*
 * Wraps a Google Play Billing client for MegaFishActivity. It connects, looks up one product,
 * launches the purchase flow, receives new or queried purchases, drops those failing a signature
 * check, and consumes completed ones. Each purchase is tracked in four sets: waiting to be
 * consumed, delayed, consume-failed and consume-succeeded, matched by purchase token or order id.
 * Consume outcomes are recorded through SetPurchaseByTokenConsumeResult, and queryPurchasesReq
 * moves failed ones back into the delayed set before re-running owned purchases through
 * onPurchasesUpdated. Work that needs a connection goes through executeServiceRequest, and every
 * result or failure reaches the caller through BillingUpdatesListener.
 */
package com.cyrerel.FishingGames.MegaFish;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it
 * through BillingClient and caches temporary states/data if needed
 * 和GOOGLE支付厂商的支付接口交互功能部分，异步回调方式，内存状态同步以及数据缓存操作部分
 */
public class BillingManager implements PurchasesUpdatedListener, PurchasesResponseListener {
    private static final String TAG = "BillingManager";
    // 支付错误定义
    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Receives every outcome of this class: verified purchase batches, raw consume results and
     * numbered failure codes with a text detail.
     */
    private final BillingUpdatesListener mBillingUpdatesListener;//支付结果回调接口

    /**
     * Used as the billing context and as the launchBillingFlow host. consumeAsync and
     * GetIfHavePurDelayPayOrder also read its mBillingChildGameID, and consumeAsync reads
     * GetMainActInBackground, to decide whether a purchase must wait.
     */
    private final MegaFishActivity mActivity;

    // 是否init payClient
    private boolean mIsServiceConnected;
    // 已经拿到的用户购买信息接口【onPurchasesUpdated 时赋值】
    private final List<Purchase> mPurchases;
    // 延迟支付需要再检索的队列  或者 当前后台APP需要二次重启时执行检索的队列
    private final Set<Purchase> mPurchaseDelayPayOrder;
    // 消耗成功的队列
    private final Set<Purchase> mPurchaseConsumeSuccess;
    // 消耗失败的队列，查询历史订单时转入延迟队列重新处理
    private final Set<Purchase> mPurchaseConsumeFail;
    // 等待消耗结果的队列
    private final Set<Purchase> mPurchaseToBeConsumed;

    /**
     * Null until CreateBillingClient succeeds and again after destroy. startPurchase and
     * queryPurchasesReq rebuild it when they find it null.
     */
    private BillingClient mBillingClient;
    // 支付特有Connection状态保存
    private int mBillingClientResponseCode;//直接赋值 有Connection状态修改时
    //当前支付项
    private String mWillPurchaseSkuId;
    //当前是否在发起支付
    private boolean mWhetherReqPurchase;

    /**
     * Set true just before launchBillingFlow and cleared by new lookups, queries and consumes.
     * While true, a PENDING purchase of mWillPurchaseSkuId raises one code-98 callback, and
     * GetNeedQueryOurPurchases reports true.
     */
    boolean mCanShowPendingTips = false;

    /**
     * Starts with empty sets, no client, the not-initialized response code and an empty product
     * id, then builds the client and begins connecting without a follow-up task.
     */
    BillingManager(MegaFishActivity activity, BillingUpdatesListener updatesListener) {
        mIsServiceConnected = false;//初始化状态
        mPurchases = new ArrayList<>();
        mPurchaseDelayPayOrder = new HashSet<>();
        mPurchaseConsumeSuccess = new HashSet<>();
        mPurchaseConsumeFail = new HashSet<>();
        mPurchaseToBeConsumed = new HashSet<>();

        mBillingClient = null;
        mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

        mWillPurchaseSkuId = "";
        mWhetherReqPurchase = false;
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mPurchases.clear();
        mPurchaseDelayPayOrder.clear();
        mPurchaseConsumeSuccess.clear();
        mPurchaseConsumeFail.clear();
        mPurchaseToBeConsumed.clear();
        // Must run after mActivity is assigned, because the builder takes the activity as its
        // context.
        CreateBillingClient(false);
    }

    /**
     * Registers this object as the PurchasesUpdatedListener and enables pending one-time
     * purchases, so PENDING purchases can arrive and be parked by consumeAsync. If building
     * throws, mBillingClient keeps its old value, null on the first run, and
     * startServiceConnection then only logs. bRecreate adds only a log line.
     */
    private void CreateBillingClient(boolean bRecreate) {
        try {
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        } catch (Exception e) {
            Log.e(TAG, "create billing fail, we need check the error");
        }
        if (bRecreate) {
            Log.e(TAG, "Again Starting setup.");
        }
        startServiceConnection(null);
    }


    /* -----------------------------------------------------------------------------------------------------
    //start 补单相关的队列处理
    // sToken = getPurchaseToken()
    ----------------------------------------------------------------------------------------------------- */
    // 按Token在各队列中查找对应的Purchase，找不到返回null
    @Nullable
    Purchase GetPurchaseByToken(@Nullable String sToken, boolean bSkipSuc, boolean bSkipFail) {
        // Searches in a fixed order: waiting, delayed, failed (unless bSkipFail), then succeeded
        // (unless bSkipSuc). The first token match wins, so a purchase held in two sets is
        // returned from the earlier one. A null token gives null.
        Purchase obj = null;
        if (sToken != null) {
            // 等待消耗结果的队列
            for (Purchase pur : mPurchaseToBeConsumed) {
                if (sToken.equals(pur.getPurchaseToken())) {
                    obj = pur;
                    break;
                }
            }
            // 延迟支付队列
            if (obj == null) {
                for (Purchase pur : mPurchaseDelayPayOrder) {
                    if (sToken.equals(pur.getPurchaseToken())) {
                        obj = pur;
                        break;
                    }
                }
            }
            // 消耗失败队列
            if (obj == null && !bSkipFail) {
                for (Purchase pur : mPurchaseConsumeFail) {
                    if (sToken.equals(pur.getPurchaseToken())) {
                        obj = pur;
                        break;
                    }
                }
            }
            // 消耗成功队列
            if (obj == null && !bSkipSuc) {
                for (Purchase pur : mPurchaseConsumeSuccess) {
                    if (sToken.equals(pur.getPurchaseToken())) {
                        obj = pur;
                        break;
                    }
                }
            }
            return obj;
        }
        return null;
    }


    /**
     * A null token gives false.
     */
    boolean IsMarkFailPurchaseByToken(@Nullable String sToken) {//当前Token是否已在 "消耗失败" 队列中
        if (sToken != null) {
            for (Purchase pur : mPurchaseConsumeFail) {
                if (sToken.equals(pur.getPurchaseToken())) {//此处检索到 "消耗失败"
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces a null purchase or a null order id with a fixed placeholder, so the order-id
     * comparisons below never call equals on null. Two purchases that both lack an order id
     * therefore compare equal in those checks.
     */
    public String GetSafeOrderId(@Nullable Purchase p) {
        if (p != null && p.getOrderId() != null) {
            return p.getOrderId();
        }
        return "isNull";
    }

    /**
     * Matches by order id, unlike IsMarkSuccessPurchaseByToken. consumeAsync uses it to skip
     * orders already consumed even when the Purchase object differs.
     */
    boolean IsMarkSuccessPurchaseByPurchase(@Nullable Purchase p) {
        if (p != null) {
            for (Purchase pur : mPurchaseConsumeSuccess) {
                if (GetSafeOrderId(p).equals(GetSafeOrderId(pur))) {//此处检索到"消耗成功"
                    return true;
                }
            }
        }
        return false;
    }

    boolean IsMarkSuccessPurchaseByToken(@Nullable String sToken) {//当前Token是否已在 "消耗成功" 队列中
        if (sToken != null) {
            for (Purchase pur : mPurchaseConsumeSuccess) {
                if (sToken.equals(pur.getPurchaseToken())) {//此处检索到 "消耗成功"
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by order id. consumeAsync calls it after its own loop may already have removed the
     * entry.
     */
    private boolean CheckPurchaseIsDelayOrder(@Nullable Purchase p) {
        if (p != null) {
            if (!mPurchaseDelayPayOrder.isEmpty()) {
                for (Purchase pur : mPurchaseDelayPayOrder) {
                    if (GetSafeOrderId(p).equals(GetSafeOrderId(pur))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deduplicates by order id rather than by set equality, so a later Purchase object for the
     * same order is ignored and the first one stays. Null input is ignored, and any exception is
     * swallowed.
     */
    private void AddDelayPurchaseData(@Nullable Purchase p) {
        try {
            if (p == null) {
                return;
            }

            if (!mPurchaseDelayPayOrder.isEmpty()) {
                for (Purchase pur : mPurchaseDelayPayOrder) {
                    if (GetSafeOrderId(p).equals(GetSafeOrderId(pur))) {
                        return;
                    }
                }
            }

            // 放到补单队列里面
            mPurchaseDelayPayOrder.add(p);
        } catch (Exception e) {
        }
    }

    /**
     * True when the delayed set holds a non-null purchase that consumeAsync would consume now.
     * Purchases whose first product is mgfish033 or mgfish034 count only while
     * mActivity.mBillingChildGameID is 0. For example, a set holding only an mgfish033 purchase
     * while that field is nonzero gives false.
     */
    private boolean GetIfHavePurDelayPayOrder() {
        boolean bHaveOrder = false;
        if (!mPurchaseDelayPayOrder.isEmpty()) {
            for (Purchase pur : mPurchaseDelayPayOrder) {
                if (pur != null) {
                    if (("mgfish033".equals(pur.getProducts().get(0))) || ("mgfish034".equals(pur.getProducts().get(0)))) {
                        if (mActivity.mBillingChildGameID != 0) {//小游戏前台
                        } else {
                            bHaveOrder = true;
                            break;
                        }
                    } else {
                        bHaveOrder = true;
                        break;
                    }
                }
            }
        }
        return bHaveOrder;
    }

    /**
     * Removes every entry with this token, and any null entry, through the iterator, so the set
     * can change during the loop without a ConcurrentModificationException.
     */
    private void PurDelayPayOrderRemoveByToken(@Nullable String sToken) {
        if (sToken == null) {
            return;
        }
        if (!mPurchaseDelayPayOrder.isEmpty()) {
            Iterator<Purchase> purIter = mPurchaseDelayPayOrder.iterator();
            while (purIter.hasNext()) {
                Purchase pur = purIter.next();
                if (pur == null || sToken.equals(pur.getPurchaseToken())) {
                    purIter.remove();
                }
            }
        }
    }

    /**
     * Same pruning as the delayed-set removal, applied to the waiting set.
     */
    private void PurToBeConsumedRemoveByToken(@Nullable String sToken) {
        if (sToken == null) {
            return;
        }
        if (!mPurchaseToBeConsumed.isEmpty()) {
            Iterator<Purchase> purIter = mPurchaseToBeConsumed.iterator();
            while (purIter.hasNext()) {
                Purchase pur = purIter.next();
                if (pur == null || sToken.equals(pur.getPurchaseToken())) {
                    purIter.remove();
                }
            }
        }
    }


    /**
     * Same pruning, applied to the failed set.
     */
    private void PurConsumeFailRemoveByToken(@Nullable String sToken) {
        if (sToken == null) {
            return;
        }
        if (!mPurchaseConsumeFail.isEmpty()) {
            Iterator<Purchase> purIter = mPurchaseConsumeFail.iterator();
            while (purIter.hasNext()) {
                Purchase pur = purIter.next();
                if (pur == null || sToken.equals(pur.getPurchaseToken())) {
                    purIter.remove();
                }
            }
        }
    }

    /**
     * Records a consume outcome by token. On success the purchase is copied into the success set
     * and removed from the delayed, failed and waiting sets. On failure, unless it already
     * succeeded, it moves into the failed set and leaves the delayed and waiting sets. A later
     * onQueryPurchasesResponse then moves it back to delayed for a retry. A token found in no set
     * adds nothing.
     */
    void SetPurchaseByTokenConsumeResult(@Nullable String sToken, boolean bSuccess) {
        if (sToken == null) {
            return;
        }
        if (bSuccess) {// 标记为消耗成功，并从其它队列中清理
            if (!IsMarkSuccessPurchaseByToken(sToken)) {
                // The success set is skipped because it was just checked. The failed set is
                // searched, so a purchase that failed before can still be promoted to success.
                Purchase newPur = GetPurchaseByToken(sToken, true, false);
                if (newPur != null) {
                    mPurchaseConsumeSuccess.add(newPur);
                }
            }
            PurDelayPayOrderRemoveByToken(sToken);
            PurConsumeFailRemoveByToken(sToken);
            PurToBeConsumedRemoveByToken(sToken);
        } else {// 未标记成功时记入消耗失败队列，等待补单
            // A late failure for a token already marked successful does not demote it; only a
            // stale failure entry is cleared.
            if (IsMarkSuccessPurchaseByToken(sToken)) {
                PurConsumeFailRemoveByToken(sToken);
            } else {
                if (!IsMarkFailPurchaseByToken(sToken)) {
                    // Both the success and failed sets are skipped, so the entry comes from the
                    // waiting or delayed set.
                    Purchase oldPur = GetPurchaseByToken(sToken, true, true);
                    if (oldPur != null) {
                        mPurchaseConsumeFail.add(oldPur);
                    }
                }
            }
            // Runs after the lookup above, since the waiting and delayed sets are where the
            // purchase was found.
            PurDelayPayOrderRemoveByToken(sToken);
            PurToBeConsumedRemoveByToken(sToken);
        }
    }


    /* -----------------------------------------------------------------------------------------------------
    //END 补单相关的队列处理
    ----------------------------------------------------------------------------------------------------- */


    int getBillingClientResponseCode() {
        // -1 until the first setup callback. After that it holds the last setup response code;
        // disconnects do not change it.
        return mBillingClientResponseCode;
    }

    /**
     * When not connected, the runnable is handed to startServiceConnection and runs only if a
     * later setup succeeds. startServiceConnection returns without connecting when the client is
     * null or already ready, and the runnable is then not run.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Stricter than mIsServiceConnected alone: it also requires a non-null client that reports
     * ready.
     */
    boolean GetServiceConnected() {
        return mIsServiceConnected && null != mBillingClient && mBillingClient.isReady();
    }

    /**
     * Leaves mBillingClient null, so a later startPurchase or queryPurchasesReq builds a new
     * client.
     */
    void destroy() {
        if (mBillingClient != null) {
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
            }
            mBillingClient = null;
        }
    }


    /**
     * Called by the library for new purchases and by onQueryPurchasesResponse for queried ones.
     * mPurchases is cleared first, so it holds only this batch.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        // 新单出来这里会回调
        mPurchases.clear();
        // On OK, the verified subset goes to the listener even if it is empty. OK with a null list
        // gives no callback at all.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);//签名校验通过的单放入 mPurchases
            }
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        }
        else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancel, already-owned and other results become failure callbacks with codes 8,
            // ITEM_ALREADY_OWNED and 5; code 5 carries the raw response code in its text.
            mBillingUpdatesListener.OnPurchasesFailCallBack(8, "user cancelled");
        }
        else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            mBillingUpdatesListener.OnPurchasesFailCallBack(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "have order processing");
        } else {
            mBillingUpdatesListener.OnPurchasesFailCallBack(5, "unknown resultCode " + result.getResponseCode());
        }

    }


    /**
     * Null purchases and those failing verifyValidSignature are dropped silently, so the listener
     * never sees them in this batch.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }

        mPurchases.add(purchase);
    }

    /**
     * Gets a string from the native layer through MegaFishApi and passes it, with the purchase
     * JSON and signature, to o_2.c, returning that result. Any exception counts as a failed check.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // 验签所需数据从NDK层获取
        String res = MegaFishApi.nativeCallGetSomeSpecialDataInfo(86, "null", "null", "null", "null", "null");

        try {
            return o_2.c(res, signedData, signature);
        } catch (Exception e) {
            return false;
        }
    }

    // 是否需要执行请求 queryPurchases
    boolean GetNeedQueryOurPurchases() {
        // True while a launched flow may still report a pending purchase, while consume failures
        // wait to be moved back, or while a delayed purchase could be consumed now.
        return mCanShowPendingTips || !mPurchaseConsumeFail.isEmpty() || GetIfHavePurDelayPayOrder();
    }

    /**
     * onConsumeFinished gets the token and the raw library result. Nothing in this class calls
     * SetPurchaseByTokenConsumeResult, so the implementer records the outcome.
     */
    public interface BillingUpdatesListener {
        // 消耗结果回调
        void onConsumeFinished(String token, BillingResult result);
        // 购买结果回调，onPurchasesUpdated 和 onQueryPurchasesResponse 都会走这里
        void onPurchasesUpdated(List<Purchase> purchases);
        // 支付流程失败或需要提示时回调
        void OnPurchasesFailCallBack(int nFailCode, String sExtData);
    }

    /**
     * Builds a one-item INAPP SkuDetails query, runs it once connected and forwards the result
     * unchanged to listener.
     */
    private void queryVer4SkuDetailsAsync(final String willPayProductId, final SkuDetailsResponseListener listener) {
        final List<String> skuList = new ArrayList<>();
        skuList.add(willPayProductId);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                // 异步后台函数
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    // 查询商品信息后发起购买
    private void queryVer4SkuDetailsForBuy(final String willPayProductId) {
        // Cleared until the flow is actually launched, so a failed lookup cannot raise the pending
        // tip.
        mCanShowPendingTips = false;
        queryVer4SkuDetailsAsync(willPayProductId, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Needs OK and a non-empty list; otherwise it reports code 6 with the response
                // code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // 获取需要的所有商品信息
                    Map<String, SkuDetails> productIdPro = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails == null) {
                            continue;
                        }
                        productIdPro.put(skuDetails.getSku(), skuDetails);
                    }
                    // Matches against the mWillPurchaseSkuId field, not willPayProductId. A
                    // startPurchase call made before this callback arrives changes which product
                    // is looked up.
                    if (productIdPro.containsKey(mWillPurchaseSkuId)) {
                        SkuDetails skuDetails = productIdPro.get(mWillPurchaseSkuId);
                        if (skuDetails != null) {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                // Set before launching, so a PENDING purchase of this product
                                // reported afterwards can raise the tip in consumeAsync. The
                                // launch result is not checked here; outcomes arrive in
                                // onPurchasesUpdated.
                                mCanShowPendingTips = true;
                                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                            } catch (Exception e) {
                                mBillingUpdatesListener.OnPurchasesFailCallBack(4, "Ver4 Builder.build() Error");
                            }
                        } else {
                            mBillingUpdatesListener.OnPurchasesFailCallBack(4, "Ver4 no find need buy data sku");
                        }
                    } else {
                        mBillingUpdatesListener.OnPurchasesFailCallBack(4, "Ver4 no find need buy sku");
                    }
                } else {
                    mBillingUpdatesListener.OnPurchasesFailCallBack(6, "queVer4SkuDetailsForBuy: " + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Same pattern as the SkuDetails query, using the newer ProductDetails API with one INAPP
     * product.
     */
    private void queryVer6ProductDetailsAsync(String willPayProductId, final ProductDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(willPayProductId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );

                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                        listener.onProductDetailsResponse(billingResult, productDetailsList);
                    }
                });
            }
        });
    }

    // 查询商品信息后发起购买
    private void queryVer6ProductDetailsForBuy(final String willPayProductId) {
        mCanShowPendingTips = false;
        queryVer6ProductDetailsAsync(willPayProductId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // Code 6 on a non-OK result or an empty list. Code 4 covers a missing product or a
                // builder exception, each with its own text.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                    // 获取需要的所有商品信息
                    Map<String, ProductDetails> productIdPro = new HashMap<>();
                    for (ProductDetails productDetails : productDetailsList) {
                        if (productDetails == null) {
                            continue;
                        }
                        productIdPro.put(productDetails.getProductId(), productDetails);
                    }
                    if (productIdPro.containsKey(mWillPurchaseSkuId)) {
                        ProductDetails productDetails = productIdPro.get(mWillPurchaseSkuId);
                        if (productDetails != null) {
                            try {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                // 订阅商品需要带上 offerToken
                                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                                    // Only the first subscription offer is used. This branch
                                    // applies only when the returned details report the SUBS type.
                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );
                                } else {
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .build()
                                    );
                                }

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                mCanShowPendingTips = true;

                                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                            } catch (Exception e) {
                                mBillingUpdatesListener.OnPurchasesFailCallBack(4, "Ver6 Builder.build() Error");
                            }
                        } else {
                            mBillingUpdatesListener.OnPurchasesFailCallBack(4, "Ver6 no find need buy data sku");
                        }
                    } else {
                        mBillingUpdatesListener.OnPurchasesFailCallBack(4, "Ver6 no find need buy sku");
                    }
                } else {
                    mBillingUpdatesListener.OnPurchasesFailCallBack(6, "queVer6SkuDetailsForBuy: " + billingResult.getResponseCode());
                }
            }
        });
    }


    // 查询历史订单，结果在 onQueryPurchasesResponse 中处理
    void queryPurchasesReq() {
        // With no client it rebuilds one and returns without querying. With a client that is not
        // ready it returns and nothing is queried. Otherwise it sends two async queries, INAPP and
        // SUBS, and each one calls onQueryPurchasesResponse separately.
        mCanShowPendingTips = false;
        if (mBillingClient == null) {
            CreateBillingClient(true);
            return;
        }
        if (!mBillingClient.isReady()) {
            return;
        }
        // We have two types of queries to make. One for subscriptions and the other for
        // In-app items. We can't batch these into the same call.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this);
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this);

    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // A destroyed client or a non-OK result stops here, before any set is touched.
        if (mBillingClient == null) {
            return;
        }
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // 延迟队列重建，消耗失败的单转入延迟队列
        if (!mPurchaseDelayPayOrder.isEmpty()) {
            mPurchaseDelayPayOrder.clear();
        }
        if (!mPurchaseConsumeFail.isEmpty()) {
            for (Purchase pur : mPurchaseConsumeFail) {
                if (pur != null) {
                    AddDelayPurchaseData(pur);
                }
            }
            mPurchaseConsumeFail.clear();
        }


        // An empty list skips the listener, so it hears nothing when no purchases are owned.
        if (!purchases.isEmpty()) {
            onPurchasesUpdated(billingResult, purchases);
        }
    }


    // 消耗已完成的订单；PENDING 或暂不能处理的单放入延迟队列
    void consumeAsync(final Purchase purchase) {
        // Filters a purchase before consuming it. PENDING purchases are parked as delayed, other
        // non-PURCHASED states and orders already consumed are dropped. Delayed orders are held
        // back while the activity is in the background, and mgfish033/mgfish034 while a child game
        // is active. Survivors join the waiting set and are consumed once connected, and the
        // result goes to onConsumeFinished.
        if (purchase == null) {
            return;
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            AddDelayPurchaseData(purchase);
            if (mCanShowPendingTips) {
                // For example, after launching mWillPurchaseSkuId, a PENDING purchase of that
                // product fires code 98 with its order id and clears the flag. Later PENDING
                // reports stay silent until the next launch.
                if (mWillPurchaseSkuId != null && !mWillPurchaseSkuId.isEmpty() && mWillPurchaseSkuId.equals(purchase.getProducts().get(0))) {
                    mCanShowPendingTips = false;
                    mBillingUpdatesListener.OnPurchasesFailCallBack(98, GetSafeOrderId(purchase));//通知有订单待处理
                }
            }
            return;
        }
        // Any delayed entry with the same order id is removed first, remembering that the order
        // was delayed; null entries are pruned along the way.
        boolean bWasDelayOrder = false;
        if (!mPurchaseDelayPayOrder.isEmpty()) {
            for (Iterator<Purchase> purIter = mPurchaseDelayPayOrder.iterator(); purIter.hasNext(); ) {
                Purchase pur = purIter.next();
                if (pur == null) {
                    purIter.remove();
                    continue;
                }
                if (GetSafeOrderId(purchase).equals(GetSafeOrderId(pur))) {
                    purIter.remove();
                    bWasDelayOrder = true;
                }
            }
        }
        // States other than PENDING and PURCHASED end here, after leaving the delayed set.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {//仅仅消耗状态已完成单
            return;
        }

        if (IsMarkSuccessPurchaseByPurchase(purchase)) {
            return;
        }

        // APP在后台时，延迟单继续留在延迟队列
        if (mActivity.GetMainActInBackground() && (bWasDelayOrder || CheckPurchaseIsDelayOrder(purchase))) {
            AddDelayPurchaseData(purchase);
            return;
        }
        if (("mgfish033".equals(purchase.getProducts().get(0))) || ("mgfish034".equals(purchase.getProducts().get(0)))) {
            if (mActivity.mBillingChildGameID != 0) {//小游戏前台
                AddDelayPurchaseData(purchase);
                return;
            }
        }
        try {
            // A repeated call is only logged; the consume request is still sent again.
            if (mPurchaseToBeConsumed.contains(purchase)) {
                Log.d(TAG, "Purchase consumeAsync again call do");
            }
            mPurchaseToBeConsumed.add(purchase);
        } catch (Throwable ignored) {
        }

        // Cleared so no pending tip follows a purchase that is already being consumed.
        mCanShowPendingTips = false;
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @Nullable String outToken) {
                mBillingUpdatesListener.onConsumeFinished(outToken, billingResult);
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {                // Consume the purchase async
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // An exception here is swallowed. The purchase stays in the waiting set and no
                    // consume callback follows.
                    try {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        mBillingClient.consumeAsync(consumeParams, consumeListener);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * With no client it reports code 3, rebuilds the client and returns, so the caller must try
     * again. Otherwise it stores the product and the request flag, then uses the ProductDetails
     * path when PRODUCT_DETAILS is supported and the SkuDetails path otherwise. Exceptions are
     * only logged, without a callback.
     */
    void startPurchase(String willPayProductId) {
        if (mBillingClient == null) {
            mBillingUpdatesListener.OnPurchasesFailCallBack(3, "mBillingClient = null");
            CreateBillingClient(true);// Billing re create
            return;
        }
        mWillPurchaseSkuId = willPayProductId;
        mWhetherReqPurchase = true;
        mCanShowPendingTips = false;
        // 支持 "fff" 特性时走 ver6 的 ProductDetails 接口，否则走 ver4 的 SkuDetails 接口
        try {
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryVer6ProductDetailsForBuy(willPayProductId);
            } else {
                queryVer4SkuDetailsForBuy(willPayProductId);
            }
        } catch (Throwable th) {
            Log.e(TAG, "query pay call find error");
        }
    }

    /**
     * Returns without connecting or running nextTask when the client is null or already ready. A
     * successful setup marks the connection and runs nextTask inside the callback; the response
     * code is stored after that, whatever the result.
     */
    private void startServiceConnection(final Runnable nextTask) {
        if (null == mBillingClient) {
            Log.e(TAG, "startServiceConnection find Error: mBillingClient is null");
            return;
        }
        if (mBillingClient.isReady()) {
            return;
        }
        try {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mIsServiceConnected = true;//初始化状态，ok
                        if (nextTask != null) {
                            nextTask.run();
                        }
                    } else {
                        if (mWhetherReqPurchase) {
                            // length > 1 excludes the empty id set by the constructor, so a failed
                            // setup at startup stays silent.
                            if (mWillPurchaseSkuId != null && mWillPurchaseSkuId.length() > 1) {
                                mBillingUpdatesListener.OnPurchasesFailCallBack(6, "BillingSetupError: " + billingResult.getResponseCode());
                            }
                            mWhetherReqPurchase = false;
                        }
                    }
                    mBillingClientResponseCode = billingResult.getResponseCode();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only the flag is cleared; the next executeServiceRequest starts a new
                    // connection.
                    mIsServiceConnected = false;
                }
            });
        } catch (Exception e) {
            // Exceptions from startConnection reset both flags without notifying the listener.
            Log.e(TAG, "startServiceConnection Error: Exception");
            mWhetherReqPurchase = false;
            mIsServiceConnected = false;
        } catch (Throwable e1) {
            Log.e(TAG, "startServiceConnection Error: Throwable");
            mWhetherReqPurchase = false;
            mIsServiceConnected = false;
        }
    }
}
