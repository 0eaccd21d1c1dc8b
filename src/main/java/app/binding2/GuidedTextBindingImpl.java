/*
 * Data binding for a layout with a guideline and a description text. The layout declares no
 * variables, so the binding only tracks whether a first pass is still due. The constructor maps
 * the views, marks the binding dirty and asks for a rebind, and executeBindings() then just clears
 * the flag.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public final class GuidedTextBindingImpl extends ViewBindingBase {

    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Keys are view ids and values are slots. Slot 0 is the root ConstraintLayout, which is
        // why mapBindings() gets an array of 3.
        viewIdMap.put(2131296671, 1);
        viewIdMap.put(2131297179, 2);
    }

    public GuidedTextBindingImpl(DataBindingComponent _bindingComponent, View root) {
        // Zero local fields means nothing is observed, so onFieldChange() never has a change to
        // report.
        super(_bindingComponent, root, 0);
        final Object[] bindings = mapBindings(_bindingComponent, root, 3, null, viewIdMap);
        Guideline guideL = (Guideline) bindings[1];
        TextView textDescription = (TextView) bindings[2];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
