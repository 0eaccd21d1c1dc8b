/*
 * Holds one quiz match as read by Gson: questions, players, per-question answers, phase and
 * timing, plus unannotated fields for cached player indices, request status and extras. Player
 * positions are found by comparing usernames with the signed-in account's profile and are cached
 * once found. Answers are allocated lazily, one QuizAnswers per question sized to the player
 * count, and getCumulativeScores totals them per user. updateQuestion merges a fresh Question into
 * the stored list by id and makes it current.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import app.auth.UserAccountManager;

public final class Match implements Serializable {
    /**
     * -1 means not yet resolved; computeMyIndex and computeOpponentIndex store the first match and
     * return it from then on, even if the signed-in account later changes.
     */
    public int  myIndex = -1;
    public int  opponentIndex = -1;
    public final PlayerState playerState = new PlayerState();
    public final HashMap extras = new HashMap();
    public boolean finished;
    @SerializedName("uid")
    private String userId;
    @SerializedName("answers")
    private QuizAnswers[] answers;
    @SerializedName("questions")
    private Question[] questions;
    @SerializedName("users")
    private Player[] users;
    @SerializedName("prepare_time")
    private long prepareTime;
    @SerializedName("max_score")
    private int maxScore;
    @SerializedName("match_state")
    private MatchPhase state;
    @SerializedName("answer_end_time")
    private Date answerEndTime;
    @SerializedName("current_question")
    private int currentQuestion;
    @SerializedName("duration")
    private long duration;
    @SerializedName("start")
    private Date startTime;

    /**
     * Needs questions and users set. On first use, allocates the answers array at
     * questions.length, then gives the slot one entry per user; for an existing slot, ensureSize
     * fills only null arrays, so arrays of another length stay as they are.
     */
    public QuizAnswers getOrCreateAnswer(int questionIndex) {
        if (answers == null) {
            answers = new QuizAnswers[questions.length];
        }
        if (answers[questionIndex] == null) {
            answers[questionIndex] = new QuizAnswers(users.length);
        } else {
            answers[questionIndex].ensureSize(users.length);
        }
        return answers[questionIndex];
    }

    public Date getAnswerEndTime() {
        return answerEndTime;
    }

    public QuizAnswers[] getAnswers() {
        return answers;
    }

    public Player getOpponent() {
        return users[computeOpponentIndex()];
    }

    /**
     * Picks the first user whose username differs from the account's, ignoring case. With no such
     * user, opponentIndex stays -1, the scan repeats on every call, and getOpponent throws
     * ArrayIndexOutOfBoundsException.
     */
    public int computeOpponentIndex() {
        String accountId = UserAccountManager.holder.getInstance().getProfile().getUsername();
        if (opponentIndex < 0) {
            int idx = 0;
            for (Player user : users) {
                if (!user.getUsername().equalsIgnoreCase(accountId)) {
                    opponentIndex = idx;
                    break;
                }
                idx++;
            }
        }
        return opponentIndex;
    }

    public QuizAnswers getCurrentAnswer() {
        return getOrCreateAnswer(currentQuestion);
    }

    public Question getCurrentQuestion() {
        return questions[currentQuestion];
    }

    public int getCurrentQuestionIndex() {
        return currentQuestion;
    }

    public long getPrepareTime() {
        return prepareTime;
    }

    public Question getQuestion(int questionIndex) {
        return questions[questionIndex];
    }

    public Question[] getQuestions() {
        return questions;
    }

    public int getQuestionCount() {
        return questions.length;
    }

    public int getUserCount() {
        return users.length;
    }

    /**
     * Running total of one user's score over the questions, e.g. scores 3, 0, 5 give [3, 3, 8]. It
     * reads answers[i] directly, so answers must already exist for every question.
     */
    public int[] getCumulativeScores(int userIndex) {
        int questionCount = questions.length;
        int[] cumulativePoints = new int[questionCount];
        int cumulativeTotal = 0;
        for (int i = 0; i < questionCount; i++) {
            cumulativeTotal += answers[i].getScore(userIndex);
            cumulativePoints[i] = cumulativeTotal;
        }
        return cumulativePoints;
    }

    public Date getStartTime() {
        return startTime;
    }

    public MatchPhase getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public Player getMe() {
        return users[computeMyIndex()];
    }

    /**
     * Same scan as computeOpponentIndex, but it takes the first username that equals the
     * account's, ignoring case.
     */
    public int computeMyIndex() {
        String accountId = UserAccountManager.holder.getInstance().getProfile().getUsername();
        if (myIndex < 0) {
            int idx = 0;
            for (Player user : users) {
                if (user.getUsername().equalsIgnoreCase(accountId)) {
                    myIndex = idx;
                    break;
                }
                idx++;
            }
        }
        return myIndex;
    }

    public Player[] getUsers() {
        return users;
    }

    public void setAnswerEndTime(Date answerEndTime) {
        this.answerEndTime = answerEndTime;
    }

    /**
     * Finds the stored question with the same id. When found, it copies text, choices and correct
     * choice into it via updateFrom and makes it current; an unknown id changes nothing.
     */
    public void updateQuestion(Question question) {
        int targetId = question.getId();
        int idx = -1;
        int i = 0;
        for (Question q : questions) {
            if (targetId == q.getId()) {
                idx = i;
                break;
            }
            i++;
        }
        if (idx >= 0) {
            questions[idx].updateFrom(question);
            currentQuestion = idx;
        }
    }

    public void setState(MatchPhase newState) {
        this.state = newState;
    }

    /**
     * Gson maps the wire strings "1" to "6" onto these phases in declaration order.
     */
    public static enum MatchPhase {
        @SerializedName("1")
        DOWNLOAD_RESOURCES,
        @SerializedName("2")
        GO_READY,
        @SerializedName("3")
        IN_MATCH,
        @SerializedName("4")
        IN_MATCH_BREAK,
        @SerializedName("5")
        MATCH_END,
        @SerializedName("6")
        MATCH_DEAD
    }

    public static enum RequestStatus {
        NONE, REQUESTED, REJECTED
    }

    /**
     * Inner non-static class, so each instance belongs to its enclosing Match; requestStatus
     * starts at NONE and timer stays null until assigned.
     */
    public final class PlayerState implements Serializable {
        public RequestStatus requestStatus = RequestStatus.NONE;
        public Deadline timer;
    }
}
