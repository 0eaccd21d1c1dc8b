/*
 * Runs the match screen inside QuizUpActivity. It shares the activity's QuizViewModel and
 * AdsViewModel, installs RoundStateObserver and AnswerStateObserver on the match and question, and
 * swaps child screens into one container. RoundStateObserver drives startCountdown, which runs
 * CountdownTask2 on the timer field and posts results through the main-thread handler.
 * Registration comes in pairs: the connectivity receiver spans onCreate to onDestroy, while the
 * EventBus listener, the timer, pending handler messages and the snackbar are released in
 * onDestroyView.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.ui.bottomsheet.ActionClickListener;
import reactions.ReactionPredicate;
import app.binding2.PlayerCardBinding;
import androidx.core.content.ContextCompat;
import app.ui.common.Refreshable;
import app.error.NetworkChecker;
import device.WindowFlags;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.app.NtpClock;
import ui.listeners.ClickDispatcher;
import app.report.FileLogger;
import quiz.model.Match;
import androidx.transition.Fade;
import util.DimensionUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizFragment2 extends Fragment implements Refreshable {

    /**
     * Set in onAttach, which throws IllegalStateException for any other host activity.
     */
    public QuizUpActivity activity;

    public PlayerCardBinding binding;

    public QuizViewModel viewModel;

    public AdsViewModel adsViewModel;

    /**
     * Holds the CountdownTask2 schedule; it is replaced on each countdown and cancelled during a
     * break, at one of the round states and when the view is destroyed.
     */
    public Timer timer;

    public Snackbar snackbar;

    /**
     * Index of the question last seen by RoundStateObserver; it starts at -1 so the first question
     * never matches it and can start a countdown.
     */
    public int currentIndex;
    public MediaPlayer correctSound;
    public MediaPlayer wrongSound;
    public final LinkedHashMap cache = new LinkedHashMap<>();

    /**
     * Bound to the main looper so timer-thread and delayed work reaches the views on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Object eventListener = new ToggleSubscriber();

    // A named public class: EventBus invokes subscriber methods by reflection, which an
    // anonymous class does not allow.
    public final class ToggleSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(AppPreferences.Toggle toggle) {
            binding.background.setImageResource(AppPreferences.getInstance().isQuizEmojisEnabled()
                    ? 2131165445 : 2131165444);
        }
    }
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wi-Fi state broadcasts also arrive through the filter, but only connectivity changes
            // seen while connected are logged.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && NetworkChecker.isConnected()) {
                Match match = viewModel.match.getValue();
                if (match != null) {
                    FileLogger fileLogger = FileLogger.getInstance(match.getUserId());
                    Date time = NtpClock.currentDate();
                    // Falls back to requestSync when no synchronized time is available yet.
                    if (time == null) {
                        time = NtpClock.requestSync();
                    }
                    fileLogger.logNetworkState(time);
                }
            }
        }
    };
    /**
     * True until the first countdown plays its fade-in, so later questions start without it.
     */
    public boolean showFadeIn;

    public QuizFragment2() {
        currentIndex = -1;
        showFadeIn = true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof QuizUpActivity) {
            this.activity = (QuizUpActivity) activity;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // Registered on the activity here and unregistered in onDestroy, so it keeps hearing
        // changes while the view is gone.
        activity.registerReceiver(connectivityReceiver, filter);
        activity.playVoice(VoiceClip.BACKGROUND_QUIZ);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        binding = (PlayerCardBinding)
                DataBindingUtil.inflate(inflater, 2131492963, viewGroup, false);

        // Activity-scoped providers give every fragment of QuizUpActivity the same view model
        // instances.
        adsViewModel = new ViewModelProvider(activity).get(AdsViewModel.class);
        viewModel = new ViewModelProvider(activity).get(QuizViewModel.class);

        viewModel.connectionState.observe(getViewLifecycleOwner(), new StateObserver(1, this));

        int neutralColor = DimensionUtils.getThemeColor(activity, 2130903340);
        int highlightColor = ContextCompat.getColor(activity, 2131035128);
        viewModel.match.observe(getViewLifecycleOwner(), new RoundStateObserver(this, highlightColor, neutralColor));
        viewModel.question.observe(getViewLifecycleOwner(), new AnswerStateObserver(this, highlightColor, neutralColor));

        viewModel.reaction.observe(getViewLifecycleOwner(), new QuizUiObserver(4, this));

        binding.card.setVisibility(View.VISIBLE);

        binding.secondaryAvatar.setOnClickListener(new ClickDispatcher(8, this));

        binding.container.setBackground(DimensionUtils.getTintedDrawable(
                activity, 2131165355, ContextCompat.getColor(activity, 2131035138)));

        // Same choice that ToggleSubscriber makes, so the background matches the emoji setting
        // both at creation and on each toggle.
        binding.background.setImageResource(AppPreferences.getInstance().isQuizEmojisEnabled()
                ? 2131165445 : 2131165444);

        binding.container.setOnClickListener(new ActionClickListener(7, this));

        EventBus.getDefault().register(eventListener);

        return binding.getRoot();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops pending DeferredAction and TimeoutAction posts so they do not run against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        // The disconnected bar sits on the activity's content, so it goes with the match screen.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        WindowFlags.apply(activity, false, true);
    }

    public final long getRemainingMillis() {
        Match match = viewModel.match.getValue();
        // Milliseconds until the answer window closes by NTP time, e.g. an end of 1,000,000 and a
        // clock of 992,500 give 7,500. The result turns negative once the end has passed, and is 0
        // with no match.
        return match != null ? match.getAnswerEndTime().getTime() - NtpClock.currentMillis() : 0;
    }

    @Override
    public final void refresh() {
    }

    public final void replaceContent(Fragment fragment) {
        // Runs only while attached, since the child fragment manager is unusable otherwise.
        // commitAllowingStateLoss lets replacements posted from the handler go ahead after the
        // state is saved instead of throwing.
        if (isAdded()) {
            fragment.setEnterTransition(new Fade());
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(2131296947, fragment, null);
            transaction.commitAllowingStateLoss();
        }
    }

    public final void startCountdown() {
        replaceContent(new QuizFragment());
        if (timer != null) {
            timer.cancel();
        }
        // A match must be present here.
        final Match match = viewModel.match.getValue();
        // Caps the countdown at the question's full time: 12,300 ms remaining and 10,000 ms to
        // answer give 10,000, while a late 6,400 ms stays 6,400.
        final long millisLeft = Math.min(getRemainingMillis(),
                match.getCurrentQuestion().getTimeToAnswer());
        binding.statusText.setText(String.valueOf(match.getCurrentQuestion().getTimeToAnswer() / 1000));
        // A cancelled Timer cannot take new tasks, so each countdown gets a fresh one ticking
        // every 20 ms with no initial delay.
        timer = new Timer();
        timer.scheduleAtFixedRate(new CountdownTask2(this, millisLeft, match), 0, 1000 / 50);
        if (showFadeIn) {
            showFadeIn = false;
            YoYo.with(Techniques.FadeIn)
                    .onStart(new ReactionPredicate(9, this))
                    .duration(330)
                    .playOn(binding.statusText);
        }
    }
}
