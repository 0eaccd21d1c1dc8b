package ir.caldenix.quiz.quizup.data;

import quiz.model.AiTip;
import quiz.model.Card;
import quiz.model.Choice;
import quiz.model.Match;
import app.report.Report;
import stats.LeaderboardEntry;
import stats.ProgressState;
import stats.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import u9.a_2;
import u9.f_2;
import u9.o_2;
import u9.s_2;
import u9.t_2;

interface ApiService {

    /**
     * Leaderboard entries come back under ApiResponse's "data" field; the type string is sent as
     * the "leader_board_type" query value.
     */
    @f_2("users/leader_board")
    s9.b_2<ApiResponse<LeaderboardEntry>>
    fetchLeaderboard(@t_2("leader_board_type") String type);

    /**
     * Same path as fetchOwnStatistics; this variant also sends "statistic_type".
     */
    @f_2("users/statistics")
    s9.b_2<ApiResponse<ProgressState>>
    fetchStatistics(
        @t_2("caldenix_id") String caldenixID,
        @t_2("statistic_type") String type
    );

    @f_2("users")
    s9.b_2<ApiResponse<List<User>>>
    fetchUsers();

    /**
     * Matches are paged; both page and limit are sent on every call.
     */
    @f_2("matches")
    s9.b_2<ApiResponse<List<Match>>>
    fetchMatches(
        @t_2("page") int page,
        @t_2("limit") int limit
    );

    @f_2("emoji")
    s9.b_2<ApiResponse<List<Card>>>
    fetchEmoji();

    @f_2("reports")
    s9.b_2<ApiResponse<List<Choice>>>
    fetchReports();

    /**
     * Match id fills the {match_uid} path segment and the body is a LogRequest; the response
     * carries no data.
     */
    @o_2("matches/{match_uid}/log")
    s9.b_2<ApiResponse<Void>>
    postMatchLog(
        @s_2("match_uid") String matchID,
        @a_2 LogRequest log
    );

    /**
     * Gson body wrapper that nests the report under the JSON key "log".
     */
    final class LogRequest {
        @SerializedName("log")
        private final Report log;

        public LogRequest(Report log) {
            this.log = log;
        }
    }

    /**
     * The tips come back as an array, not a List, unlike the other list endpoints.
     */
    @f_2("matches/{match_uid}/questions/{question_id}/ai_tip")
    s9.b_2<ApiResponse<AiTip[]>>
    fetchAiTip(
        @s_2("match_uid") String matchID,
        @s_2("question_id") int questionID
    );

    @o_2("matches/{match_uid}/questions/{question_id}/report")
    s9.b_2<ApiResponse<Void>>
    reportQuestion(
        @s_2("match_uid") String matchID,
        @s_2("question_id") int questionID,
        @a_2 ReportRequest request
    );

    /**
     * Gson body wrapper that sends the chosen report option as "report_id".
     */
    final class ReportRequest {
        @SerializedName("report_id")
        private int reportID;

        public ReportRequest(int reportID) {
            this.reportID = reportID;
        }
    }

    /**
     * Same path as fetchStatistics, without a "statistic_type" parameter.
     */
    @f_2("users/statistics")
    s9.b_2<ApiResponse<ProgressState>>
    fetchOwnStatistics(@t_2("caldenix_id") String caldenixID);

    @f_2("matches/{match_uid}")
    s9.b_2<ApiResponse<Match>>
    fetchMatch(@s_2("match_uid") String matchID);

    /**
     * Common envelope with "status", "message" and "data"; D is the payload type, and calls typed
     * Void carry no payload.
     */
    final class ApiResponse<D> {
        @SerializedName("status")
        private boolean success;
        @SerializedName("message")
        private ApiMessage apiMessage;
        @SerializedName("data")
        private D data;

        public final D getData() {
            return data;
        }

        public final ApiMessage getApiMessage() {
            return apiMessage;
        }

        public static final class ApiMessage {
            @SerializedName("text")
            private String text;

            public final String getText() {
                return text;
            }
        }

    }

}
