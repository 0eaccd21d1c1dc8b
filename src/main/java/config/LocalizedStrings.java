package config;

import com.google.gson.annotations.SerializedName;

/**
 * Value of the "app_strings_localized" feature flag (JSON): texts that replace bundled strings.
 * Any of them may be absent, and the bundled string is then used. The robot offer dialog reads
 * "title" and "message".
 */
public final class LocalizedStrings {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("auto_end_disabled_message")
    private String autoEndDisabledMessage;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAutoEndDisabledMessage() {
        return autoEndDisabledMessage;
    }
}
