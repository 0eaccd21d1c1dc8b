package util

import org.json.JSONObject

/**
 * JSON helpers of the push notification builder.
 */
object ContainerListener {
    /** The string under [key], or null when [json] has no such key or holds null there. */
    @JvmStatic
    fun getStringOrNull(key: String, json: JSONObject): String? =
        if (json.has(key) && !json.isNull(key)) json.getString(key) else null
}
