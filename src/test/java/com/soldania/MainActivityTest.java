/*
 * Robolectric tests of MainActivity. The WebView's callbacks are faked by calling the shadow's
 * registered WebChromeClient and WebViewClient directly. Billing effects are read from the stub
 * client through BillingClient.latest(), which is the client the activity built during setup.
 * firstPageLoad and navigate are package-visible so that PurchaseTest and RunApp can reuse them.
 */
package com.soldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.soldania.WebApp.LostConnectionDialog;

import mobi.dranelia.Application.ApplicationEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own controller and keeps
     * using it after start().
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // and its WebView has already been asked to load.
        return controller.setup().get();
    }

    static void firstPageLoad(MainActivity activity) {
        // Progress 100 is what a finished load reports to the WebChromeClient; these tests treat
        // it as the first completed page load.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
    }

    static boolean navigate(MainActivity activity, String url) {
        WebView webView = activity.webView;
        // Returns the WebViewClient's answer; the tests expect true for links that are opened
        // outside the app.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void startLoadsTheGameAndConnectsBilling() {
        MainActivity activity = start();

        assertTrue(activity.getApplication() instanceof ApplicationEx);
        String appUrl = activity.application.getAppSettings().GetAppUrl();
        assertEquals(appUrl, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("soldania_android", activity.webView.getSettings().getUserAgentString());
        assertTrue(BillingClient.latest().isReady());
        assertTrue(BillingClient.latest().purchaseQueries > 0);
    }

    @Test
    public void firstPageLoadShowsTheGameAndLoadsSkuDetailsOnce() {
        MainActivity activity = start();
        firstPageLoad(activity);
        // The second call checks that a repeated 100 does not query SKU details again, so exactly
        // one answer list is expected.
        firstPageLoad(activity);

        assertEquals(View.GONE, activity.findViewById(com.soldania.base.R.id.splashIcon).getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        List<List<SkuDetails>> answers = BillingClient.latest().skuAnswers;
        assertEquals(1, answers.size());
        List<String> skus = new ArrayList<>();
        for (SkuDetails details : answers.get(0)) {
            skus.add(details.getSku());
        }
        // The stub answers one SkuDetails per requested sku, in request order, so this pins the
        // order the app asks in.
        assertEquals(Arrays.asList("inapp1", "inapp2", "inapp3", "inapp4", "inapp5"), skus);
    }

    @Test
    public void linksOpenOutsideGetAppParametersOrLoadAsTheyAre() {
        MainActivity activity = start();
        String base = activity.application.getAppSettings().getBaseAppUrl();
        String parameters = activity.application.getAppSettings().getAppParameters();

        for (String outside : new String[]{"https://site.example/soldania_privacy", "https://vk.com/soldania"}) {
            // Each URL must be opened as an ACTION_VIEW intent; one started activity is popped per
            // URL.
            assertTrue(navigate(activity, outside));
            Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(outside, opened.getDataString());
        }

        // Links under the base URL get the app parameters appended, with '?' when there is no
        // query and '&' when there is one: base/news?page=2 loads as base/news?page=2&parameters.
        navigate(activity, base + "/news");
        assertEquals(base + "/news?" + parameters, shadowOf(activity.webView).getLastLoadedUrl());
        navigate(activity, base + "/news?page=2");
        assertEquals(base + "/news?page=2&" + parameters, shadowOf(activity.webView).getLastLoadedUrl());
        navigate(activity, "https://other.example/page");
        assertEquals("https://other.example/page", shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resumeQueriesOwnedPurchasesAndDestroyEndsBilling() {
        start();
        BillingClient client = BillingClient.latest();
        int queries = client.purchaseQueries;

        controller.pause().resume();
        // One pause and resume adds exactly one purchase query.
        assertEquals(queries + 1, client.purchaseQueries);

        controller.pause().stop().destroy();
        // The stub's endConnection clears isReady, so this shows that destroy ended the billing
        // connection.
        assertFalse(client.isReady());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        MainActivity activity = start();
        shadowOf(activity.webView).pushEntryToHistory("https://game.example/a");
        // With two entries, the first back can go back in the WebView; the second finds no history
        // left and finishes the activity.
        shadowOf(activity.webView).pushEntryToHistory("https://game.example/b");

        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionDialogRetriesOrLeaves() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network before setup, so the dialog appears at start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LostConnectionDialog && dialog.isShowing());

        // Loading another URL first makes the retry's reload of GetAppUrl visible as a change of
        // the last loaded URL.
        navigate(activity, "https://other.example/page");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.application.getAppSettings().GetAppUrl(), shadowOf(activity.webView).getLastLoadedUrl());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Still offline, so retrying shows a new dialog object rather than the old one.
        assertTrue(again != dialog && again.isShowing());

        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityBroadcastWhileOfflineShowsTheDialog() {
        MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast is delivered when the main looper idles, after which a
        // LostConnectionDialog must show.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof LostConnectionDialog);
    }
}
