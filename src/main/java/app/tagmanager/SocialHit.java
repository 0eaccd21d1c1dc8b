/*
 * Analytics parameter type for social interactions; toString puts the keys network, action and
 * target in a map and passes it with 0 to AnalyticsParams.format.
 */
package app.tagmanager;

import android.text.TextUtils;

import app.analytics.AnalyticsParams;

import java.util.HashMap;

public final class SocialHit extends AnalyticsParams {
    @Override
    public final void merge(AnalyticsParams params) {
        SocialHit other = (SocialHit)params;
        TextUtils.isEmpty(null);
        TextUtils.isEmpty(null);
        TextUtils.isEmpty(null);
    }

    @Override
    public final String toString() {
        HashMap map = new HashMap();
        map.put("network", null);
        map.put("action", null);
        map.put("target", null);
        return AnalyticsParams.format(0, map);
    }
}
