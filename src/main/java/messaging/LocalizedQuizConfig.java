package messaging;

import com.google.gson.annotations.SerializedName;

/**
 * State of the "quiz_localized" flag: the localized quiz, how often it is offered, and whether
 * the quiz itself can be played (true when the key is absent).
 */
public final class LocalizedQuizConfig {
    @SerializedName("localized_quiz")
    private LocalizedQuiz localizedQuiz;
    @SerializedName("display_frequency")
    private DisplayFrequency displayFrequency;
    @SerializedName("is_quiz_available")
    private boolean quizAvailable = true;

    public LocalizedQuiz getLocalizedQuiz() {
        return localizedQuiz;
    }

    public DisplayFrequency getDisplayFrequency() {
        return displayFrequency;
    }

    public boolean isQuizAvailable() {
        return quizAvailable;
    }
}
