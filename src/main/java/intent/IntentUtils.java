package intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class IntentUtils {
    public static boolean hasBroadcastReceivers(Context context, Intent intent) {
        // Flags 0; a null or empty list means no receiver matches.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return (receivers != null) && (receivers.size() > 0);
    }
}
