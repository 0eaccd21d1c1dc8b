package quiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tip on a question of a finished match (GET matches/{uid}/questions/{qid}/ai_tip):
 * {"id", "text"}, the text may hold HTML.
 */
public class AiTip implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("text")
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
