/*
 * Per-question answer record held as parallel arrays with one slot per player index: chosen text,
 * score, time and correctness, which Gson reads from "choice", "score", "time" and "is_correct".
 * Match builds it with its user count and reads scores by user index for cumulative totals.
 * answered and selected have no annotation and sit outside the arrays.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class QuizAnswers implements Serializable {
    @SerializedName("choice")
    private String[] choices;
    @SerializedName("score")
    private int[]    scores;
    @SerializedName("time")
    private long[]   times;
    @SerializedName("is_correct")
    private boolean[] corrects;
    public boolean answered;
    public String selected;

    public QuizAnswers(int optionCount) {
        choices = new String[optionCount];
        times = new long[optionCount];
        scores = new int[optionCount];
        corrects = new boolean[optionCount];
    }

    /**
     * Allocates only the arrays that are null; arrays already present keep their length even when
     * it differs from expected.
     */
    public void ensureSize(int expected) {
        if (choices == null) choices = new String[expected];
        if (times == null) times = new long[expected];
        if (scores == null) scores = new int[expected];
        if (corrects == null) corrects = new boolean[expected];
    }

    public String getChoice(int optionIndex) {
        return choices[optionIndex];
    }

    /**
     * Returns the index with the largest positive time, keeping the earlier index on ties, or -1
     * when times is null or has no positive entry; e.g. [0, 300, 500, 500] gives 2.
     */
    public int findFastestIndex() {
        int fastest = -1;
        if (times != null) {
            int idx = 0;
            for (long t : times) {
                // only consider valid times (> 0)
                if (t > 0 && (fastest == -1 || t > times[fastest])) {
                    fastest = idx;
                }
                idx++;
            }
        }
        return fastest;
    }

    public int getScore(int optionIndex) {
        return scores[optionIndex];
    }

    public long getTime(int optionIndex) {
        return times[optionIndex];
    }

    public int getTimeAsInt(int optionIndex) {
        return (int) times[optionIndex];
    }

    /**
     * True for a null or zero-length times array; the other arrays are not checked.
     */
    public boolean isEmpty() {
        return times == null || times.length == 0;
    }

    public boolean isCorrect(int optionIndex) {
        return corrects[optionIndex];
    }

    public void setChoice(int index, String choice) {
        this.choices[index] = choice;
    }

    public void setCorrect(int index, boolean isCorrect) {
        this.corrects[index] = isCorrect;
    }

    public void setScore(int index, int score) {
        this.scores[index] = score;
    }

    public void setTime(int index, long time) {
        this.times[index] = time;
    }
}
