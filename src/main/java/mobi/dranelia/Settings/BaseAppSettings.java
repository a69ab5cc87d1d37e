/*
 * Supplies fixed app URLs and query parameters held in static fields; the base URL comes from the
 * game.url system property, with a built-in default.
 */
package mobi.dranelia.Settings;

import com.soldania.Settings.AppSettings;

public class BaseAppSettings implements AppSettings {

    static private String gameBaseUrl = System.getProperty("game.url", "https://game.example");

    @Override
    public String getBaseAppUrl() {
        return gameBaseUrl;
    }

    /**
     * Static fields initialise in textual order, so gameBaseUrl is already set here; the result is
     * the base URL plus /AndroidPayments.
     */
    static private String gamePaymentUrl = gameBaseUrl + "/AndroidPayments";

    @Override
    public String getPaymentUrl() {
        return gamePaymentUrl;
    }

    static private String baseAppParameters = "src=android&platform=android&appVersion=1";

    @Override
    public String getAppParameters() {
        return baseAppParameters;
    }

    @Override
    public String GetAppUrl() {
        // Joins the base URL and parameters with '?', giving
        // base?src=android&platform=android&appVersion=1.
        return String.format("%s?%s", gameBaseUrl, this.getAppParameters());
    }
}
