/*
 * Robolectric tests of the purchase path. An AndroidPay link starts a billing flow, the armed stub
 * client pays, and the app posts the purchase with the user id from the l cookie to a loopback
 * GameServer, then consumes it. Because those answers take real time, waitFor polls while idling
 * the main looper. The server is stopped after each test.
 */
package com.soldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private GameServer server;
    private MainActivity activity;
    private BillingClient client;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read after setup, since latest() returns the client this activity built.
        client = BillingClient.latest();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    private void signIn(String cookie) {
        CookieManager.getInstance().setCookie(activity.application.getAppSettings().getBaseAppUrl(), cookie);
    }

    private Purchase buyPaid(String sku) throws Exception {
        // A server the test already made is kept even if stopped, so the unreachable case posts to
        // a closed port.
        if (server == null)
            server = new GameServer(activity.application.getAppSettings().getBaseAppUrl());
        // SKU details must be loaded first; without them buy launches nothing.
        MainActivityTest.firstPageLoad(activity);
        client.payNextFlow();
        MainActivityTest.navigate(activity, "https://game.example/AndroidPay?skuId=" + sku);
        // The stub pays synchronously, so the purchase is owned when navigate returns.
        return client.owned.get(0);
    }

    /** RestApi answers on the main looper from its own thread. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void paidPurchaseIsSavedForTheUserThenConsumed() throws Exception {
        signIn("l=42:abc");
        Purchase purchase = buyPaid("inapp2");

        assertEquals("inapp2", client.launchedFlows.get(0).getSku());
        // An empty owned list means the purchase was consumed; the saved body is checked after
        // that.
        waitFor(client.owned::isEmpty);
        assertEquals(1, server.payments.size());
        JSONObject json = new JSONObject(server.payments.get(0));
        // UserId is the part of the cookie value before the colon: l=42:abc gives 42.
        assertEquals("42", json.getString("UserId"));
        assertEquals(purchase.getOrderId(), json.getString("OrderId"));
        assertEquals(purchase.getOriginalJson(), json.getString("OriginalJson"));
        assertEquals(purchase.getSignature(), json.getString("Signature"));
        assertEquals("inapp2", json.getString("Sku"));
    }

    @Test
    public void unreachableServerShowsHintAndKeepsThePurchase() throws Exception {
        server = new GameServer(activity.application.getAppSettings().getBaseAppUrl());
        server.stop();
        signIn("l=42:abc");
        Purchase purchase = buyPaid("inapp1");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Ошибка сохранения платежа на сервер.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(purchase), client.owned);
    }

    @Test
    public void withoutUserNothingIsSentOrConsumed() throws Exception {
        buyPaid("inapp1");
        // Nothing should happen, so a fixed 200 ms wait gives any stray POST time to arrive.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(server.payments.isEmpty());
        assertEquals(1, client.owned.size());
        assertTrue(client.consumeRequests.isEmpty());
    }

    @Test
    public void purchaseSavedTwiceIsConsumedOnce() throws Exception {
        signIn("l=42:abc");
        Purchase purchase = buyPaid("inapp1");
        // A second sync posts the still-owned purchase a second time.
        activity.billingService.syncPurchases();

        // Each save ends either in a consume request or in a BillingManager log saying the token
        // was already scheduled; two such endings mean both saves have settled.
        waitFor(() -> client.consumeRequests.size() + ShadowLog.getLogsForTag("BillingManager").stream()
                .filter(log -> log.msg.startsWith("Token was already scheduled")).count() >= 2);
        assertEquals(2, server.payments.size());
        assertEquals(Collections.singletonList(purchase.getPurchaseToken()), client.consumeRequests);
    }

    @Test
    public void buyBeforeSkuDetailsLaunchesNothing() {
        MainActivityTest.navigate(activity, "https://game.example/AndroidPay?skuId=inapp1");

        assertTrue(client.launchedFlows.isEmpty());
    }

    @Test
    public void firstSkuDetailsAnswerIsKept() {
        MainActivityTest.firstPageLoad(activity);
        // init() queries SKU details again, yielding a second answer that must not replace the
        // first.
        activity.billingService.init();
        activity.billingService.buy("inapp1");

        assertEquals(2, client.skuAnswers.size());
        // assertSame shows that buy used the SkuDetails object from the first answer.
        assertSame(client.skuAnswers.get(0).get(0), client.launchedFlows.get(0));
    }

    @Test
    public void userIdIsTheExactCookiesPartBeforeColon() {
        // A cookie named xl must not be taken for l.
        signIn("xl=7:zz");
        signIn("l=42:abc");

        assertEquals("42", activity.application.getUserContext().getUserId());

        signIn("l=a=b:c");
        // Everything after 'l=' up to the colon is the id, '=' included.
        assertEquals("a=b", activity.application.getUserContext().getUserId());

        signIn("l=");
        assertEquals("", activity.application.getUserContext().getUserId());
    }
}
