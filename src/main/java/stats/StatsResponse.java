/*
 * StatsResponse only groups its nested ProgressData, which Gson fills from the stats object. Score
 * is a long and average a double, so very large scores and fractional averages keep their full
 * value.
 */
package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "stats" part of a player's statistics (GET users/statistics): {"score", "average", "rank"}.
 */
public class StatsResponse implements Serializable {

    public static class ProgressData implements Serializable {
        @SerializedName("score")
        public long score;

        @SerializedName("average")
        public double average;

        @SerializedName("rank")
        public int rank;

        public long getScore() {
            return score;
        }

        public double getAverage() {
            return average;
        }

        public int getRank() {
            return rank;
        }
    }
}
