/*
 * Binds a two-player card. The match supplies both names and avatars, while the primary and
 * secondary players supply only the score text on each side. Each setter stores its variable, sets
 * one dirty bit and asks for a rebind. executeBindings later takes and clears the bits under the
 * lock and updates only the views those bits cover. Bit 0x8 stands for everything, so the
 * constructor and invalidateAll force a full pass.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.quiz.quizup.ui.AvatarImageLoader;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import quiz.model.Match;
import quiz.model.Player;
import ir.caldenix.quiz.R;

public final class PlayerCardBindingImpl extends PlayerCardBinding {

    /**
     * Maps layout ids without binding tags to slots 7 to 15 of the array mapBindings fills; slots
     * 0 to 6 hold the tagged views cleared below.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.bg, 7);
        VIEW_IDS.put(R.id.card, 8);
        VIEW_IDS.put(R.id.primaryCard, 9);
        VIEW_IDS.put(R.id.header, 10);
        VIEW_IDS.put(R.id.primaryName, 11);
        VIEW_IDS.put(R.id.secondaryCard, 12);
        VIEW_IDS.put(R.id.secondaryName, 13);
        VIEW_IDS.put(R.id.avatar, 14);
        VIEW_IDS.put(R.id.top, 15);
    }


    public PlayerCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 sizes the array for slots 0 to 15, the highest slot in VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, VIEW_IDS));
    }

    private PlayerCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the view type the base class expects; a layout view of another type
        // fails here with ClassCastException.
        super(bindingComponent, root, (FrameLayout) bindings[14]
                , (AvatarView) bindings[2]
                , (ShapeableImageView) bindings[15]
                , (AvatarView) bindings[1]
                , (MaterialCardView) bindings[8]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[12]
                , (TextView) bindings[4]
                , (TextView) bindings[3]);
        // Clears the tags that mapBindings read to find these views.
        this.primaryAvatar.setTag(null);
        this.secondaryAvatar.setTag(null);
        this.container.setTag(null);
        this.primaryName.setTag(null);
        this.primaryRank.setTag(null);
        this.secondaryRank.setTag(null);
        this.secondaryName.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // Only the catch-all bit is set, so the first executeBindings fills every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public void setPrimaryUser(@Nullable Player PrimaryUser) {
        // The value is stored before the bit is set, so the rebind this schedules reads the new
        // value.
        this.mPrimaryUser = PrimaryUser;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 1 is the same id setVariable maps to this setter, as 3 is for the match and 2 for the
        // secondary player.
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void setMatch(@Nullable Match Duel) {
        this.mDuel = Duel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    @Override
    public void setSecondaryUser(@Nullable Player SecondaryUser) {
        this.mSecondaryUser = SecondaryUser;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        // The dirty bits are copied and cleared under the lock, so a setter that runs during this
        // pass sets fresh bits and gets its own rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        Player primaryUser = mPrimaryUser;
        Match duel = mDuel;
        Player secondaryUser = mSecondaryUser;
        int primaryUserScoreInt = 0;
        java.lang.String primaryUserScoreJavaLangString = null;
        int secondaryUserScoreInt = 0;
        Player duelMe = null;
        Player duelOpponent = null;
        java.lang.String secondaryUserScoreJavaLangString = null;
        java.lang.String duelMeDisplayName = null;
        java.lang.String duelOpponentDisplayName = null;

        // 0x9 is primaryUser or all. A null primaryUser leaves the score at 0, so primaryRank
        // shows "0" instead of clearing.
        if ((dirtyFlags & 0x9L) != 0) {



                if (primaryUser != null) {
                    // read primaryUser.score
                    primaryUserScoreInt = primaryUser.getScore();
                }


                // read String.valueOf(primaryUser.score)
                primaryUserScoreJavaLangString = java.lang.String.valueOf(primaryUserScoreInt);
        }
        // 0xa is duel or all. A null match, or a match whose me or opponent is null, leaves that
        // player and name null, and the avatar and name are then bound from null.
        if ((dirtyFlags & 0xaL) != 0) {



                if (duel != null) {
                    // read duel.me
                    duelMe = duel.getMe();
                    // read duel.opponent
                    duelOpponent = duel.getOpponent();
                }


                if (duelMe != null) {

                        // read duel.me.displayName
                        duelMeDisplayName = duelMe.getDisplayName();
                }


                if (duelOpponent != null) {

                        // read duel.opponent.displayName
                        duelOpponentDisplayName = duelOpponent.getDisplayName();
                }
        }
        // 0xc pairs secondaryUser with the catch-all bit. For example, setSecondaryUser alone
        // makes dirtyFlags 0x4, so 0x4 & 0xc is nonzero while 0x9 and 0xa miss.
        if ((dirtyFlags & 0xcL) != 0) {



                if (secondaryUser != null) {
                    // read secondaryUser.score
                    secondaryUserScoreInt = secondaryUser.getScore();
                }


                // read String.valueOf(secondaryUser.score)
                secondaryUserScoreJavaLangString = java.lang.String.valueOf(secondaryUserScoreInt);
        }
        // Views are written only after all values are read, in the same bit groups. A pass with
        // dirtyFlags 0x2 touches just the two avatars and two names.
        if ((dirtyFlags & 0xaL) != 0) {

            AvatarImageLoader.loadPlayerAvatar(this.primaryAvatar, duelMe);
            AvatarImageLoader.loadPlayerAvatar(this.secondaryAvatar, duelOpponent);
            TextViewBindingAdapter.setText(this.primaryName, duelMeDisplayName);
            TextViewBindingAdapter.setText(this.secondaryName, duelOpponentDisplayName);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.primaryRank, primaryUserScoreJavaLangString);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.secondaryRank, secondaryUserScoreJavaLangString);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set, including the catch-all 0x8, means a pass is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can dirty this binding.
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): primaryUser
        flag 1 (0x2L): duel
        flag 2 (0x4L): secondaryUser
        flag 3 (0x8L): null
    flag mapping end*/

    @Override
    public void invalidateAll() {
        // This replaces the bits rather than adding to them, because 0x8 alone already selects
        // every group in executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids match those the setters send through notifyPropertyChanged. An unknown id returns
        // false and changes nothing, and a value of the wrong type fails the cast.
        switch (variableId) {
            case 1:
                setPrimaryUser((Player) variable);
                return true;
            case 2:
                setSecondaryUser((Player) variable);
                return true;
            case 3:
                setMatch((Match) variable);
                return true;
            default:
                return false;
        }
    }
}
