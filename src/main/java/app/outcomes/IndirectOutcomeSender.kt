/*
 * Sends an outcome event by adding the app id and device type to the event's JSON and passing that
 * object, with the callback, to the client. If a put throws, nothing is sent and the error is
 * logged.
 */
package app.outcomes

import com.onesignal.u1_2
import com.onesignal.x0_2
import org.json.JSONException

class IndirectOutcomeSender(logger: x0_2, outcomeEventsCache: OutcomeEventsCache, outcomeSender: OutcomeClient?
) : OutcomeSender(logger, outcomeEventsCache, outcomeSender) {

    override fun sendOutcome(appId: String, deviceType: Int, event: B5.b_2, callback: u1_2?) {
            try {
                event.a().apply {
                    put("app_id", appId)
                    put("device_type", deviceType)
                }.also {
                (outcomeSender as OutcomeClient).sendJson(it, callback)
            }
            } catch (e: JSONException) {
                (logger as x0_2).b(e, "Generating indirect outcome:JSON Failed.")
            }
    }
}
