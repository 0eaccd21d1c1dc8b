/*
 * Holds a form screen's root CoordinatorLayout, its save, cancel and delete LoadingButtons and its
 * text input in final fields, so callers can reach them without looking them up. The constructor
 * copies the views it keeps without checking them, so each field is exactly what the caller
 * passed, null included.
 */
package app.binding2;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import ir.caldenix.base.widget.LoadingButton;

public final class FormViewHolder {
    public final CoordinatorLayout root;
    public final LoadingButton saveButton;
    public final LoadingButton cancelButton;
    public final LoadingButton deleteButton;
    public final TextInputEditText input;

    public FormViewHolder(CoordinatorLayout root, LoadingButton saveButton, LoadingButton cancelButton, LoadingButton deleteButton, FrameLayout loading, TextInputEditText input, ConstraintLayout container, MaterialToolbar toolbar, TextView title, TextView description) {
        this.root = root;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.input = input;
    }
}
