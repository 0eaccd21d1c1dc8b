/*
 * Binds a pin-entry screen to an AdsViewModel. The profile LiveData supplies avatar, gender and
 * title, and the user resource LiveData supplies balance and level text. setItem stores the model
 * and marks it dirty. executeBindings reads both LiveData values and registers on them, and
 * onFieldChange sets the matching bit when either changes. Bits: 0x1 user data, 0x2 profile, 0x4
 * item, 0x8 all; 0x10 to 0x80 are chosen during a pass to pick which texts to compute. The
 * constructor also keeps extra views that no bound value writes.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.quiz.quizup.ui.AvatarImageLoader;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.quizup.ui.view.PinView;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import stats.User;
import viewmodel.AdsViewModel;
import app.model.Gender;
import app.model.UserProfile;
import app.text.NumberFormats;
import resource.Resource;
import ir.caldenix.quiz.R;

public final class WalletScreenBinding extends PinScreenBinding {
    /**
     * Maps ids to slots 6 to 27; slots 0 to 5 hold the tagged views cleared in the constructor.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    /**
     * Starts fully set; the constructor then narrows it to 0x8.
     */
    public long mDirtyFlags = -1L;

    static {
        VIEW_IDS.put(R.id.appBar, 6);
        VIEW_IDS.put(R.id.toolbar, 7);
        VIEW_IDS.put(R.id.keypad, 8);
        VIEW_IDS.put(R.id.guideline, 9);
        VIEW_IDS.put(R.id.proceed, 10);
        VIEW_IDS.put(R.id.pinView, 11);
        VIEW_IDS.put(R.id.pinContainer, 12);
        VIEW_IDS.put(R.id.backButton, 13);
        VIEW_IDS.put(R.id.nextButton, 14);
        VIEW_IDS.put(R.id.addGemText, 15);
        VIEW_IDS.put(R.id.quizButton, 16);
        VIEW_IDS.put(R.id.submitButton, 17);
        // Views QuizUpFragment animates, which the bound fields above do not cover.
        VIEW_IDS.put(R.id.logo, 18);
        VIEW_IDS.put(R.id.cabinet, 19);
        VIEW_IDS.put(R.id.cabinetBg, 20);
        VIEW_IDS.put(R.id.cabinetPin, 21);
        VIEW_IDS.put(R.id.topContainer, 22);
        VIEW_IDS.put(R.id.userContainer, 23);
        VIEW_IDS.put(R.id.placeHolder, 24);
        VIEW_IDS.put(R.id.opponentsContainer, 25);
        VIEW_IDS.put(R.id.bottomContainer, 26);
        VIEW_IDS.put(R.id.copyright, 27);
    }

    public WalletScreenBinding(DataBindingComponent bindingComponent, View root) {
        // 28 covers slots 0 to 27, which the casts below and the ids in VIEW_IDS use.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, VIEW_IDS));
    }

    private WalletScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The fifteen views go to the base constructor in its parameter order. A slot holding
        // another view type throws ClassCastException here.
        super(bindingComponent, root
                , (ConstraintLayout) bindings[15]
                , (MaterialButton) bindings[17]
                , (MaterialButton) bindings[13]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[12]
                , (QuizButton) bindings[16]
                , (MaterialButton) bindings[14]
                , (AvatarView) bindings[2]
                , (PinView) bindings[11]
                , (MaterialToolbar) bindings[7]
                , (AppBarLayout) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                );
        // The extra views are cast only to View, so any view type at these ids is accepted.
        this.logo = (View) bindings[18];
        this.cabinet = (View) bindings[19];
        this.cabinetBg = (View) bindings[20];
        this.cabinetPin = (View) bindings[21];
        this.topContainer = (View) bindings[22];
        this.userContainer = (View) bindings[23];
        this.placeHolder = (View) bindings[24];
        this.opponentsContainer = (View) bindings[25];
        this.bottomContainer = (View) bindings[26];
        this.copyright = (View) bindings[27];
        // Clears the tags that mapBindings read to find these views.
        this.avatar.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.hintText.setTag(null);
        this.errorText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 0x8 alone selects every group, so the first pass reads both LiveData and sets every
            // bound view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // 5 is the item variable (BR.item).
        if (variableId == 5) {
            setItem((AdsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the bits with the catch-all, which makes the next pass re-read and
            // re-register both LiveData.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void setItem(AdsViewModel Item) {
        // The next pass reads this model and registers on its two LiveData in place of the old
        // ones.
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // 5 is the same id setVariable accepts.
        notifyPropertyChanged(5);
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // The bits are taken and cleared under the lock, so setters and LiveData callbacks that
        // run during the pass set new bits and request another.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AdsViewModel item = this.item;
        User user;
        int hasUser;
        String error;
        String title;
        Gender gender;
        String userInfo;
        // A found profile breaks out of this labelled block past the lines that null userInfo,
        // error and title; every other path reaches them.
        readProfile: {
            // 0xf is any of user data, profile, item or all.
            if ((dirtyFlags & 0xfL) != 0L) {
                // 0xd is user data, item or all.
                long userFlags = dirtyFlags & 0xdL;
                if (userFlags != 0L) {
                    LiveData<Resource<User>> userListLiveData;
                    if (item != null) {
                        userListLiveData = item.userData;
                    } else {
                        userListLiveData = null;
                    }
                    // Ties slot 0 to this LiveData so its changes reach onFieldChange with
                    // localFieldId 0.
                    updateLiveDataRegistration(0, userListLiveData);
                    Resource<User> userListResource;
                    if (userListLiveData != null) {
                        userListResource = userListLiveData.getValue();
                    } else {
                        userListResource = null;
                    }
                    if (userListResource != null) {
                        user = userListResource.data;
                    } else {
                        user = null;
                    }
                    if (user != null) {
                        hasUser = 1;
                    } else {
                        hasUser = 0;
                    }
                    if (userFlags != 0L) {
                        // 160 is 0x80|0x20 (compute balance and level) and 80 is 0x40|0x10. For
                        // example, setItem with a loaded user turns dirtyFlags 0x4 into 0xa4, so
                        // both texts are formatted below.
                        dirtyFlags |= hasUser != 0 ? 160L : 80L;
                    }
                } else {
                    user = null;
                    hasUser = 0;
                }
                // 0xe is profile, item or all.
                if ((dirtyFlags & 0xeL) != 0L) {
                    LiveData<UserProfile> userProfileLiveData;
                    if (item != null) {
                        userProfileLiveData = item.profile;
                    } else {
                        userProfileLiveData = null;
                    }
                    // Ties slot 1 to the profile LiveData; onFieldChange sets 0x2 for it.
                    updateLiveDataRegistration(1, userProfileLiveData);
                    UserProfile userProfile;
                    if (userProfileLiveData != null) {
                        userProfile = userProfileLiveData.getValue();
                    } else {
                        userProfile = null;
                    }
                    if (userProfile != null) {
                        // The account profile has no error text; the title is the nickname and the
                        // avatar is its url.
                        error = null;
                        title = userProfile.getNickname();
                        // A missing avatar gives a null url, which the loader receives along with
                        // gender.
                        userInfo = userProfile.getAvatar() != null ? userProfile.getAvatar().getUrl() : null;
                        gender = userProfile.getGender();
                        break readProfile;
                    }
                }
                // A null profile, or a pass without profile bits, falls through here: gender, and
                // below the other three values, become null.
                gender = null;
            } else {
                // No relevant bit is set: nothing is read and every value stays null.
                gender = null;
                user = null;
                hasUser = 0;
            }
            userInfo = null;
            error = null;
            title = null;
        }
        String balanceText;
        if ((dirtyFlags & 0x80L) != 0L) {
            // 0x80 is set in this pass only when a user was found, so the 0 default is only a
            // guard.
            double balance = user != null ? user.getBalance() : 0;
            balanceText = NumberFormats.formatter.format(balance);
        } else {
            balanceText = null;
        }
        // 0x20 likewise means a user was found. The level is shown as plain digits, for example
        // level 12 becomes "12".
        String levelText = (dirtyFlags & 0x20L) != 0L ? String.valueOf(user != null ? user.getLevel() : 0) : null;
        // Recomputed from the extended bits; 0x10 to 0x80 fall outside the 0xd mask, so the result
        // is unchanged.
        long userFlags = dirtyFlags & 0xdL;
        String shownBalance;
        if (userFlags != 0L) {
            // balance and level are only shown while a user is loaded
            if (hasUser == 0) {
                levelText = null;
            }
            // With no user both subtitle and hint are set to null, which clears any earlier text.
            shownBalance = hasUser != 0 ? balanceText : null;
        } else {
            levelText = null;
            shownBalance = null;
        }
        // Profile-driven views are written only when profile, item or all is dirty.
        if ((dirtyFlags & 0xeL) != 0L) {
            AvatarImageLoader.loadAvatarView(this.avatar, userInfo, gender);
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.errorText, error);
        }
        // Balance and level views are written only when user data, item or all is dirty.
        if (userFlags != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, shownBalance);
            TextViewBindingAdapter.setText(this.hintText, levelText);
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
        // localFieldId 0 is the user data LiveData and 1 the profile; any other id is ignored.
        if (localFieldId != 0) {
            boolean changed = false;
            if (localFieldId != 1) {
                return false;
            }
            LiveData userProfileLiveData = (LiveData) object;
            // Only fieldId 0 sets the profile bit; other field ids report no change.
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                    changed = true;
                }
            }
            return changed;
        }
        LiveData userListLiveData = (LiveData) object;
        // User data changes go through onUserListChanged, which sets 0x1.
        return onUserListChanged(fieldId);
    }

    public final boolean onUserListChanged(int fieldId) {
        // As with the profile, only fieldId 0 marks a change.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
}
