package com.soldania.Utils;

import android.webkit.CookieManager;

import com.soldania.Settings.AppSettings;

public class CookieHelper {
    private final AppSettings appSettings;
    private CookieManager cookieManager;


    public CookieHelper(AppSettings appSettings) {
        this.appSettings = appSettings;
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    /**
     * Returns the value of the named cookie for the base app URL, or null if absent.
     */
    public String getCookie(String key) {
        String cookie = cookieManager.getCookie(appSettings.getBaseAppUrl());
        if (cookie != null) {
            String[] strings = cookie.split(";");
            for (String str : strings) {
                // match the cookie name exactly, not any substring of the pair
                if (str.trim().startsWith(key + "=")) {
                    // the value is all that follows the first '=', and may be empty
                    return str.substring(str.indexOf('=') + 1);
                }
            }
        }

        return null;
    }

}
