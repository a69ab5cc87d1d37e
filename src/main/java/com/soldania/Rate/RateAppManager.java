/*
 * Decides when to prompt the user to rate the app, and opens the store page. Two preferences drive
 * it: "rate" is set once the user chose to rate, and "lastSuggestToRate" holds the time of the
 * last prompt. Callers check canRate first, then call suggestAppRate or rate.
 */
package com.soldania.Rate;

import android.content.Intent;
import android.net.Uri;

import com.soldania.MainActivity;
import com.soldania.Utils.StorageHelper;

import java.util.Date;

public class RateAppManager {

    private MainActivity context;

    /**
     * Five days in milliseconds, which is 432,000,000.
     */
    private long periodOfRateApp = 5 * 24 * 60 * 60 * 1000;
    private StorageHelper storageHelper;

    public RateAppManager(MainActivity context) {
        this.storageHelper = context.storageHelper;
        this.context = context;
    }

    public boolean canRate() {

        boolean isRated = storageHelper.getSetting("rate", false);

        if (isRated) {
            return false;
        }

        long lastSuggestToRate = storageHelper.getSetting("lastSuggestToRate", (long) -1);

        // A prompt stored 5 days and 1 second ago gives a diff above the period, so the result is
        // true. Exactly 5 days gives false, because the comparison is strict.
        if (lastSuggestToRate == -1) {
            return true;
        } else {
            Date currentDate = new Date();

            long diff = currentDate.getTime() - lastSuggestToRate;

            if (diff > periodOfRateApp) {
                return true;
            }
        }

        return false;
    }

    private void showMarketReview() {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            context.showHint("Произошла ошибка.");
        }
    }

    public void rate() {
        showMarketReview();
        // The flag is stored even when opening the store failed, and after that canRate always
        // returns false.
        setRateSetting();
    }

    public void suggestAppRate() {
        Date currentDate = new Date();

        storageHelper.storeSetting("lastSuggestToRate", currentDate.getTime());
    }

    private void setRateSetting() {
        storageHelper.storeSetting("rate", true);
    }
}
