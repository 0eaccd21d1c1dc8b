/*
 * Shows a match result in a bottom sheet over QuizUpActivity. It inflates the title, message and
 * tag views, wires the home and start buttons to the activity's QuizViewModel, and observes the
 * match through ObserverDispatcher to fill them. A Timer, when one has been set, is cancelled with
 * the view.
 */
package ir.caldenix.quiz.quizup.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ui.listeners.ViewClickListener;
import app.dialog.ClickHandler;
import ir.caldenix.quiz.R;
import links.LinkMovement;
import styling.DialogStyler;
import viewmodel.QuizViewModel;

import java.util.Timer;

/** Bottom sheet dialog for quiz/match result and action buttons. */
public class ResultBottomSheet extends BottomSheetDialogFragment {
    public static final int DEFAULT_THEME = 0;

    public QuizUpActivity quizActivity;
    public TextView titleView;
    public TextView subtitleView;
    public FlexboxLayout tagsLayout;
    public Timer timer;

    /**
     * The host must be QuizUpActivity; onCreateView and ResultCountdownTask reach it through
     * quizActivity.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity instanceof QuizUpActivity) {
            quizActivity = (QuizUpActivity) fragmentActivity;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131492941, container, false);
        // The view model is scoped to the activity, so this is the same QuizViewModel instance the
        // activity observes.
        QuizViewModel quizViewModel = new ViewModelProvider(quizActivity).get(QuizViewModel.class);

        titleView = v.findViewById(R.id.title);
        TextView textView = titleView;
        // The shared LinkMovement instance is created on first use and reused afterwards.
        if (LinkMovement.instance == null) {
            LinkMovement.instance = new LinkMovement();
        }
        textView.setMovementMethod(LinkMovement.instance);
        subtitleView = v.findViewById(R.id.message);
        tagsLayout = v.findViewById(R.id.success_tag_list);
        v.findViewById(R.id.button_home).setOnClickListener(new ViewClickListener(6, quizViewModel));
        v.findViewById(R.id.button_start).setOnClickListener(new ClickHandler(7, quizViewModel));
        quizViewModel.match.observe(this, new ObserverDispatcher(2, this));
        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // timer stays null until something schedules one; cancelling it stops further runs of
        // tasks such as ResultCountdownTask, which would otherwise keep trying to dismiss after
        // the view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The base class creates a BottomSheetDialog, so this cast holds, and DialogStyler styles
        // it before it is returned.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        DialogStyler.apply(bottomSheetDialog);
        return dialog;
    }
}
