package app.dialog;

import android.view.View;

/**
 * The click listener of a ButtonSheetDialog's toolbar navigation icon.
 */
public interface NavigationClickListener extends View.OnClickListener {
}
