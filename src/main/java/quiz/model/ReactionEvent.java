package quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * An emoji sent in a match: key "a" is the sender's user index, key "b" the emoji card id.
 */
public final class ReactionEvent {
    @SerializedName("a")
    public int userIndex;
    @SerializedName("b")
    private int cardId;
    /**
     * Set once the reaction was shown, so it is not shown twice.
     */
    public boolean consumed;

    public int getSenderId() {
        return userIndex;
    }

    public int getCardId() {
        return cardId;
    }
}
