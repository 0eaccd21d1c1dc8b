package quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only after Gson fills it from keys a to d.
 */
public final class ScoreEntry {
    @SerializedName("a")
    private int score;
    @SerializedName("b")
    private int rank;
    @SerializedName("c")
    private boolean finished;
    @SerializedName("d")
    private long timestamp;

    public final int getRank() {
        return rank;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getScore() {
        return score;
    }

    public final boolean isFinished() {
        return finished;
    }
}
