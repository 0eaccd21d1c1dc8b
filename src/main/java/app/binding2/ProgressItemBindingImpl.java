/*
 * Builds the progress row binding. mapBindings() collects the layout's views into a five-slot
 * array, and the typed views go up to ProgressItemBinding. A dirty flag makes the first
 * executeBindings() run once before the binding reports itself idle.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * This binding has no variables, so executeBindings only clears the flag, and onFieldChange never
 * reports a change.
 */
public final class ProgressItemBindingImpl
        extends ProgressItemBinding {

    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Slots 1 to 4 come from these view ids. Slot 0 is the root ConstraintLayout, so the array
        // passed to mapBindings() has 5 entries.
        viewIdMap.put(2131296726, 1);
        viewIdMap.put(2131296787, 2);
        viewIdMap.put(2131297169, 3);
        viewIdMap.put(2131297219, 4);
    }


    public ProgressItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array must exist before super() runs, so this constructor builds it and hands it to
        // the private one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ProgressItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (ImageView) bindings[1],
                (LinearProgressIndicator) bindings[2],
                (TextView) bindings[3]);
        TextView extraLabel = (TextView) bindings[4];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Overwrites the -1 field initializer, which runs after super() returns, with the one
            // bit that hasPendingBindings() checks.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
