package messaging;

import com.google.gson.annotations.SerializedName;

import app.messaging.MessageAction;

/**
 * The localized quiz offered in place of the quiz: an in-app message (id, title, message) whose
 * button runs action.
 */
public final class LocalizedQuiz {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("action")
    private MessageAction action;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public MessageAction getAction() {
        return action;
    }
}
