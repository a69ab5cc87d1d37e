/*
 * Supplies the URLs and parameters the app loads and posts to.
 */
package com.soldania.Settings;

public interface AppSettings {
    String GetAppUrl();

    String getPaymentUrl();

    String getAppParameters();

    String getBaseAppUrl();
}
