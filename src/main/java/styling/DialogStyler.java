package styling;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The look shared by the app's bottom sheets: they open fully and skip the collapsed state. */
public final class DialogStyler {
    public static void apply(BottomSheetDialog dialog) {
        dialog.getBehavior().setSkipCollapsed(true);
    }
}
