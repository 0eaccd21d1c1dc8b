/*
 * Base fragment for a quiz question screen, which only QuizUpActivity may host. onCreateView
 * returns an empty FrameLayout and creates the answer click listener. onViewCreated subscribes
 * QuizUiObserver kind 3 to the shared QuizViewModel's question data and ObserverDispatcher kind 0
 * to its match data, both tied to the view lifecycle. A tap on an option emits the answer over the
 * socket, disables the grid, and a second later adds a spinner to the tapped card; the break
 * reveal cancels or removes that spinner through cancelPending.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonObject;

import app.socket.AnswerListener;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import util.DimensionUtils;
import viewmodel.QuizViewModel;

import java.util.Timer;

public class QuizFragment extends Fragment {

    public QuizViewModel viewModel;
    public QuizUpActivity activity;
    public FrameLayout container;
    public AnswerClickListener clickListener;
    public GridLayout optionsGrid;
    public TextView titleView;
    public TextView subtitleView;
    public ProgressBar progressBar;
    public Timer timer;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        FragmentActivity host = getActivity();
        // Any other host throws at attach time, because later code calls QuizUpActivity methods
        // through activity.
        if (host instanceof QuizUpActivity) {
            activity = (QuizUpActivity) host;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    ) {
        this.container = new FrameLayout(activity);
        // A fresh listener is created with each new view, so it starts with disabled false and no
        // pending spinner.
        clickListener = new AnswerClickListener();
        return this.container;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stops voices 2 and 3 and cancels the timer, so nothing keeps playing or ticking after
        // the view is gone.
        activity.stopVoice(2);
        activity.stopVoice(3);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final void onViewCreated(
        final View view,
        final Bundle savedInstanceState
    ) {

        // Scoping the provider to the activity means this fragment shares a single QuizViewModel
        // instance with the activity.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        viewModel = viewModelProvider.get(QuizViewModel.class);
        viewModel.question.observe(
            getViewLifecycleOwner(),
            new QuizUiObserver(3, this)
        );
        viewModel.match.observe(
            getViewLifecycleOwner(),
            new ObserverDispatcher(0, this)
        );
    }

    /**
     * The side is chosen as fromRight XOR RTL. When right is true, the icon uses the reply
     * drawable with gravity 3 (LEFT) and a -18 dp left margin, so it overhangs that edge.
     * Otherwise it uses the forward drawable with gravity 5 (RIGHT) and a -18 dp right margin.
     * Both are vertically centred by 0x10; for example, fromRight false in a left-to-right layout
     * gives the right edge.
     */
    public final ImageView createCornerIcon(boolean fromRight) {
        ImageView icon = new ImageView(activity);
        boolean rtl =
            ViewCompat.getLayoutDirection(container) ==
            ViewCompat.LAYOUT_DIRECTION_RTL;
        boolean right = fromRight != rtl;
        int iconResource = right ? R.drawable.reply : R.drawable.forward;
        Drawable drawable = DimensionUtils.getTintedDrawable(
            activity,
            iconResource,
            ContextCompat.getColor(
                activity,
                R.color.rose_50
            )
        );
        icon.setImageDrawable(drawable);
        final var dimension = DimensionUtils.dpToPx(activity, 42.0f);
        final var layoutParams = new FrameLayout.LayoutParams(
            dimension,
            dimension
        );
        layoutParams.gravity = (right ? 3 : 5) | 0x10;
        if (right) {
            layoutParams.leftMargin = -DimensionUtils.dpToPx(
                activity,
                18.0f
            );
        } else {
            layoutParams.rightMargin = -DimensionUtils.dpToPx(
                activity,
                18.0f
            );
        }
        icon.setLayoutParams(layoutParams);
        return icon;
    }

    public final class AnswerClickListener implements View.OnClickListener {

        public final Handler handler = new Handler(Looper.getMainLooper());
        public ResetRunnable pendingReset;
        public boolean disabled;

        @Override
        public final void onClick(final View view) {
            // Once this question is answered, later taps send nothing.
            if (disabled) {
                return;
            }
            QuizViewModel viewModel = QuizFragment.this.viewModel;
            String choice = (String) view.getTag();
            Socket socket = viewModel.socket;
            // The answer goes out only when both socket and client exist, but the buttons are
            // disabled either way.
            if (socket != null) {
                JsonObject payload = new JsonObject();
                payload.addProperty("a", choice);
                // The socket's underlying client may be null, and in that case nothing is emitted.
                io.socket.client.Socket client = socket.client;
                if (client != null) {
                    client.emit("answer", payload.toString(), new AnswerListener(socket, choice));
                }
            }

            // Disabling every button blocks a second tap on this question until the buttons are
            // rebuilt.
            for (
                int i = 0;
                i < optionsGrid.getChildCount();
                i++
            ) {
                View optionButton =
                    optionsGrid.getChildAt(i);
                optionButton.setEnabled(false);
            }

            // Only the latest pending spinner is tracked. If the break reveal arrives within one
            // second, the spinner is never shown.
            pendingReset = new ResetRunnable((MaterialCardView) view);
            handler.postDelayed(pendingReset, 1_000L);
        }

        public final void disable() {
            disabled = true;
        }

        /**
         * Called when the answers are revealed. It cancels the spinner if the second has not yet
         * passed, and removes the spinner from the card if it was already added.
         */
        public final void cancelPending() {
            if (pendingReset != null) {
                handler.removeCallbacks(pendingReset);
                pendingReset.card.removeView(pendingReset.spinner);
            }
        }

        public final class ResetRunnable implements Runnable {

            public final MaterialCardView card;
            public final ProgressBar spinner;

            public ResetRunnable(final MaterialCardView card) {
                this.card = card;
                // The spinner is created here when the tap happens, so cancelPending can remove
                // this same instance later.
                spinner = new ProgressBar(getActivity());
            }

            @Override
            public final void run() {
                // Places a 24 dp spinner in the card's bottom-start corner, inset by 12 dp.
                final int size =
                    DimensionUtils.dpToPx(activity, 24.0f);
                final int margin =
                    DimensionUtils.dpToPx(activity, 12.0f);
                FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                        size,
                        size
                    );
                layoutParams.setMarginStart(margin);
                layoutParams.bottomMargin = margin;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                card.addView(spinner, layoutParams);
            }

        }

    }

}
