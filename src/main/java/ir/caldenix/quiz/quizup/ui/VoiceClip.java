/*
 * Lists the sound clips, each with a raw resource id, a type number and a playback volume. The
 * background clips use type 1 at volume 0.9. The user answer clips use type 2 and the competitor
 * clips type 3, both at full volume.
 */
package ir.caldenix.quiz.quizup.ui;

import ir.caldenix.quiz.R;

public enum VoiceClip {
    BACKGROUND_QUIZ(R.raw.background_quiz, 1, 0.9f),
    BACKGROUND_DRAW(R.raw.background_draw, 1, 0.9f),
    BACKGROUND_WIN(R.raw.background_win, 1, 0.9f),
    BACKGROUND_LOSE(R.raw.background_lose, 1, 0.9f),
    USER_ANSWER_CORRECT(R.raw.user_answer_correct, 2, 1f),
    USER_ANSWER_INCORRECT(R.raw.user_answer_incorrect, 2, 1f),
    USER_ANSWER_OUT_OF_TIME(2131820544, 2, 1f),
    COMPETITOR_ANSWER_CORRECT(2131820549, 3, 1f),
    COMPETITOR_ANSWER_INCORRECT(2131820550, 3, 1f);

    public final int voiceId;
    public final int voiceType;
    public final float volume;

    VoiceClip(int voiceId, int voiceType, float volume) {
        this.voiceId = voiceId;
        this.voiceType = voiceType;
        this.volume = volume;
    }
}
