/*
 * Gson-read countdown that maps key "a" to a remaining count and key "b" to an expiry date.
 * Match.PlayerState holds one as its timer.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public final class Deadline implements Serializable {
    @SerializedName("a")
    private int  remaining;
    @SerializedName("b")
    private Date expiresAt;

    public Date getExpiresAt() {
        return expiresAt;
    }

    public int getRemaining() {
        return remaining;
    }
}
