/*
 * Two per-question int arrays read from keys "b" and "c". Both getters index them directly by
 * question, with no null or range checks.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

public final class ScoreTable {
    @SerializedName("b")
    private int[] firstTallies;
    @SerializedName("c")
    private int[] secondTallies;

    public int getFirst(int questionIndex) {
        return firstTallies[questionIndex];
    }

    public int getSecond(int questionIndex) {
        return secondTallies[questionIndex];
    }
}
