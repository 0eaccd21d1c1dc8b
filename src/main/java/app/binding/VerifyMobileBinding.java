package app.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.base.widget.LoadingButton;
import ir.caldenix.quiz.widget.PinEntryEditText;

/**
 * The views of VerifyMobileFragment's layout (fragment_verify_mobile), under the names its callers
 * use: titleAppearance change number, subtitleAppearance resend, buttonAppearance verify,
 * labelAppearance the code, captionAppearance the toolbar, hintAppearance the description and
 * textPaint the resend timer.
 */
public final class VerifyMobileBinding {
    public final CoordinatorLayout root;
    public final MaterialButton titleAppearance;
    public final LoadingButton subtitleAppearance;
    public final LoadingButton buttonAppearance;
    public final PinEntryEditText labelAppearance;
    public final MaterialToolbar captionAppearance;
    public final TextView hintAppearance;
    public final TextView textPaint;

    public VerifyMobileBinding(CoordinatorLayout root, MaterialButton titleAppearance, LoadingButton subtitleAppearance,
            LoadingButton buttonAppearance, PinEntryEditText labelAppearance, MaterialToolbar captionAppearance,
            TextView hintAppearance, TextView textPaint) {
        this.root = root;
        this.titleAppearance = titleAppearance;
        this.subtitleAppearance = subtitleAppearance;
        this.buttonAppearance = buttonAppearance;
        this.labelAppearance = labelAppearance;
        this.captionAppearance = captionAppearance;
        this.hintAppearance = hintAppearance;
        this.textPaint = textPaint;
    }
}
