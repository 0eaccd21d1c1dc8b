package quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Key "b" holds the text and key "a" the keywords.
 */
public final class Explanation {
    private @SerializedName("b") String explanationText;
    private @SerializedName("a") String[] keywords;

    public String getExplanationText() {
        return explanationText;
    }

    public String[] getKeywords() {
        return keywords;
    }
}
