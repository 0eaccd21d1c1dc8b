/*
 * Wraps a single string read from Gson key "a" and exposes it read-only.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

public final class Token {
    private @SerializedName("a") String token;

    public String getToken() {
        return token;
    }
}
