package device;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags of a game screen.
 */
public final class WindowFlags {

    private WindowFlags() {
    }

    /** Sets or clears full screen and keep-screen-on on the activity's window. */
    public static void apply(Activity activity, boolean fullScreen, boolean keepScreenOn) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
