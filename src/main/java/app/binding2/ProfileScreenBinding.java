/*
 * Holds the views of a profile screen layout that binds no variables: toolbar, avatars, badges,
 * buttons, pin views and text. The subclass finds the views and passes them in. Neither this class
 * nor its subclass writes their content.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.quizup.ui.view.PinView;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;

/**
 * Each final field is set once in the constructor and keeps that view for the life of the binding.
 */
public abstract class ProfileScreenBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout badgeFrame;

    @NonNull
    public final QuizButton actionButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final AvatarView avatar;

    @NonNull
    public final ShapeableImageView photo;

    @NonNull
    public final AvatarView friendAvatar;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final BadgeView coinBadge;

    @NonNull
    public final BadgeView gemBadge;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final BadgeView levelBadge;

    @NonNull
    public final TextView scoreView;

    @NonNull
    public final PinView pinView;

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final PinView waitingView;

    /**
     * The parameter order differs from the field order, with rootFrame first. Callers must follow
     * this order exactly: neighbouring parameters share types (two FrameLayouts, two AvatarViews,
     * three BadgeViews, two PinViews), so a swap still compiles.
     */
    public ProfileScreenBinding(DataBindingComponent _bindingComponent, View _root,
 FrameLayout rootFrame
, FrameLayout badgeFrame
, QuizButton actionButton
, MaterialButton secondaryButton
, AppCompatImageView iconView
, AvatarView avatar
, ShapeableImageView photo
, AvatarView friendAvatar
, CoordinatorLayout coordinator
, MaterialToolbar toolbar
, TextView titleView
, BadgeView coinBadge
, BadgeView gemBadge
, TextView subtitleView
, BadgeView levelBadge
, TextView scoreView
, PinView pinView
, PinView waitingView
) {
        // 0 local fields means the layout has no observable data and no listeners are registered.
        super(_bindingComponent, _root, 0 );
        this.rootFrame = rootFrame;
        this.badgeFrame = badgeFrame;
        this.actionButton = actionButton;
        this.secondaryButton = secondaryButton;
        this.iconView = iconView;
        this.avatar = avatar;
        this.photo = photo;
        this.friendAvatar = friendAvatar;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.coinBadge = coinBadge;
        this.gemBadge = gemBadge;
        this.subtitleView = subtitleView;
        this.levelBadge = levelBadge;
        this.scoreView = scoreView;
        this.pinView = pinView;
        this.waitingView = waitingView;
    }

}
