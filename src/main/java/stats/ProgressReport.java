/*
 * Gson model of the answer report. The outer object wraps one summary of answer counts and
 * percentages, and the summary's sections list holds one tally per question category. SectionType
 * constants are matched by the string codes in their SerializedName annotations, not by the enum
 * names.
 */
package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The answers of a player's matches (the "report" of GET users/statistics): {"summary":
 * {"total_count", "round_count" (not answered), "right_count", "wrong_count", the three
 * "*_percent", "sections": [{"type": "1" | "2", "question_count", "correct_count"}]}}.
 */
public class ProgressReport implements Serializable {
    /**
     * This ProgressData is ProgressReport's own nested class. PlayerStats.ProgressData and
     * StatsResponse.ProgressData are different types with the same simple name, so code using more
     * than one must qualify them.
     */
    @SerializedName("summary")
    public ProgressData summary;

    public ProgressData getSummary() {
        return summary;
    }

    public static class ProgressData implements Serializable {
        @SerializedName("total_count")
        public int totalCount;

        /**
         * The counts are kept as sent; nothing here checks that totalCount equals the sum of
         * roundCount, rightCount and wrongCount.
         */
        @SerializedName("round_count")
        public int roundCount;

        @SerializedName("right_count")
        public int rightCount;

        @SerializedName("wrong_count")
        public int wrongCount;

        @SerializedName("round_percent")
        public int roundPercent;

        @SerializedName("right_percent")
        public int rightPercent;

        @SerializedName("wrong_percent")
        public int wrongPercent;

        /**
         * Null when the key is missing, and empty when the server lists no categories; both cases
         * reach callers of getSections().
         */
        @SerializedName("sections")
        public List<SectionProgress> sections;

        public int getTotalCount() {
            return totalCount;
        }

        public int getRoundCount() {
            return roundCount;
        }

        public int getRightCount() {
            return rightCount;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        public int getRoundPercent() {
            return roundPercent;
        }

        public int getRightPercent() {
            return rightPercent;
        }

        public int getWrongPercent() {
            return wrongPercent;
        }

        public List<SectionProgress> getSections() {
            return sections;
        }
    }

    /** The question categories: "1" vocabulary, "2" grammar. */
    public enum SectionType {
        /**
         * A type code other than "1" or "2" makes Gson's enum adapter give null for
         * SectionProgress.type rather than fail the whole parse.
         */
        @SerializedName("1")
        VOCABULARY,
        @SerializedName("2")
        GRAMMAR
    }

    public static class SectionProgress implements Serializable {
        @SerializedName("type")
        public SectionType type;

        @SerializedName("question_count")
        public int questionCount;

        /**
         * No share is computed here, so a category with questionCount 0 is passed on as it is.
         */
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
