/*
 * Holds the views of a two-player card layout and its three bound variables. A subclass supplies
 * the views and implements the setters, which store a variable and schedule a rebind.
 */
package app.binding2;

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

import ir.caldenix.quiz.quizup.ui.view.AvatarView;

import quiz.model.Match;
import quiz.model.Player;

public abstract class PlayerCardBinding extends ViewDataBinding {

    /**
     * The subclass setters write these bound variables, and its rebind pass reads them from here
     * rather than taking them as arguments.
     */
    public Player mSecondaryUser;

    public Player mPrimaryUser;

    public Match mDuel;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final AvatarView primaryAvatar;

    @NonNull
    public final ShapeableImageView background;

    @NonNull
    public final AvatarView secondaryAvatar;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView primaryName;

    @NonNull
    public final TextView primaryRank;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView secondaryRank;

    @NonNull
    public final TextView secondaryName;

    /**
     * Takes views already found in the inflated layout. The parameter named image becomes
     * background and label becomes statusText.
     */
    public PlayerCardBinding(DataBindingComponent _bindingComponent, View _root,
 FrameLayout frame
, AvatarView primaryAvatar
, ShapeableImageView image
, AvatarView secondaryAvatar
, MaterialCardView card
, ConstraintLayout container
, TextView primaryName
, TextView primaryRank
, TextView label
, TextView secondaryRank
, TextView secondaryName
) {
        // The 0 tells the base class this layout observes no fields of its variables, so no change
        // listeners are kept.
        super(_bindingComponent, _root, 0 );
        this.frame = frame;
        this.primaryAvatar = primaryAvatar;
        this.background = image;
        this.secondaryAvatar = secondaryAvatar;
        this.card = card;
        this.container = container;
        this.primaryName = primaryName;
        this.primaryRank = primaryRank;
        this.statusText = label;
        this.secondaryRank = secondaryRank;
        this.secondaryName = secondaryName;
    }

    /**
     * Each setter accepts null; the subclass then binds defaults, such as a score of 0, or null
     * text.
     */
    public abstract void setPrimaryUser(@Nullable Player primaryUser);

    public abstract void setSecondaryUser(@Nullable Player secondaryUser);

    public abstract void setMatch(@Nullable Match duel);

}
