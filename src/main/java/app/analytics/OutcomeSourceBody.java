/*
 * Holds the notification and in-app message id arrays of one outcome source and prints them in
 * toString.
 */
package app.analytics;

import org.json.JSONArray;

public final class OutcomeSourceBody {
    public JSONArray inAppMessageIds;
    public JSONArray notificationIds;

    public OutcomeSourceBody() {
        this(0);
    }

    public final String toString() {
        return "OSOutcomeSourceBody{notificationIds=" + this.notificationIds + ", inAppMessagesIds=" + this.inAppMessageIds + "}";
    }

    /**
     * The int argument is unused; both arrays start empty.
     */
    public OutcomeSourceBody(int i) {
        JSONArray jSONArray = new JSONArray();
        JSONArray jSONArray2 = new JSONArray();
        this.notificationIds = jSONArray;
        this.inAppMessageIds = jSONArray2;
    }
}
