/*
 * Wraps a Retrofit ApiService so each method returns an app.async.Result instead of throwing.
 * Every method hands its call to parseResponse, which runs the request on the calling thread,
 * unwraps the ApiResponse envelope into Result.value, and turns any HTTP error or exception into a
 * failed Result. The companion builds one instance, which reuses the HTTP client of
 * app.api.ApiClient.
 */
package ir.caldenix.quiz.quizup.data

import android.text.TextUtils
import app.async.Result
import ir.caldenix.base.app.AppContext
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.ProjApp
import quiz.model.Card
import quiz.model.Choice
import quiz.model.Match
import app.report.Report
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stats.LeaderboardEntry
import stats.ProgressState
import stats.User
import app.util.ToastUtils

class ApiClient {

    val client: ApiService

    init {
        // The base URL comes from the api_base_url string resource, and JSON is read with the
        // app-wide AppGson.gson.
        val retrofit = Retrofit.Builder()
            .client(app.api.ApiClient.Holder.instance.httpClient)
            .baseUrl(ProjApp.appContext.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create(AppGson.gson))
            .build()
        client = retrofit.create(ApiService::class.java)
    }

    fun getUser(userId: String): Result<LeaderboardEntry> =
        parseResponse(client.fetchLeaderboard(userId))

    fun getStats(): Result<User> {
        val response = parseResponse(client.fetchUsers())
        // On failure, copyFailure carries the list call's error over into a Result typed for one
        // User.
        return if (!response.success) {
            Result.copyFailure(response)
        } else {
            // Expects at least one user. An empty list throws here, outside parseResponse's catch,
            // so the caller gets the exception rather than a failed Result.
            val user = (response.value as List<User>)[0]
            val result = Result<User>()
            result.value = user
            result.success = true
            result
        }
    }

    fun getProgress(score: Int, userId: String): Result<*> =
        parseResponse(client.fetchAiTip(userId, score))

    fun getLeaderboard(): Result<List<Choice>> =
        parseResponse(client.fetchReports())

    fun getCategories(): Result<List<Card>> =
        parseResponse(client.fetchEmoji())

    fun getQuiz(quizId: String): Result<Match> =
        parseResponse(client.fetchMatch(quizId))

    fun getQuizzesPage(categoryId: Int, pageNumber: Int): Result<List<Match>> =
        parseResponse(client.fetchMatches(categoryId, pageNumber))

    fun submitScore(userId: String, categoryId: Int, score: Int): Result<Void> =
        parseResponse(client.reportQuestion(userId, categoryId, ApiService.ReportRequest(score)))

    fun getMatch(userId: String?): Result<ProgressState> =
        parseResponse(client.fetchOwnStatistics(userId))

    fun getMatchByPair(userId1: String, userId2: String): Result<ProgressState> =
        parseResponse(client.fetchStatistics(userId1, userId2))

    fun submitAnswer(userId: String, report: Report): Result<Void> =
        parseResponse(client.postMatchLog(userId, ApiService.LogRequest(report)))

    companion object {
        private const val TAG = "b"

        @JvmField
        val instance = ApiClient()

        // Returns the instance built when the companion was initialised; the lock only guards this
        // read.
        @JvmStatic
        @Synchronized
        fun getInstance(): ApiClient = instance

        @JvmStatic
        fun <T> parseResponse(call: Call<ApiService.ApiResponse<T>>): Result<T> {
            return try {
                val response = call.execute()
                val raw = response.raw()
                if (!raw.isSuccessful) {
                    ToastUtils.logWarning(TAG, "api call is unsuccessful: " + call.request().url)
                    // A 401 gives an exception with no message, and a 503 gives the server_error
                    // string. Any other code uses the error body's ApiMessage text, falling back
                    // to unknown_error; for example, a 404 whose message text is empty yields
                    // unknown_error.
                    when (raw.code) {
                        401 -> {
                            throw RuntimeException()
                        }
                        503 -> {
                            val message = AppContext.StringLookup.getString2(R.string.server_error)
                            throw RuntimeException(message)
                        }
                        else -> {
                            val errorResponse = AppGson.gson.fromJson(
                                response.errorBody()!!.string(),
                                ApiService.ApiResponse::class.java
                            )
                            val message = if (errorResponse != null
                                && errorResponse.getApiMessage() != null
                                && !TextUtils.isEmpty(errorResponse.getApiMessage().getText())
                            ) {
                                errorResponse.getApiMessage().getText()
                            } else {
                                AppContext.StringLookup.getString2(R.string.unknown_error)
                            }
                            throw RuntimeException(message)
                        }
                    }
                }
                val body: ApiService.ApiResponse<T> = response.body()!!
                val message = body.getApiMessage()
                val result = Result<T>()
                // The message text, if any, is copied into errorMessage even though success stays
                // true. value may be null when the envelope carries no data.
                result.value = body.getData()
                if (message != null) result.errorMessage = message.getText()
                result.success = true
                result
            } catch (e: Exception) {
                ToastUtils.logWarning(TAG, "api call failed: " + e.message)
                val result = Result<T>()
                result.success = false
                result.error = e
                result
            }
        }
    }
}
