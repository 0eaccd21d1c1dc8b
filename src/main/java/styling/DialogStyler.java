package styling;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Styles a bottom sheet when it is created: it skips the collapsed state, so one swipe down
 * closes it.
 */
public final class DialogStyler {
    private DialogStyler() {
    }

    public static void apply(BottomSheetDialog dialog) {
        dialog.getBehavior().setSkipCollapsed(true);
    }
}
