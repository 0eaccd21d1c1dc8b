package quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Key "b" holds the correct choice and key "a" each user's choice.
 */
public final class Explanation {
    private @SerializedName("b") String correctChoice;
    private @SerializedName("a") String[] choices;

    public String getCorrectChoice() {
        return correctChoice;
    }

    public String[] getChoices() {
        return choices;
    }
}
