/*
 * Declares the Retrofit endpoints that the quiz screens call. Each method returns a Call, and Gson
 * maps the JSON reply into ApiResponse, a wrapper with status, message and data fields. GET
 * requests carry their input in query strings or path segments. The two POST requests also send a
 * small body class, which Gson serializes through its SerializedName field. Callers execute or
 * enqueue the Call, then read getData for the payload or getApiMessage for the server's text.
 */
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET("users/leader_board")
    Call<ApiResponse<LeaderboardEntry>>
    fetchLeaderboard(@Query("leader_board_type") String type);

    /**
     * Uses the same path as fetchOwnStatistics below, but this variant also sends statistic_type.
     */
    @GET("users/statistics")
    Call<ApiResponse<ProgressState>>
    fetchStatistics(
        @Query("caldenix_id") String caldenixID,
        @Query("statistic_type") String type
    );

    @GET("users")
    Call<ApiResponse<List<User>>>
    fetchUsers();

    /**
     * A paged list where page and limit go out as query parameters; for example, page 2 with limit
     * 20 becomes ?page=2&limit=20.
     */
    @GET("matches")
    Call<ApiResponse<List<Match>>>
    fetchMatches(
        @Query("page") int page,
        @Query("limit") int limit
    );

    @GET("emoji")
    Call<ApiResponse<List<Card>>>
    fetchEmoji();

    @GET("reports")
    Call<ApiResponse<List<Choice>>>
    fetchReports();

    /**
     * The match_uid segment of the path is replaced by matchID, and the body is the LogRequest
     * below.
     */
    @POST("matches/{match_uid}/log")
    Call<ApiResponse<Void>>
    postMatchLog(
        @Path("match_uid") String matchID,
        @Body LogRequest log
    );

    /**
     * Serializes as a JSON object with a single key, log, that holds the Gson form of the Report.
     */
    final class LogRequest {
        @SerializedName("log")
        private final Report log;

        public LogRequest(Report log) {
            this.log = log;
        }
    }

    /**
     * The data field is read here as an array rather than as a List.
     */
    @GET("matches/{match_uid}/questions/{question_id}/ai_tip")
    Call<ApiResponse<AiTip[]>>
    fetchAiTip(
        @Path("match_uid") String matchID,
        @Path("question_id") int questionID
    );

    @POST("matches/{match_uid}/questions/{question_id}/report")
    Call<ApiResponse<Void>>
    reportQuestion(
        @Path("match_uid") String matchID,
        @Path("question_id") int questionID,
        @Body ReportRequest request
    );

    /**
     * Serializes to a single report_id number, taken from the constructor.
     */
    final class ReportRequest {
        @SerializedName("report_id")
        private int reportID;

        public ReportRequest(int reportID) {
            this.reportID = reportID;
        }
    }

    @GET("users/statistics")
    Call<ApiResponse<ProgressState>>
    fetchOwnStatistics(@Query("caldenix_id") String caldenixID);

    @GET("matches/{match_uid}")
    Call<ApiResponse<Match>>
    fetchMatch(@Path("match_uid") String matchID);

    /**
     * Only data and the message text have getters; the status flag is kept in success, with no
     * getter in this class.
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
