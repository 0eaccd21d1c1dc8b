/*
 * Analytics parameter type whose toString fills a map with the keys variableName, timeInMillis,
 * category and label and passes it with 0 to AnalyticsParams.format.
 */
package app.tagmanager;

import android.text.TextUtils;

import app.analytics.AnalyticsParams;

import java.util.HashMap;

public final class EventParams extends AnalyticsParams {
    @Override
    public final void merge(AnalyticsParams params) {
        // The argument must be an EventParams; any other AnalyticsParams fails this cast.
        EventParams other = (EventParams)params;
        TextUtils.isEmpty(null);
        TextUtils.isEmpty(null);
        TextUtils.isEmpty(null);
    }

    @Override
    public final String toString() {
        HashMap map = new HashMap();
        map.put("variableName", null);
        map.put("timeInMillis", 0L);
        map.put("category", null);
        map.put("label", null);
        return AnalyticsParams.format(0, map);
    }
}
