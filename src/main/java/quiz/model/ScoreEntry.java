/*
 * One user's scoring result read by Gson from short keys: the user's index, points earned, whether
 * the answer was correct, and a time value. It has final getters and no setters.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

public final class ScoreEntry {
    @SerializedName("a")
    private int userIndex;
    @SerializedName("b")
    private int points;
    @SerializedName("c")
    private boolean correct;
    @SerializedName("d")
    private long time;

    public final int getPoints() {
        return points;
    }

    public final long getTime() {
        return time;
    }

    public final int getUserIndex() {
        return userIndex;
    }

    public final boolean isCorrect() {
        return correct;
    }
}
