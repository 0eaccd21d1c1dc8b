/*
 * Completes the profile screen binding for a layout with no variables, so a rebind only clears the
 * dirty bits. Views are found in two steps: mapViews fills a slot array from the root using
 * VIEW_IDS, and a caller picks views from it and passes them to the public constructor. The
 * constructor sets no dirty bit and requests no rebind, so hasPendingBindings stays false until
 * invalidateAll.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import ir.caldenix.quiz.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.quizup.ui.view.PinView;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;

public final class ProfileScreenBindingImpl extends ProfileScreenBinding {

    /**
     * Maps layout ids to slots 1 to 27 of the array mapViews returns.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.backgroundImage, 1);
        VIEW_IDS.put(R.id.toolbar, 2);
        VIEW_IDS.put(R.id.titleImage, 3);
        VIEW_IDS.put(R.id.rookie, 4);
        VIEW_IDS.put(R.id.maestro, 5);
        VIEW_IDS.put(R.id.prodigy, 6);
        VIEW_IDS.put(R.id.master, 7);
        VIEW_IDS.put(R.id.legend, 8);
        VIEW_IDS.put(R.id.genius, 9);
        VIEW_IDS.put(R.id.genius2, 10);
        VIEW_IDS.put(R.id.expert, 11);
        VIEW_IDS.put(R.id.enthusiast, 12);
        VIEW_IDS.put(R.id.gemBadge, 13);
        VIEW_IDS.put(R.id.gemIcon, 14);
        VIEW_IDS.put(R.id.coinBadge, 15);
        VIEW_IDS.put(R.id.coinIcon, 16);
        VIEW_IDS.put(R.id.pinBadge, 17);
        VIEW_IDS.put(R.id.leaderboardIcon, 18);
        VIEW_IDS.put(R.id.badgeFrame, 19);
        VIEW_IDS.put(R.id.leaderboardText, 20);
        VIEW_IDS.put(R.id.share, 21);
        VIEW_IDS.put(R.id.friendPhoto, 22);
        VIEW_IDS.put(R.id.logo, 23);
        VIEW_IDS.put(R.id.avatar, 24);
        VIEW_IDS.put(R.id.top, 25);
        VIEW_IDS.put(R.id.bottom, 26);
        VIEW_IDS.put(R.id.content, 27);
    }

    /**
     * Starts at 0, so a new binding reports nothing pending.
     */
    public long mDirtyFlags;

    @Override
    public final void executeBindings() {
        // With no variables to read, a pass only clears the bits.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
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

    public ProfileScreenBindingImpl(DataBindingComponent bindingComponent, View root, FrameLayout rootFrame,
            FrameLayout badgeFrame, QuizButton actionButton, MaterialButton secondaryButton,
            AppCompatImageView iconView, AvatarView avatar, ShapeableImageView photo, AvatarView friendAvatar,
            CoordinatorLayout coordinator, MaterialToolbar toolbar, TextView titleView, BadgeView coinBadge,
            BadgeView gemBadge, TextView subtitleView, BadgeView levelBadge, TextView scoreView, PinView pinView,
            PinView waitingView) {
        // Passes the caller's views straight through; all slot choices and casts happen outside
        // this class.
        super(bindingComponent, root, rootFrame, badgeFrame, actionButton, secondaryButton, iconView, avatar, photo,
                friendAvatar, coordinator, toolbar, titleView, coinBadge, gemBadge, subtitleView, levelBadge,
                scoreView, pinView, waitingView);
    }

    /** The layout's views by slot; slot 0 is the root. The mapper builds the binding from them. */
    public static Object[] mapViews(DataBindingComponent bindingComponent, View root, int count) {
        // count must be at least 28 for slot 27 in VIEW_IDS to fit.
        return mapBindings(bindingComponent, root, count, null, VIEW_IDS);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1L is the only flag, the catch-all. It keeps hasPendingBindings true until the next
            // pass clears it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is known, so every call returns false and the value is ignored.
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
