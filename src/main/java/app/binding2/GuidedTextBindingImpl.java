package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding with no variables and no stored views. It only maps the layout once.
 */
public final class GuidedTextBindingImpl extends ViewBindingBase {

    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        viewIdMap.put(2131296671, 1);
        viewIdMap.put(2131297179, 2);
    }

    public GuidedTextBindingImpl(DataBindingComponent _bindingComponent, View root) {
        super(_bindingComponent, root, 0);
        // Three slots: 0 is the root, and 1 and 2 come from viewIdMap.
        final Object[] bindings = ViewDataBinding.e(root, 3, viewIdMap);
        Guideline guideL = (Guideline) bindings[1];
        TextView textDescription = (TextView) bindings[2];
        ((ConstraintLayout) bindings[0]).setTag(null);
        j(root);
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        h();
    }

    /**
     * Only clears the dirty flag, since there are no views to update.
     */
    @Override
    public final void b() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean f(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
