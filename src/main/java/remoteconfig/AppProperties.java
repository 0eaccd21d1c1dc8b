package remoteconfig;

import com.google.gson.annotations.SerializedName;

/**
 * Value of the "app_properties" feature flag (JSON): links the app opens.
 */
public final class AppProperties {
    @SerializedName("market_page")
    private String marketPage;

    @SerializedName("term_of_use")
    private String termOfUse;

    public String getMarketPage() {
        return marketPage;
    }

    public String getTermOfUse() {
        return termOfUse;
    }
}
