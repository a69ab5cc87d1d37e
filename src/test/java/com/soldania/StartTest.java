package com.soldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;

import mobi.dranelia.Application.ApplicationEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsTheGameAndConnectsBilling() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof ApplicationEx);
        String appUrl = activity.application.getAppSettings().GetAppUrl();
        assertEquals(appUrl, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("soldania_android", activity.webView.getSettings().getUserAgentString());
        assertTrue(BillingClient.latest().isReady());
        assertTrue(BillingClient.latest().purchaseQueries > 0);
    }
}
