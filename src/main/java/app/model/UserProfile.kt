package app.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The signed-in player as the server describes it, with the tokens of the session. It is kept as
 * JSON in the Android account's user data.
 */
class UserProfile : Cloneable {
    @SerializedName("id") var id: String? = null
    @SerializedName("username") var username: String? = null
    @SerializedName("caldenix_id") var accountId: String? = null
    @SerializedName("nick_name") var nickname: String? = null
    @SerializedName("gender") var gender: Gender? = null
    @SerializedName("birth_year") var birthYear: Int? = null
    @SerializedName("avatar") var avatar: Avatar? = null
    @SerializedName("email") var email: String? = null
    @SerializedName("mobile_number") var phone: String? = null
    @SerializedName("is_guest") var guest: Boolean = false
    @SerializedName("register_time") var registerTime: Date? = null
    @SerializedName("refresh_token") var refreshToken: String? = null
    @SerializedName("token") var accessToken: String? = null
    @SerializedName("device") var device: Device? = null
    @SerializedName("login_info") var loginInfo: String? = null

    fun isGuest(): Boolean = guest

    /** A profile is complete once it has a nickname, a gender and a birth year. */
    val isComplete: Boolean
        get() = !nickname.isNullOrEmpty() && gender != null && birthYear != null

    /** The id OneSignal knows this player by. */
    fun getExternalUserId(): String? = accountId

    public override fun clone(): UserProfile = super.clone() as UserProfile

    override fun equals(other: Any?): Boolean = other is UserProfile && other.id == id

    override fun hashCode(): Int = id?.hashCode() ?: 0

    class Avatar(@SerializedName("id") var id: String? = null, @SerializedName("url") var url: String? = null)

    class Device(@SerializedName("id") var id: String? = null)
}
