/*
 * Checks the purchase path: MakePaypment launches a billing flow, the BillingClient answers with a
 * prepared Purchase, and BillingManager's consume step decides what the game hears. Code 43 sets
 * the consume switch and the child game ID from one number, code 44 starts a query of held
 * purchases, and pause and resume hold back delayed purchases. The tests read the results from
 * heard, the manager's fail marks and its query flag.
 */
package com.cyrerel.FishingGames.MegaFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

public class PurchaseTest extends GameTestBase {
    private static Purchase purchase(String order, String product, int state) throws Exception {
        // The purchase token comes from the order (token-GPA.10), so each order has its own token
        // for the fail marks.
        return new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + product + "\",\"purchaseToken\":\"token-"
                + order + "\",\"purchaseState\":" + state + "}", "c2lnbmF0dXJl");
    }

    // the store answers the game's next payment with this purchase
    private static Purchase bought(String order, String product, int state) throws Exception {
        Purchase purchase = purchase(order, product, state);
        // The answer must be set before the payment launches its flow; idle then runs the result
        // callback.
        BillingClient.answerNextFlowWith(purchase);
        MegaFishApi.MakePaypment(product, "Coins", "0.99", "x");
        idle();
        return purchase;
    }

    @Test
    public void paymentIsLaunchedAndUnpaidAndAnEmptyItemIsNotFound() {
        // The first payment makes the game hear 8 with two "user cancelled" strings; the empty
        // product makes it hear 6.
        MegaFishApi.MakePaypment("mgfish001", "Coins", "0.99", "x");
        MegaFishApi.MakePaypment("", "Coins", "0.99", "x");
        idle();
        assertEquals("8: user cancelled, user cancelled", heard.get(0));
        assertTrue(heard.get(1).startsWith("6: "));
    }

    @Test
    public void missingBillingManagerIsReportedAndMadeAgain() {
        // With no manager the game hears code 2, and a new manager is made and connected.
        activity.mBillingManager = null;
        MegaFishApi.MakePaypment("mgfish001", "Coins", "0.99", "x");
        idle();
        assertEquals(List.of("2: GPlay faile, billing null"), heard);
        assertNotNull(activity.mBillingManager);
        assertTrue(activity.mBillingManager.GetServiceConnected());
    }

    @Test
    public void consumeSwitchAndChildGameComeFromTheGame() {
        // 20000 gives consume on and child game 0, 10005 consume off and child 5; a string that is
        // not a number changes neither.
        MegaFishApi.TransferOneStringParamToJava(43, "20000");
        assertTrue(activity.mBillingIfOpenConsume);
        assertEquals(0, activity.mBillingChildGameID);
        MegaFishApi.TransferOneStringParamToJava(43, "10005");
        assertFalse(activity.mBillingIfOpenConsume);
        assertEquals(5, activity.mBillingChildGameID);
        MegaFishApi.TransferOneStringParamToJava(43, "x");
        assertFalse(activity.mBillingIfOpenConsume);
        assertEquals(5, activity.mBillingChildGameID);
    }

    @Test
    public void signatureVerifiesOnlyWithItsKeyAndData() throws Exception {
        // A fresh 1024-bit RSA pair signs "order" under SHA1withRSA; a second pair gives a public
        // key that does not match.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("order".getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

        assertTrue(o_2.c(key, "order", signature));
        // Each case changes or empties one of data, key or signature.
        assertFalse(o_2.c(key, "orders", signature));
        assertFalse(o_2.c(otherKey, "order", signature));
        assertFalse(o_2.c("", "order", signature));
        assertFalse(o_2.c(key, "", signature));
        assertFalse(o_2.c(key, "order", ""));
    }

    @Test
    public void purchaseThatDoesNotVerifyIsNotHandedOn() throws Exception {
        MegaFishApi.TransferOneStringParamToJava(43, "20000");
        // With consume on, buying this purchase makes the game hear nothing.
        bought("GPA.7", "mgfish001", Purchase.PurchaseState.PURCHASED);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void consumedPurchaseIsToldOnceAndOneTheStoreDoesNotHoldFails() throws Exception {
        BillingManager billing = activity.mBillingManager;
        Purchase held = bought("GPA.10", "mgfish001", Purchase.PurchaseState.PURCHASED);
        // Consuming the held purchase twice tells the game once (10, order, product); one the
        // store never returned gives 11, is marked failed by its token and raises the query flag.
        billing.consumeAsync(held);
        billing.consumeAsync(held);
        Purchase notHeld = purchase("GPA.11", "mgfish002", Purchase.PurchaseState.PURCHASED);
        billing.consumeAsync(notHeld);
        assertEquals(List.of("10: GPA.10, mgfish001", "11: GPA.11, mgfish002"), heard);
        assertTrue(billing.IsMarkFailPurchaseByToken(notHeld.getPurchaseToken()));
        assertTrue(billing.GetNeedQueryOurPurchases());
    }

    @Test
    public void pendingPurchaseWaitsAndIsToldOnceWhenJustBought() throws Exception {
        BillingManager billing = activity.mBillingManager;
        Purchase pending = bought("GPA.98", "mgfish003", Purchase.PurchaseState.PENDING);
        // A pending purchase is told once as 98 with the order twice, and it also raises the query
        // flag.
        billing.consumeAsync(pending);
        billing.consumeAsync(pending);
        assertEquals(List.of("98: GPA.98, GPA.98"), heard);
        assertTrue(billing.GetNeedQueryOurPurchases());
    }

    @Test
    public void delayedPurchaseWaitsForChildGameAndForeground() throws Exception {
        BillingManager billing = activity.mBillingManager;
        // With child game 5 the purchase waits: query and consume tell nothing and need no query;
        // child 0 raises the query flag, and the purchase is told only after the activity resumes.
        MegaFishApi.TransferOneStringParamToJava(43, "20005");
        Purchase coins = bought("GPA.33", "mgfish033", Purchase.PurchaseState.PURCHASED);
        MegaFishApi.TransferOneStringParamToJava(44, "x");
        idle();
        billing.consumeAsync(coins);
        assertFalse(billing.GetNeedQueryOurPurchases());
        MegaFishApi.TransferOneStringParamToJava(43, "20000");
        assertTrue(billing.GetNeedQueryOurPurchases());
        game.pause();
        billing.consumeAsync(coins);
        assertTrue(heard.isEmpty());
        game.resume();
        billing.consumeAsync(coins);
        assertEquals(List.of("10: GPA.33, mgfish033"), heard);
    }

    @Test
    public void queryRunsWithConsumeOnAndAgainOnResumeFourSecondsLater() throws Exception {
        BillingManager billing = activity.mBillingManager;
        MegaFishApi.TransferOneStringParamToJava(43, "20000");
        Purchase failed = purchase("GPA.44", "mgfish002", Purchase.PurchaseState.PURCHASED);
        // With consume on, the unheld purchase is marked failed; a query run with consume off
        // (10000) keeps the mark.
        billing.consumeAsync(failed);
        MegaFishApi.TransferOneStringParamToJava(43, "10000");
        MegaFishApi.TransferOneStringParamToJava(44, "x");
        idle();
        assertTrue(billing.IsMarkFailPurchaseByToken(failed.getPurchaseToken()));

        // the query turns the failed order into a delayed one
        MegaFishApi.TransferOneStringParamToJava(43, "20000");
        MegaFishApi.TransferOneStringParamToJava(44, "x");
        idle();
        assertFalse(billing.IsMarkFailPurchaseByToken(failed.getPurchaseToken()));
        assertTrue(billing.GetNeedQueryOurPurchases());

        // A resume queries again only once 4 s have passed since the last query, so the first
        // pause and resume keep the flag and the one after 4 s clears it.
        game.pause().resume();
        assertTrue(billing.GetNeedQueryOurPurchases());
        advance(4000);
        game.pause().resume();
        assertFalse(billing.GetNeedQueryOurPurchases());
    }
}
