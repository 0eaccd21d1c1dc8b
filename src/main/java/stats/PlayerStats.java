/*
 * Gson fills this class from the statistics JSON. The outer object only holds the nested
 * ProgressData, which carries the counts of wins, losses and draws and their percentages. Nothing
 * here computes or checks these values: the total is not derived from the three counts, and the
 * percentages are kept exactly as sent.
 */
package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The outcomes of a player's matches (the "player_stats" of GET users/statistics):
 * {"progress_data": {"wins", "losses", "draws", "total", "win_percent", "loss_percent",
 * "draw_percent"}}.
 */
public class PlayerStats implements Serializable {
    /**
     * Null when the response has no progress_data key or holds null there, so callers of
     * getProgressData() meet that null as well.
     */
    @SerializedName("progress_data")
    public ProgressData progressData;

    public ProgressData getProgressData() {
        return progressData;
    }

    public static class ProgressData implements Serializable {
        /**
         * A missing key leaves an int field at 0, so an omitted count reads the same as a true
         * zero.
         */
        @SerializedName("wins")
        public int wins;

        @SerializedName("losses")
        public int losses;

        @SerializedName("draws")
        public int draws;

        @SerializedName("total")
        public int total;

        /**
         * The percentages are whole numbers; a fractional JSON number here makes Gson's int
         * parsing fail with a syntax error instead of rounding.
         */
        @SerializedName("win_percent")
        public int winPercent;

        @SerializedName("loss_percent")
        public int lossPercent;

        @SerializedName("draw_percent")
        public int drawPercent;

        public int getWins() {
            return wins;
        }

        public int getLosses() {
            return losses;
        }

        public int getDraws() {
            return draws;
        }

        public int getTotal() {
            return total;
        }

        public int getWinPercent() {
            return winPercent;
        }

        public int getLossPercent() {
            return lossPercent;
        }

        public int getDrawPercent() {
            return drawPercent;
        }
    }
}
