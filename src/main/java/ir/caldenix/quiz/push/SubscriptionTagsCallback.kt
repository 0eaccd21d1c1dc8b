/*
 * Handles the OneSignal tags that already exist for the user. It deletes every tag whose key
 * starts with "subscription_" and sends register_time when the profile has one. A null profile
 * does nothing, and any exception while building or sending the tags is swallowed.
 */
package ir.caldenix.quiz.push

import com.onesignal.OneSignal
import app.model.UserProfile
import app.time.DateFormats
import org.json.JSONObject
import java.util.ArrayList

class SubscriptionTagsCallback(private val profile: UserProfile?) : OneSignal.OSGetTagsHandler {
	override fun tagsAvailable(existingTags: JSONObject?) {
		if (profile != null) {
			try {
				val userProfile = profile!!
				val customTagKeys = ArrayList<String>()
				val customTagsToSend = JSONObject()

				// send profile data:
				if (userProfile.registerTime != null) {
					val utcTime = userProfile.registerTime
					// Formatted with DateFormats.oneSignalFormat. Without a register time, an
					// empty object is sent.
					val registerTime = DateFormats.oneSignalFormat.format(utcTime!!)
					customTagsToSend.put("register_time", registerTime)
				}
				if (existingTags != null) {
					val i = existingTags.keys()
					while (i.hasNext()) {
						val key = i.next()
						if (key.startsWith("subscription_")) {
							customTagKeys.add(key)
						}
					}
				}

				// delete tags:
				OneSignal.deleteTags(customTagKeys)
				OneSignal.sendTags(customTagsToSend)
			} catch (e: Exception) {
			}
		}
	}
}
