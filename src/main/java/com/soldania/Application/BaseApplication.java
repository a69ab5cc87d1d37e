/*
 * Application-level accessors for the app settings, billing settings and user context that
 * MainActivity and the billing classes read.
 */
package com.soldania.Application;

import com.soldania.Settings.AppSettings;
import com.soldania.Settings.BillingSettings;
import com.soldania.Utils.UserContext;

public interface BaseApplication {
    AppSettings getAppSettings();

    BillingSettings getBillingSettings();

    UserContext getUserContext();
}
