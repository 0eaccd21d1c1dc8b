/*
 * Builds the binding for a results screen whose root is a LoadingMaster. mapBindings() collects 21
 * views into an array, and the constructor checks each one's type by casting but passes only the
 * root up to LoadingBinding. A single dirty bit marks the one pass that executeBindings() clears.
 * No variables or observables exist, so after that pass hasPendingBindings() stays false until
 * invalidateAll() sets the bit again.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.base.view.EmptyView;
import ir.caldenix.base.view.LoadingMaster;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;

/**
 * Results screen binding. It keeps only the root LoadingMaster, and executeBindings() never
 * updates a view.
 */
public final class ResultsScreenBindingImpl extends LoadingBinding {

    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Keys are view ids and values fill slots 1 to 20. Slot 0 is the root, so the array size
        // passed to mapBindings() is 21. Adding a view needs both a new slot here and a larger
        // size.
        viewIdMap.put(2131296530, 1);
        viewIdMap.put(2131296504, 2);
        viewIdMap.put(2131296391, 3);
        viewIdMap.put(2131296512, 4);
        viewIdMap.put(2131296929, 5);
        viewIdMap.put(2131296718, 6);
        viewIdMap.put(2131297174, 7);
        viewIdMap.put(2131297184, 8);
        viewIdMap.put(2131296734, 9);
        viewIdMap.put(2131296724, 10);
        viewIdMap.put(2131296717, 11);
        viewIdMap.put(2131297173, 12);
        viewIdMap.put(2131297183, 13);
        viewIdMap.put(2131296733, 14);
        viewIdMap.put(2131296719, 15);
        viewIdMap.put(2131297175, 16);
        viewIdMap.put(2131297185, 17);
        viewIdMap.put(2131296735, 18);
        viewIdMap.put(2131296784, 19);
        viewIdMap.put(2131296617, 20);
    }

    public ResultsScreenBindingImpl(DataBindingComponent _bindingComponent, View root) {
        // The bindings array has to be built before super() can receive the root, which is why
        // construction goes through the private constructor.
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 21, null, viewIdMap));
    }

    private ResultsScreenBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        super(_bindingComponent, root,
                (LoadingMaster) bindings[0]);
        // Each cast throws ClassCastException at construction if the layout's view in that slot
        // has another type, so the slot numbers must match the layout.
        AppBarLayout appBar = (AppBarLayout) bindings[3];
        ConstraintLayout content = (ConstraintLayout) bindings[2];
        CollapsingToolbarLayout collapsing = (CollapsingToolbarLayout) bindings[4];
        CoordinatorLayout coordinator = (CoordinatorLayout) bindings[1];
        EmptyView emptyView = (EmptyView) bindings[20];
        AvatarView secondAvatar = (AvatarView) bindings[11];
        AvatarView firstAvatar = (AvatarView) bindings[6];
        AvatarView thirdAvatar = (AvatarView) bindings[15];
        ImageView firstExtraImage = (ImageView) bindings[10];
        ImageView secondImage = (ImageView) bindings[14];
        ImageView firstImage = (ImageView) bindings[9];
        ImageView thirdImage = (ImageView) bindings[18];
        RecyclerView list = (RecyclerView) bindings[19];
        ConstraintLayout header = (ConstraintLayout) bindings[5];
        TextView secondText = (TextView) bindings[12];
        TextView firstText = (TextView) bindings[7];
        TextView thirdText = (TextView) bindings[16];
        BadgeView secondBadge = (BadgeView) bindings[13];
        BadgeView firstBadge = (BadgeView) bindings[8];
        BadgeView thirdBadge = (BadgeView) bindings[17];
        // Clears the tag that mapBindings() read on the root; setRootTag() then links the root to
        // this binding.
        this.loading.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Overwrites the -1 initializer, which runs after super() returns.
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
        // LoadingBinding was given zero observed fields, so no change ever reaches here.
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets the same bit as the constructor, so a full invalidation costs one empty pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

}
