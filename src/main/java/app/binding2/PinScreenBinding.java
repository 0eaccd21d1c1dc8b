/*
 * Abstract binding for a PIN screen that holds its toolbar, buttons, keypad, PIN and avatar views
 * and its texts in final fields. Binding an AdsViewModel through setItem() is left to a subclass.
 * The constructor only stores the views it receives, and some field names differ from the
 * parameter names, so match arguments by position.
 */
package app.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.quizup.ui.view.PinView;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;

import viewmodel.AdsViewModel;

public abstract class PinScreenBinding extends ViewDataBinding {

    /**
     * Holds the constraintLayout argument, not the root View passed to ViewDataBinding; the two
     * may be different objects.
     */
    public final ConstraintLayout root;
    public final MaterialButton submitButton;
    public final MaterialButton backButton;
    public final LinearLayout keypad;
    public final LinearLayout pinContainer;
    public final QuizButton quizButton;
    public final MaterialButton nextButton;
    public final AvatarView avatar;
    public final PinView pinView;
    public final MaterialToolbar toolbar;
    public final AppBarLayout appBar;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView hintText;
    public final TextView errorText;
    /**
     * The constructor does not set these non-final fields, so they stay null until something
     * assigns them.
     */
    public View logo;
    public View cabinet;
    public View cabinetBg;
    public View cabinetPin;
    public View topContainer;
    public View userContainer;
    public View placeHolder;
    public View opponentsContainer;
    public View bottomContainer;
    public View copyright;
    public AdsViewModel item;


    public PinScreenBinding(DataBindingComponent bindingComponent, View root,
                            ConstraintLayout constraintLayout,
                            MaterialButton submitButton,
                            MaterialButton backButton,
                            LinearLayout keyboard,
                            LinearLayout pinContainer,
                            QuizButton quizButton,
                            MaterialButton resetButton,
                            AvatarView avatar,
                            PinView pinView,
                            MaterialToolbar toolbar,
                            AppBarLayout app,
                            TextView titleText,
                            TextView subtitleText,
                            TextView hint,
                            TextView error) {
        // Reserves two observable slots, 0 and 1, for a subclass to register through
        // ViewDataBinding.
        super(bindingComponent, root, 2);

        this.root = constraintLayout;
        this.submitButton = submitButton;
        this.backButton = backButton;
        // The keyboard argument lands in keypad. Below, resetButton lands in nextButton, hint in
        // hintText and error in errorText.
        this.keypad = keyboard;
        this.pinContainer = pinContainer;
        this.quizButton = quizButton;
        this.nextButton = resetButton;
        this.avatar = avatar;
        this.pinView = pinView;
        this.toolbar = toolbar;
        this.appBar = app;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hint;
        this.errorText = error;
    }

    /**
     * Abstract: the subclass decides how the AdsViewModel is stored and when the views are
     * rebound.
     */
    public abstract void setItem(AdsViewModel item);
}
