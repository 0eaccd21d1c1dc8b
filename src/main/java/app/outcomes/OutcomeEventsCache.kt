/*
 * Keeps the preferences, logger and database helper together. Static helpers turn JSON lists of
 * ids into outcome event objects, or place them on a notification body or an in-app body according
 * to the source type.
 */
package app.outcomes

import com.onesignal.x0_2
import com.onesignal.x1_2
import org.json.JSONArray
import org.json.JSONException

class OutcomeEventsCache (
    val preferences: D8.d_2,
    val logger: x0_2,
    val dbHelper: x1_2
) {

    companion object {

        @JvmStatic
        fun addEventsFromJsonArray(events: ArrayList<B5.a_2>, jsonArray: JSONArray?, sourceType: y5.b_2) {
            // A null array adds nothing. Entries already in events are kept and new ones are
            // appended in array order, and an element that getString cannot read is printed and
            // skipped so the rest still load.
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        val id = jsonArray.getString(i)
                        events.add(B5.a_2(id, sourceType))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun setIdsFromJson(sourceType: y5.c_2, notificationBody: B5.d_2, inAppMessageBody: B5.d_2, ids: String, delayedType: B5.c_2?) {
            // Stores the ids on the body that matches the source type
            when (sourceType) {
                y5.c_2.DIRECT -> {
                    // JSONArray(ids) throws on malformed text before any field is assigned, so a
                    // parse failure leaves both bodies and delayedType unchanged.
                    notificationBody.b = JSONArray(ids)
                    if (delayedType != null) {
                        delayedType.p = notificationBody
                    }
                }
                y5.c_2.INDIRECT -> {
                    inAppMessageBody.b = JSONArray(ids)
                    if (delayedType != null) {
                        delayedType.q = inAppMessageBody
                    }
                }
                else -> {
                }
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseIds(sourceType: y5.c_2, notificationBody: B5.d_2, inAppMessageBody: B5.d_2, ids: String): B5.c_2? {
            // Stores the ids on the body that matches the source type
            when (sourceType) {
                y5.c_2.DIRECT -> {
                    notificationBody.a = JSONArray(ids)
                    // DIRECT returns a holder with the notification body first, 0 second and null
                    // third; INDIRECT puts null first and the in-app body third.
                    return B5.c_2(notificationBody, 0, null)
                }
                y5.c_2.INDIRECT -> {
                    inAppMessageBody.a = JSONArray(ids)
                    return B5.c_2(null, 0, inAppMessageBody)
                }
                else -> {
                }
            }
            // Any other source type parses nothing and yields null, so callers must handle a
            // missing holder.
            return null
        }

    }
}
