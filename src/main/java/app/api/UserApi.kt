/*
 * Declares the Retrofit endpoints for account work: login, logout, profile read and update, mobile
 * and Gmail activation, token refresh, push registration and file upload, with nested request
 * bodies whose JSON keys come from Gson @SerializedName. Each method only builds a Call, so
 * nothing is sent until the caller executes or enqueues it, and every reply is wrapped in
 * ApiResponse. The sign-in calls take client and device details as per-call headers, and the other
 * calls pass none here. The mobile flow is two calls: requestMobileCode for a number, then
 * activateMobile with that number, an activation code and a request token.
 */
package app.api

import app.file.UserInfo
import app.model.AccountResult
import app.model.Gender
import app.model.UserProfile
import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface UserApi {

    /**
     * Sends device facts in the body and client facts as headers, and unlike the mobile, Gmail and
     * refresh calls it takes no deviceuid header.
     */
    @POST("users/login")
    fun login(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: DeviceInfoParam
    ): Call<ApiResponse<UserProfile>>

    /**
     * Takes no arguments, and the reply has a Void payload, so only the ApiResponse envelope
     * carries information.
     */
    @POST("users/logout")
    fun logout(): Call<ApiResponse<Void>>

    @GET("users/profile")
    fun getProfile(): Call<ApiResponse<UserProfile>>

    /**
     * Sends the whole UpdateUserProfileParam, and its nullable fields let a caller leave parts of
     * the profile unset.
     */
    @PUT("users/profile")
    fun updateProfile(@Body param: UpdateUserProfileParam): Call<ApiResponse<UserProfile>>

    @POST("users/profile/report")
    fun reportCaldenixId(@Body param: CaldenixIdParam): Call<ApiResponse<Void>>

    /**
     * First step of mobile sign-in, and it replies with an AccountResult rather than a profile.
     */
    @POST("users/mobile/request_code")
    fun requestMobileCode(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: RequestCodeParam
    ): Call<ApiResponse<AccountResult>>

    @POST("users/mobile/activate")
    fun activateMobile(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: MobileActivateParam
    ): Call<ApiResponse<UserProfile>>

    @POST("users/gmail/activate")
    fun activateGmail(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: GmailActivateParam
    ): Call<ApiResponse<UserProfile>>

    /**
     * Posts the refresh token and gets back a bare String payload.
     */
    @POST("users/refresh_token")
    fun refreshToken(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: RefreshTokenParam
    ): Call<ApiResponse<String>>

    @POST("users/push_id")
    fun registerPushId(@Body param: PushIdParam): Call<ApiResponse<Void>>

    @POST("users/push_token")
    fun registerPushToken(@Body param: PushTokenRequest): Call<ApiResponse<Void>>

    @Multipart
    @POST("files")
    fun uploadFile(@Part file: MultipartBody.Part): Call<ApiResponse<UserInfo>>

    /**
     * requestToken is a var, unlike the other fields, so code inside this class can reassign it
     * before serialization.
     */
    class RequestCodeParam(
        @SerializedName("mobile_number") private val mobileNumber: String,
        @SerializedName("request_token") private var requestToken: String?)

    /**
     * activationCode is sent under the key activation_token, the same key GmailActivateParam uses
     * for its token.
     */
    class MobileActivateParam(
        @SerializedName("mobile_number") private val mobileNumber: String,
        @SerializedName("activation_token") private val activationCode: String,
        @SerializedName("request_token") private val requestToken: String,
        @SerializedName("android_id") private val androidId: String?,
        @SerializedName("adver_id") private val adverId: String,
        @SerializedName("is_rooted") private val isRooted: Boolean,
        @SerializedName("delete_session") private val deleteSession: Boolean)

    class GmailActivateParam(
        @SerializedName("gmail") private val gmail: String,
        @SerializedName("activation_token") private val activationToken: String,
        @SerializedName("android_id") private val androidId: String?,
        @SerializedName("adver_id") private val adverId: String,
        @SerializedName("is_rooted") private val isRooted: Boolean,
        @SerializedName("delete_session") private val deleteSession: Boolean)

    class RefreshTokenParam(
        @SerializedName("refresh_token") private val refreshToken: String)

    class DeviceInfoParam(
        @SerializedName("android_id") private val androidId: String?,
        @SerializedName("adver_id") private val adverId: String,
        @SerializedName("is_rooted") private val isRooted: Boolean)

    data class CaldenixIdParam(@SerializedName("caldenix_id") private val caldenixId: String)

    /**
     * Push registration has two endpoints: this one pairs an app id with a push id, and
     * PushTokenRequest pairs a sender id with a token.
     */
    class PushIdParam(@SerializedName("app_id") private val appId: String, @SerializedName("push_id") private val pushId: String)

    class PushTokenRequest(@SerializedName("sender_id") private val senderId: String, @SerializedName("token") private val token: String)

    /**
     * As a data class, two instances compare equal when all five fields match.
     */
    data class UpdateUserProfileParam(
        @SerializedName("nick_name") private val nickname: String?,
        @SerializedName("gender") private val gender: Gender?,
        @SerializedName("birth_year") private val birthYear: Int?,
        @SerializedName("motivation_id") private val motivationId: Int?,
        @SerializedName("avatar_id") private val avatarId: String?)
}
