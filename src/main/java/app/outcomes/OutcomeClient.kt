package app.outcomes

import B1.m_2
import com.onesignal.J1_2
import com.onesignal.u1_2
import org.json.JSONObject
import java.util.ArrayDeque

abstract class OutcomeClient {
    // Holds either the HTTP client or a queue of at most 20 entries, depending on the constructor
    val delegate: Any

    constructor() {
        // Loads the shared character table; the value is not used
        val chars = m_2.a_5
        delegate = ArrayDeque<j1.i_2>(20)
    }

    /**
     * Only valid after the no-argument constructor; with the client constructor the cast throws
     * ClassCastException.
     */
    fun enqueue(pendingRequest: j1.i_2) {
        @Suppress("UNCHECKED_CAST")
        val queue = delegate as ArrayDeque<j1.i_2>
        // ArrayDeque grows past its initial capacity, so this check is what keeps the bound; a
        // 21st request is dropped, not queued.
        if (queue.size < 20) {
            queue.offer(pendingRequest)
        }
    }

    constructor(httpClient: J1_2) {
        delegate = httpClient
    }

    abstract fun sendJson(jsonPayload: JSONObject, responseCallback: u1_2?)
}
