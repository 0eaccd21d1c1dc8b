package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome counts of a player's matches (the "summary" of GET users/statistics):
 * {"total", "wins", "losses", "draws", "win_percent", "loss_percent", "draw_percent",
 * "sections": [{"type": "VOCABULARY" | "GRAMMAR", "question_count", "correct_count"}]}.
 */
public class ProgressReport implements Serializable {
    @SerializedName("summary")
    public ProgressData summary;

    public ProgressReport(ProgressData summary) {
        this.summary = summary;
    }

    public ProgressData getSummary() {
        return summary;
    }

    /**
     * ScoreFragment reads wins as "right" (green ring), losses as "round" (red ring) and draws as
     * "wrong" (blue ring); the player card reads them by their own names.
     */
    public static class ProgressData implements Serializable {
        @SerializedName("total")
        public int total;

        @SerializedName("wins")
        public int wins;

        @SerializedName("losses")
        public int losses;

        @SerializedName("draws")
        public int draws;

        @SerializedName("win_percent")
        public int winPercent;

        @SerializedName("loss_percent")
        public int lossPercent;

        @SerializedName("draw_percent")
        public int drawPercent;

        @SerializedName("sections")
        public List<SectionProgress> sections;

        public int getTotal() {
            return total;
        }

        public int getWins() {
            return wins;
        }

        public int getLosses() {
            return losses;
        }

        public int getDraws() {
            return draws;
        }

        public int getWinPercent() {
            return winPercent;
        }

        public int getLossPercent() {
            return lossPercent;
        }

        public int getDrawPercent() {
            return drawPercent;
        }

        public int getTotalCount() {
            return total;
        }

        public int getRightCount() {
            return wins;
        }

        public int getRightPercent() {
            return winPercent;
        }

        public int getRoundCount() {
            return losses;
        }

        public int getRoundPercent() {
            return lossPercent;
        }

        public int getWrongCount() {
            return draws;
        }

        public int getWrongPercent() {
            return drawPercent;
        }

        public List<SectionProgress> getSections() {
            return sections != null ? sections : new ArrayList<>();
        }
    }

    public enum SectionType {
        VOCABULARY,
        GRAMMAR
    }

    public static class SectionProgress implements Serializable {
        @SerializedName("type")
        public SectionType type;

        @SerializedName("question_count")
        public int questionCount;

        @SerializedName("correct_count")
        public int correctCount;

        public SectionType getType() {
            return type;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public int getCorrectCount() {
            return correctCount;
        }
    }
}
