/*
 * Question read by Gson from any of several key spellings, with its choices, correct answer,
 * category, answer time, optional image and start time. getKind derives IMAGE or TEXT from whether
 * an image is present. updateFrom lets Match refresh a stored question's text, choices and correct
 * choice in place while keeping its id, timing, category and image.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import quiz.media.UserInfo;

public final class Question implements Serializable {
    /**
     * Gson reads this from "questionId", "id" or "a" and writes it under "questionId"; text and
     * choices follow the same pattern.
     */
    @SerializedName(value = "questionId", alternate = {"id", "a"})
    private int id;
    @SerializedName(value = "questionText", alternate = {"text", "b"})
    private String text;
    @SerializedName(value = "questionChoices", alternate = {"choices", "c"})
    private String[] choices;
    @SerializedName("correct_choice")
    private String correctChoice;
    @SerializedName("category_id")
    private Category category;
    @SerializedName("time_to_answer")
    private long timeToAnswer;
    @SerializedName("image")
    private UserInfo image;
    @SerializedName("d")
    private Date     startedAt;

    public Date getStartedAt() {
        return startedAt;
    }

    public String[] getChoices() {
        return choices;
    }

    public String getCorrectChoice() {
        return correctChoice;
    }

    public UserInfo getImage() {
        return image;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Narrows the stored long to int, so values beyond int range wrap around.
     */
    public int getTimeToAnswer() {
        return (int) timeToAnswer;
    }

    public QuestionKind getKind() {
        return image != null ? QuestionKind.IMAGE : QuestionKind.TEXT;
    }

    public void setCorrectChoice(String correctChoice) {
        this.correctChoice = correctChoice;
    }

    /**
     * The choices array is shared by reference with the other question, not copied.
     */
    public void updateFrom(Question other) {
        this.text = other.text;
        this.choices = other.choices;
        this.correctChoice = other.correctChoice;
    }

    public static enum QuestionKind {TEXT, IMAGE}

    /**
     * Gson maps the wire strings "1" and "2" onto these categories.
     */
    public static enum Category {
        @SerializedName("1")
        VOCABULARY,
        @SerializedName("2")
        GRAMMAR
    }
}
