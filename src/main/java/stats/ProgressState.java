/*
 * Gson builds the whole statistics answer into this one object. Each top-level key maps to a field
 * whose type is a model from this package, so a single fromJson call fills the player, score,
 * answer report and match outcomes together.
 */
package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.model.Gender;
import quiz.media.UserInfo;

/**
 * A player's statistics as GET users/statistics answers them:
 * {"user": {"caldenix_id", "name", "subtitle", "avatar", "gender"}, "stats": {...}, "report": {...},
 * "player_stats": {...}} (see {@link StatsResponse.ProgressData}, {@link ProgressReport},
 * {@link PlayerStats}).
 */
public class ProgressState implements Serializable {
    @SerializedName("user")
    public Player user;

    /**
     * The stats key is read into StatsResponse.ProgressData, the nested class; the outer
     * StatsResponse has no fields of its own.
     */
    @SerializedName("stats")
    public StatsResponse.ProgressData stats;

    @SerializedName("report")
    public ProgressReport report;

    /**
     * Each of the four top-level fields is null when its key is absent, so any one part can be
     * missing while the others are filled.
     */
    @SerializedName("player_stats")
    public PlayerStats playerStats;

    public Player getUser() {
        return user;
    }

    public StatsResponse.ProgressData getStats() {
        return stats;
    }

    public ProgressReport getReport() {
        return report;
    }

    public PlayerStats getPlayerStats() {
        return playerStats;
    }

    /**
     * This Player is separate from LeaderboardEntry.Player. It adds subtitle, and it reads gender
     * only under the "gender" key, with no alternate name.
     */
    public static class Player implements Serializable {
        @SerializedName("caldenix_id")
        public String caldenixId;

        @SerializedName("name")
        public String name;

        @SerializedName("subtitle")
        public String subtitle;

        @SerializedName("avatar")
        public UserInfo avatar;

        @SerializedName("gender")
        public Gender gender;

        public String getCaldenixId() {
            return caldenixId;
        }

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public UserInfo getAvatar() {
            return avatar;
        }

        public Gender getGender() {
            return gender;
        }
    }
}
