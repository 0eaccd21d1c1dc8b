package app.file

import com.google.gson.annotations.SerializedName

/** An uploaded file as the server stores it; its id is what a profile refers to. */
class UserInfo(@SerializedName("id") val id: String? = null, @SerializedName("url") val url: String? = null)
