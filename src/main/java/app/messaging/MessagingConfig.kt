/*
 * Holds push messaging settings that Gson reads from JSON: whether OneSignal is on, its app id,
 * and an optional second set of push credentials. Both classes compare by value over all of their
 * fields. As a result, two configs parsed from identical JSON are equal and hash alike.
 */
package app.messaging

import com.google.gson.annotations.SerializedName

class MessagingConfig {
    @SerializedName("onesignal_enabled")
    val oneSignalEnabled: Boolean = true

    @SerializedName("onesignal_app_id")
    val oneSignalAppId: String? = null

    @SerializedName("secondary_messaging")
    val secondaryMessaging: PushCredentials? = null
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Requires the exact same class, so an instance of a subclass never equals a
        // MessagingConfig.
        if (o == null || MessagingConfig::class.java != o.javaClass) return false
        val other = o as MessagingConfig
        return this.oneSignalEnabled == other.oneSignalEnabled && this.oneSignalAppId == other.oneSignalAppId && this.secondaryMessaging == other.secondaryMessaging
    }

    override fun hashCode(): Int {
        // Starts from 1231 or 1237, the values java.lang.Boolean.hashCode uses, then folds in the
        // nullable fields, with 0 for null.
        var result = if (this.oneSignalEnabled) 1231 else 1237
        result = 31 * result + (this.oneSignalAppId?.hashCode() ?: 0)
        result = 31 * result + (this.secondaryMessaging?.hashCode() ?: 0)
        return result
    }

    class PushCredentials {
        @SerializedName("project_id")
        private val projectId: String? = null

        @SerializedName("app_id")
        private val appId: String? = null

        @SerializedName("api_key")
        private val apiKey: String? = null
        fun getProjectId(): String? {
            return this.projectId
        }

        fun getAppId(): String? {
            return this.appId
        }

        fun getApiKey(): String? {
            return this.apiKey
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || PushCredentials::class.java != o.javaClass) return false
            val other = o as PushCredentials
            return this.projectId == other.projectId && this.appId == other.appId && this.apiKey == other.apiKey
        }

        override fun hashCode(): Int {
            // Kotlin's hashCode on a nullable String gives 0 for null, so credentials with missing
            // fields still hash without throwing.
            var i = (projectId.hashCode()) * 31 + appId.hashCode()
            i = i * 31 + apiKey.hashCode()
            return i
        }
    }
}
