/*
 * Tests when RateAppManager offers a rating and what rate() opens, moving the stored
 * lastSuggestToRate time back to simulate days passing.
 */
package com.soldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soldania.Rate.RateAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateAppManagerTest {
    /**
     * 86,400,000 ms held as a long, so multiples such as 6 * DAY stay long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private MainActivity activity;
    private RateAppManager rateAppManager;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rateAppManager = activity.rateAppManager;
    }

    @Test
    public void asksUntilRatedWithFiveDaysBetweenSuggestions() {
        assertTrue(rateAppManager.canRate());

        rateAppManager.suggestAppRate();
        assertFalse(rateAppManager.canRate());
        activity.storageHelper.storeSetting("lastSuggestToRate", System.currentTimeMillis() - 4 * DAY);
        // Four days back still blocks and six days back allows, so the threshold lies between
        // them.
        assertFalse(rateAppManager.canRate());
        activity.storageHelper.storeSetting("lastSuggestToRate", System.currentTimeMillis() - 6 * DAY);
        assertTrue(rateAppManager.canRate());

        rateAppManager.rate();
        // After rate(), no further suggestions are allowed.
        assertFalse(rateAppManager.canRate());
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=mobi.dranelia", opened.getDataString());
    }

    @Test
    public void rateWithoutStoreAppShowsHintAndStillMarksRated() {
        // With checkActivities(true), Robolectric throws when no activity handles an intent, as on
        // a phone without a store app.
        shadowOf(activity.getApplication()).checkActivities(true);

        rateAppManager.rate();

        assertEquals("Произошла ошибка.", ShadowToast.getTextOfLatestToast());
        // The app is marked as rated even though the store never opened.
        assertFalse(rateAppManager.canRate());
    }
}
