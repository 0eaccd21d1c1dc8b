package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in player as the match service lists them (GET users): the wallet balance and level
 * the menu shows, and whether a match is waiting for them.
 */
public class User implements Serializable {
    @SerializedName("balance")
    private double balance;

    @SerializedName("level")
    private int level;

    @SerializedName("ready")
    private boolean ready;

    public final double getBalance() {
        return balance;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isReady() {
        return ready;
    }
}
