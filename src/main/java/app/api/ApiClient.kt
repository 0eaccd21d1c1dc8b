package app.api

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import app.async.Result
import app.auth.UserAccountManager
import app.device.DeviceInfo
import app.security.NetworkChecker
import app.file.UserInfo
import app.model.UserProfile
import app.util.ToastUtils
import ir.caldenix.base.app.AppContext
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.ProjApp
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/**
 * The app's REST client: Retrofit over one OkHttp client that signs each request (AuthInterceptor).
 * Its base address is the string setting api_base_url.
 */
class ApiClient(@JvmField val context: Context) {
    val lock = Any()
    val preferences: SharedPreferences = context.getSharedPreferences("api", Context.MODE_PRIVATE)
    val httpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(AuthInterceptor(this)).build()
    @JvmField
    val api: UserApi = Retrofit.Builder()
        .baseUrl(context.getString(R.string.api_base_url))
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(AppGson.gson))
        .build()
        .create(UserApi::class.java)

    /** The value of the installerpackage header. */
    fun getClientId(): String = DeviceInfo.installerPackage(context)

    fun getToken(): String = getClientId()

    /** Runs [call] and unwraps its ApiResponse; any failure comes back as an unsuccessful Result. */
    fun <T> execute(call: Call<ApiResponse<T>>): Result<T> {
        return try {
            val response = call.execute()
            if (!response.isSuccessful) {
                ToastUtils.log(TAG, "api call is unsuccessful: " + call.request().url)
                val message = if (response.code() == 503) {
                    AppContext.StringLookup.getString2(R.string.server_error)
                } else {
                    val error = response.errorBody()?.string()?.let { AppGson.gson.fromJson(it, ApiResponse::class.java) }
                    error?.message?.text.takeUnless { TextUtils.isEmpty(it) }
                        ?: AppContext.StringLookup.getString2(R.string.unknown_error)
                }
                throw ServerException(message, response.code())
            }
            val body = response.body()!!
            val result = Result<T>()
            result.value = body.data
            if (body.message != null) result.errorMessage = body.message.text
            result.success = true
            result
        } catch (e: Exception) {
            ToastUtils.log(TAG, "api call failed: " + e.message)
            val result = Result<T>()
            result.success = false
            result.error = e
            result
        }
    }

    /** Guest login: a new account for this device (POST users/login). */
    fun fetchInfo(): Result<UserProfile> = execute(
        api.login(
            "YOUR_APP_KEY", 129.toString(), Build.VERSION.SDK_INT.toString(), getDeviceName(), getClientId(),
            UserApi.DeviceInfoParam(DeviceInfo.getDeviceId(context), DeviceInfo.getAdvertisingId(context), NetworkChecker(context).check())
        )
    )

    /** Uploads the image at [path] (POST files) and returns the stored file. */
    fun uploadImage(path: String): Result<UserInfo> {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
        return execute(api.uploadFile(part))
    }

    /** Login calls made by the account authenticator, outside any activity. */
    object AuthApi {
        @JvmStatic
        fun loginAsGuest(): Result<UserProfile> = Holder.instance.fetchInfo()

        @JvmStatic
        fun refreshAuthToken(refreshToken: String, deviceId: String): Result<String> {
            val client = Holder.instance
            return client.execute(
                client.api.refreshToken(
                    "YOUR_CLIENT_KEY", 129.toString(), Build.VERSION.SDK_INT.toString(), getDeviceName(), deviceId,
                    client.getClientId(), UserApi.RefreshTokenParam(refreshToken)
                )
            )
        }
    }

    object HeaderUtils {
        /** The Api-Version header for a request to [url]. */
        @JvmStatic
        fun of(url: String): String = "1"
    }

    /** The server answered with an error status; [message] is its text. */
    class ServerException(message: String?, val code: Int) : Exception(message)

    object Holder {
        @JvmField
        val instance = ApiClient(ProjApp.appContext)
    }

    companion object {
        private const val TAG = "ApiClient"

        @JvmStatic
        fun getPlatform(): String = "android"

        @JvmStatic
        fun getDeviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

        /** The full address of an image the server stores under [url]. */
        @JvmStatic
        fun imageUrl(url: String?): String? =
            if (url == null || url.startsWith("http")) url else ProjApp.appContext.getString(R.string.api_base_url) + url.removePrefix("/")

        /** Where a downloadable resource file is served. */
        @JvmStatic
        fun getDownloadUrl(fileName: String): String = if (fileName.startsWith("http")) fileName else ProjApp.appContext.getString(R.string.api_base_url) + "downloads/" + fileName
    }
}
