package quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer choice read by Gson, pairing a numeric id with its text, with read-only accessors.
 */
public final class Choice {
    private @SerializedName("id") int id;
    private @SerializedName("text") String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
