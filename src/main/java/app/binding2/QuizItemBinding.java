/*
 * Abstract binding for a match row. It holds the row's button, divider, progress indicator, avatar
 * and player images, ripple, timer layout and texts in final fields. It also carries two
 * variables: a Match set by bind() and an AdsViewModel set by setItem(). QuizItemBindingImpl
 * implements both setters and fills the views from them; this class only stores what the
 * constructor receives.
 */
package app.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.skyfishjy.library.RippleBackground;

import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.widget.OverlayImageView;

import viewmodel.AdsViewModel;
import quiz.model.Match;

public abstract class QuizItemBinding extends ViewDataBinding {

    /**
     * Assign these through bind and setItem. Writing the fields directly marks nothing
     * dirty, so no rebind follows.
     */
    public AdsViewModel item;
    /**
     * Read by QuizItemBindingImpl.executeBindings(). A null match clears the player texts and
     * passes null to the image loaders.
     */
    public Match viewModel;
    public final MaterialButton button;
    public final View divider;
    public final ConstraintLayout layoutBox;
    public final LinearProgressIndicator progress;
    public final AvatarView avatar;
    public final ShapeableImageView image;
    public final OverlayImageView overlay;
    public final ShapeableImageView photo;
    public final ProgressBar spinner;
    public final RippleBackground ripple;
    public final RelativeLayout timerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView statusText;
    public final TextView roundTitle;
    public final TextView footerText;
    public final TextView nameText;
    public final ConstraintLayout infoLayout;
    public final ImageView badge;

    public QuizItemBinding(DataBindingComponent bindingComponent, View root,
                           MaterialButton button, View divider,
                           ConstraintLayout layoutBox,
                           LinearProgressIndicator progress,
                           AvatarView avatar, ShapeableImageView image,
                           OverlayImageView overlay,
                           ShapeableImageView photo,
                           ProgressBar spinner,
                           RippleBackground ripple,
                           RelativeLayout timerLayout,
                           TextView titleText, TextView subtitleText,
                           TextView scoreText, TextView rankText, TextView footerText,
                           TextView nameText, ConstraintLayout infoLayout, ImageView badge) {
        // One observable slot, which QuizItemBindingImpl uses for the item's profile LiveData.
        super(bindingComponent, root, 1);

        this.button = button;
        this.divider = divider;
        this.layoutBox = layoutBox;
        this.progress = progress;
        this.avatar = avatar;
        this.image = image;
        this.overlay = overlay;
        this.photo = photo;
        this.spinner = spinner;
        this.ripple = ripple;
        this.timerLayout = timerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        // scoreText is stored as statusText and, below, rankText as roundTitle, so callers must
        // pass views in parameter order, not by field name.
        this.statusText = scoreText;
        this.roundTitle = rankText;
        this.footerText = footerText;
        this.nameText = nameText;
        this.infoLayout = infoLayout;
        this.badge = badge;
    }

    /**
     * Named bind, but it acts as the setter for the viewModel variable, which setVariable() in
     * QuizItemBindingImpl reaches with id 3.
     */
    public abstract void bind(Match viewModel);

    /**
     * This is variable id 4 in QuizItemBindingImpl. Setting it also marks the profile avatar for
     * rebinding.
     */
    public abstract void setItem(AdsViewModel item);
}
