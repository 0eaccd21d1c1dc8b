/*
 * Push message types; the string of each value is read by Gson through SerializedName and matched
 * by deserialize.
 */
package ir.caldenix.quiz.push;

import com.google.gson.annotations.SerializedName;

public enum PushType {
    @SerializedName("unknown") UNKNOWN("unknown"),
    @SerializedName("quiz") QUIZ("quiz"),
    @SerializedName("user_sync") USER_SYNC("user_sync"),
    @SerializedName("conversion") CONVERSION("conversion");

    private final String value;

    /**
     * Case-insensitive lookup: "QUIZ" gives QUIZ, while an unmatched or null string gives UNKNOWN.
     */
    public static PushType deserialize(String value) {
        for(PushType pushType: PushType.values()) {
            if(pushType.value.equalsIgnoreCase(value)) return pushType;
        }
        return UNKNOWN;
    }

    PushType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
