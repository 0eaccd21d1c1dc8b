/*
 * Fills a match row from two variables. The Match set by bind() drives the opponent's and the
 * player's names, coin labels and images, and the button's visibility. The AdsViewModel set by
 * setItem() supplies a profile LiveData whose avatar is shown. Setters and the LiveData observer
 * only set dirty bits and request a rebind; executeBindings() later takes and clears the bits and
 * updates only the views whose block is dirty. Because the profile is registered as observable
 * slot 0, a change to it reaches onFieldChange() and reruns only the avatar block.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.skyfishjy.library.RippleBackground;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import app.model.Gender;
import app.model.UserProfile;
import quiz.media.UserInfo;
import viewmodel.AdsViewModel;
import quiz.model.Match;
import quiz.model.Player;
import ir.caldenix.quiz.quizup.ui.AvatarImageLoader;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.widget.OverlayImageView;

public final class QuizItemBindingImpl extends QuizItemBinding {

    /**
     * Keys are view ids, and values are slots in the bindings array. Every value must stay below
     * 26, the array size passed to mapBindings().
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Only slots 9 to 25 are found by id. Slots 0 to 8 hold the views this binding writes to,
        // and the constructor clears their tags after mapping.
        viewIdMap.put(2131296940, 9);
        viewIdMap.put(2131297010, 10);
        viewIdMap.put(2131296730, 11);
        viewIdMap.put(2131296982, 12);
        viewIdMap.put(2131296674, 13);
        viewIdMap.put(2131297215, 14);
        viewIdMap.put(2131296677, 15);
        viewIdMap.put(2131296672, 16);
        viewIdMap.put(2131296519, 17);
        viewIdMap.put(2131296682, 18);
        viewIdMap.put(2131296675, 19);
        viewIdMap.put(2131296505, 20);
        viewIdMap.put(2131296502, 21);
        viewIdMap.put(2131297250, 22);
        viewIdMap.put(2131296586, 23);
        viewIdMap.put(2131297180, 24);
        viewIdMap.put(2131297192, 25);
    }
    /**
     * Dirty bits: 0x1 profile changed, 0x2 viewModel set, 0x4 item set, 0x8 initial full bind.
     * Bits 0x10 to 0x200 are set only in executeBindings()'s local copy.
     */
    public long mDirtyFlags = -1L;

    public QuizItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings() runs before super() so the typed views can be passed up; the private
        // constructor receives the finished array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, null, viewIdMap));
    }

    private QuizItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow QuizItemBinding's parameter order, so bindings[24] becomes statusText
        // and bindings[25] becomes roundTitle. Moving a slot means changing both this list and
        // viewIdMap.
        super(bindingComponent, root,
                (MaterialButton) bindings[8],
                (View) bindings[21],
                (ConstraintLayout) bindings[17],
                (LinearProgressIndicator) bindings[23],
                (AvatarView) bindings[1],
                (ShapeableImageView) bindings[5],
                (OverlayImageView) bindings[11],
                (ShapeableImageView) bindings[2],
                (ProgressBar) bindings[9],
                (RippleBackground) bindings[12],
                (RelativeLayout) bindings[10],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[24],
                (TextView) bindings[25],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (ConstraintLayout) bindings[14],
                (ImageView) bindings[22]);
        // These casts check the types of views the binding does not keep. A layout change that
        // alters one of these slots throws ClassCastException here.
        ConstraintLayout innerLayout = (ConstraintLayout) bindings[20];
        Guideline guideB = (Guideline) bindings[16];
        Guideline guideL = (Guideline) bindings[13];
        Guideline guideT = (Guideline) bindings[19];
        Guideline guideM = (Guideline) bindings[15];
        Guideline guideR = (Guideline) bindings[18];
        // Clears the tags of slots 0 to 8 after mapBindings() has read them; setRootTag() then
        // links the root to this binding.
        this.button.setTag(null);
        this.avatar.setTag(null);
        this.image.setTag(null);
        this.photo.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.footerText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 0x8 falls inside both masks, 0xa and 0xd, so the first executeBindings() fills every
            // view.
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a bind() or setItem() during
            // this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Each field is read once, so every view in this pass sees the same match and item.
        final Match viewModel = this.viewModel;
        final AdsViewModel item = this.item;
        UserProfile itemProfile = null;
        Match.MatchPhase viewModelState = null;
        CharSequence viewModelPlayerOtherCoinLabel = null;
        UserInfo viewModelPlayerMeUserInfo = null;
        Gender viewModelPlayerMeGender = null;
        CharSequence viewModelPlayerMeCoinLabel = null;
        Gender viewModelPlayerOtherGender = null;
        String itemProfileUserInfo = null;
        Player viewModelPlayerMe = null;
        Gender itemProfileGender = null;
        UserInfo viewModelPlayerOtherUserInfo = null;
        Player viewModelPlayerOther = null;
        String viewModelPlayerMeDisplayName = null;
        String viewModelPlayerOtherDisplayName = null;

        int viewModelStateIsMatchFinish = 0;
        int viewModelPlayerMeCoinLabelLength = 0;
        int viewModelPlayerOtherCoinLabelLength = 0;
        boolean viewModelPlayerMeCoinLabelLengthGtZero = false;
        boolean viewModelPlayerOtherCoinLabelLengthGtZero = false;
        int viewModelStateIsViewVISIBLEViewGONE = 0;
        int viewModelPlayerOtherCoinLabelLengthGtZeroViewVISIBLEViewGONE = 0;
        int viewModelPlayerMeCoinLabelLengthGtZeroViewVISIBLEViewGONE = 0;

        // 0xa is 0x2 (viewModel set) plus 0x8 (full bind), so setItem() or a profile change alone
        // skips this block.
        if ((dirtyFlags & 0xaL) != 0) {
            // With a null match all player values stay null and both label lengths stay 0. The
            // texts are then cleared, both labels become GONE and the button becomes VISIBLE.
            if (viewModel != null) {
                // read viewModel.playerMe && viewModel state && viewModel.playerOther
                viewModelPlayerMe = viewModel.getMe();
                viewModelState = viewModel.getState();
                viewModelPlayerOther = viewModel.getOpponent();
            }
            // A null player skips these reads, leaving that player's gender, avatar, label and
            // name null.
            if (viewModelPlayerMe != null) {
                // read viewModel.playerMe.gender
                viewModelPlayerMeGender = viewModelPlayerMe.getGender();
                // read viewModel.playerMe.userInfo
                viewModelPlayerMeUserInfo = viewModelPlayerMe.getAvatar();
                // read viewModel.playerMe.coinLabel
                viewModelPlayerMeCoinLabel = viewModelPlayerMe.buildCoinLabel();
                // read viewModel.playerMe.displayName
                viewModelPlayerMeDisplayName = viewModelPlayerMe.getDisplayName();
            }


            // read viewModel state == null ?
            viewModelStateIsMatchFinish = (viewModelState) == (null) ? 1 : 0;
            if ((dirtyFlags & 0xaL) != 0) {
                if (viewModelStateIsMatchFinish != 0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if (viewModelPlayerOther != null) {
                // read viewModel.playerOther.userInfo
                viewModelPlayerOtherUserInfo = viewModelPlayerOther.getAvatar();
                // read viewModel.playerOther.displayName
                viewModelPlayerOtherDisplayName = viewModelPlayerOther.getDisplayName();
                // read viewModel.playerOther.coinLabel
                viewModelPlayerOtherCoinLabel = viewModelPlayerOther.buildCoinLabel();
                // read viewModel.playerOther.gender
                viewModelPlayerOtherGender = viewModelPlayerOther.getGender();
            }
            // read viewModel.playerMe.coinLabel.length
            if (viewModelPlayerMeCoinLabel != null) {
                // A null label keeps length 0. A label of "150", for example, gives 3, which later
                // makes footerText VISIBLE.
                viewModelPlayerMeCoinLabelLength = viewModelPlayerMeCoinLabel.length();
            }
            // read viewModel.playerOther.coinLabel.length
            if (viewModelPlayerOtherCoinLabel != null) {
                viewModelPlayerOtherCoinLabelLength = viewModelPlayerOtherCoinLabel.length();
            }


            // read viewModel.playerMe.coinLabel.length > 0
            viewModelPlayerMeCoinLabelLengthGtZero = viewModelPlayerMeCoinLabelLength > 0;
            // read viewModel.playerOther.coinLabel.length > 0
            viewModelPlayerOtherCoinLabelLengthGtZero = viewModelPlayerOtherCoinLabelLength > 0;
            // read viewModel state == null ? View.VISIBLE : View.GONE
            viewModelStateIsViewVISIBLEViewGONE = (viewModelStateIsMatchFinish) != (0) ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 0xaL) != 0) {
                if (viewModelPlayerMeCoinLabelLengthGtZero) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (viewModelPlayerOtherCoinLabelLengthGtZero) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read viewModel.playerMe.coinLabel.length > 0 ? View.VISIBLE : View.GONE
            viewModelPlayerMeCoinLabelLengthGtZeroViewVISIBLEViewGONE = (viewModelPlayerMeCoinLabelLengthGtZero) ? (View.VISIBLE) : (View.GONE);
            // read viewModel.playerOther.coinLabel.length > 0 ? View.VISIBLE : View.GONE
            viewModelPlayerOtherCoinLabelLengthGtZeroViewVISIBLEViewGONE = (viewModelPlayerOtherCoinLabelLengthGtZero) ? (View.VISIBLE) : (View.GONE);
        }
        // 0xd is 0x1 (profile changed) plus 0x4 (item set) plus 0x8 (full bind), so only bind()
        // alone skips this block. Registering slot 0 here on each pass makes a new item's profile
        // LiveData replace the old one as the observed source.
        if ((dirtyFlags & 0xdL) != 0) {


            {
                // read item.profile
                LiveData<UserProfile> itemProfile1 = (item != null) ? item.profile : null;
                // observe item.profile
                updateLiveDataRegistration(0, itemProfile1);
                // read item.profile.getValue()
                itemProfile = itemProfile1 != null ? itemProfile1.getValue() : null;
            }
            // A profile LiveData with no value yet gives null here, so the avatar loads with a
            // null URL and gender. A profile whose avatar is null also yields a null URL.
            if (itemProfile != null) {
                // read item.profile.gender
                itemProfileGender = itemProfile.getGender();
                // read item.profile.userInfo
                itemProfileUserInfo = itemProfile.getAvatar() != null ? itemProfile.getAvatar().getUrl() : null;
            }
        }
        // Opponent data goes to image, titleText and subtitleText; the player's own data goes to
        // photo, footerText and nameText.
        if ((dirtyFlags & 0xaL) != 0) {
            // The button is VISIBLE only while the match state is null; any non-null state hides
            // it.
            this.button.setVisibility(viewModelStateIsViewVISIBLEViewGONE);
            AvatarImageLoader.loadImageView(this.image, viewModelPlayerOtherUserInfo, viewModelPlayerOtherGender);
            AvatarImageLoader.loadImageView(this.photo, viewModelPlayerMeUserInfo, viewModelPlayerMeGender);
            TextViewBindingAdapter.setText(this.titleText, viewModelPlayerOtherDisplayName);
            TextViewBindingAdapter.setText(this.subtitleText, viewModelPlayerOtherCoinLabel);
            // An empty or null coin label hides subtitleText: for example, "" gives length 0 and
            // so GONE.
            this.subtitleText.setVisibility(viewModelPlayerOtherCoinLabelLengthGtZeroViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.footerText, viewModelPlayerMeCoinLabel);
            this.footerText.setVisibility(viewModelPlayerMeCoinLabelLengthGtZeroViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.nameText, viewModelPlayerMeDisplayName);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Runs on the first bind, on setItem() and on every profile value change, independent
            // of the match.
            AvatarImageLoader.loadAvatarView(this.avatar, itemProfileUserInfo, itemProfileGender);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any remaining bit means a pass is still due, including 0x8 right after construction.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        // Slot 0 is the item's profile LiveData, the only observable this binding registers, so
        // any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }
                // A LiveData change arrives with fieldId 0. Setting 0x1 reruns only the profile
                // block, and returning true asks ViewDataBinding to schedule the rebind.
                if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void bind(Match viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Setting the bit before requestRebind() makes sure the coming executeBindings() runs
            // the viewModel block.
            this.mDirtyFlags |= 0x2L;
        }
        // Id 3 matches the viewModel case in setVariable(), so listeners on that property hear of
        // the change.
        notifyPropertyChanged(3);
        requestRebind();
    }

    @Override
    public final void setItem(AdsViewModel item) {
        this.item = item;
        synchronized (this) {
            // Bit 0x4 reruns the profile block, which moves observation to the new item's profile.
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x8, which covers both blocks, so a full pass
            // follows.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 3 and 4 go through the same setters as direct calls, and an object of the wrong type
        // throws ClassCastException. Unknown ids return false, telling the caller the variable is
        // not part of this layout.
        switch (variableId) {
            case 3:
                bind((Match) variable);
                return true;
            case 4:
                setItem((AdsViewModel) variable);
                return true;
            default:
                return false;
        }
    }
}
