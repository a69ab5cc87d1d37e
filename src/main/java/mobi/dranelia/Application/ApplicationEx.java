/*
 * Android application object that, on startup, builds the app-wide settings, billing settings and
 * user context, then exposes them to the rest of the app through the BaseApplication getters. All
 * three fields stay null until onCreate runs.
 */
package mobi.dranelia.Application;

import androidx.multidex.MultiDexApplication;

import com.soldania.Application.BaseApplication;
import com.soldania.Application.MyActivityLifecycleCallbacks;
import com.soldania.Settings.AppSettings;
import com.soldania.Settings.BillingSettings;
import com.soldania.Utils.CookieHelper;
import com.soldania.Utils.UserContext;

import mobi.dranelia.Settings.BaseAppSettings;
import mobi.dranelia.Settings.BillingSettingsImpl;
import mobi.dranelia.UserContextImpl;

public class ApplicationEx extends MultiDexApplication implements BaseApplication {
    private AppSettings appSettings;
    private BillingSettings billingSettings;
    private UserContextImpl userContext;

    /**
     * One callback instance is kept for the life of the application and registered once in
     * onCreate.
     */
    private final MyActivityLifecycleCallbacks callback = new MyActivityLifecycleCallbacks();

    @Override
    public void onCreate() {
        super.onCreate();
        this.appSettings = new BaseAppSettings();
        this.billingSettings = new BillingSettingsImpl();
        // The cookie helper is built from appSettings, so appSettings must be assigned first or
        // the helper would receive null.
        final CookieHelper helper = new CookieHelper(this.appSettings);
        this.userContext = new UserContextImpl(helper);
        this.registerActivityLifecycleCallbacks(this.callback);
    }

    @Override
    public AppSettings getAppSettings() {
        // Returns null if called before onCreate has run, which is true of all three getters.
        return this.appSettings;
    }

    @Override
    public UserContext getUserContext() {
        return this.userContext;
    }

    @Override
    public BillingSettings getBillingSettings() {
        return this.billingSettings;
    }
}
