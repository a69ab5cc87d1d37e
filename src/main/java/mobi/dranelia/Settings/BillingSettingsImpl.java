/*
 * Returns five fixed in-app product identifiers, building a new fixed-size list on each call.
 */
package mobi.dranelia.Settings;

import com.soldania.Settings.BillingSettings;

import java.util.Arrays;
import java.util.List;

public class BillingSettingsImpl implements BillingSettings {

    @Override
    public List<String> getSkus() {
        return Arrays.asList("inapp1", "inapp2", "inapp3", "inapp4", "inapp5");
    }
}
