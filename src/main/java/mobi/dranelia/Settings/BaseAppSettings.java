package mobi.dranelia.Settings;

import com.soldania.Settings.AppSettings;

public class BaseAppSettings implements AppSettings {

    //region base game parameters
    static private String gameBaseUrl = System.getProperty("game.url", "https://game.example");
    //endregion

    @Override
    public String getBaseAppUrl() {
        // Static field, so every instance returns the same value.
        return this.gameBaseUrl;
    }

    static private String gamePaymentUrl = gameBaseUrl + "/AndroidPayments";

    @Override
    public String getPaymentUrl() {
        return this.gamePaymentUrl;
    }

    static private String baseAppParameters = "src=android&platform=android&appVersion=1";

    @Override
    public String getAppParameters() {
        return this.baseAppParameters;
    }

    //region GetAppUrl
    @Override
    public String GetAppUrl() {
        return String.format("%s?%s", this.gameBaseUrl, this.getAppParameters());
    }
    //endregion
}
