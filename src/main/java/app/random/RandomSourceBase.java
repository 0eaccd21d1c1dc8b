/*
 * Holds two shared sources: a serializable default, and an active source chosen once, when the
 * class initializes, from the platform SDK version.
 */
package app.random;

import java.io.Serializable;

import app.platform.SdkVersion;
import app.random.platform.ThreadLocalRandomSource;
import app.runtime.PlatformRuntime;

public abstract class RandomSourceBase {
    public static final SerializableRandomSource DEFAULT_SOURCE = new SerializableRandomSource();
    public static final RandomSource ACTIVE_SOURCE;

    public static final class SerializableRandomSource extends RandomSourceBase implements Serializable {
    }

    static {
        PlatformRuntime.instance.getClass();
        // An unknown version (null) also selects the thread-local source; only a known version
        // below 34 gets the fallback.
        Integer num = SdkVersion.Holder.value;
        // Platform versions below 34 use the fallback source
        ACTIVE_SOURCE = (num == null || num.intValue() >= 34) ? new ThreadLocalRandomSource() : new FallbackRandomSource();
    }
}
