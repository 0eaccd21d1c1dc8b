package config;

import com.google.gson.annotations.SerializedName;

/**
 * Value of the "quiz_ads" feature flag (JSON), also read as AdsConfig and QuizAds:
 * {"ad": {"type": "DEEP_LINK" | "CUSTOM_TAB" | "INTERNAL_BROWSER", "url": ..., "image": ...}}.
 * The home screen shows the ad as a banner (its image, a file name under quiz/ads in the external
 * cache dir) and opens its url by type.
 */
public final class QuizAdsConfig {
    @SerializedName("ad")
    private AdItem ad;

    public AdItem getAd() {
        return ad;
    }

    public AdItem getBanner() {
        return ad;
    }

    public static final class AdItem {
        @SerializedName("type")
        private OpenType type;

        @SerializedName("url")
        private String url;

        @SerializedName("image")
        private String image;

        public OpenType getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }
    }

    public enum OpenType {
        DEEP_LINK,
        CUSTOM_TAB,
        INTERNAL_BROWSER
    }
}
