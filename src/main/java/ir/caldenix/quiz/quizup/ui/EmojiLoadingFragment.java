/*
 * Loading screen shown in QuizUpActivity before a quiz session. It observes user data and emoji
 * cards from the activity's AdsViewModel, downloads any emoji media missing from an external cache
 * folder on a background thread, and drives a progress bar from 0 through 25 to 100. Once the bar
 * is at 100, navigateNext either starts the QuizViewModel session or shows the result screen.
 * loadState bit flags, the single progressAnimator and emojiLoadTask are the state these steps
 * share.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.binding2.ProgressItemBinding;
import reactions.ReactionPredicate;
import app.api.BatchDownloader;
import app.error.NetworkChecker;
import app.error.StatusBarHelper;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.CacheDirs;
import ir.caldenix.quiz.app.ExceptionCategory;
import ir.caldenix.quiz.app.ProjApp;
import quiz.media.UserInfo;
import quiz.model.Card;
import app.util.ToastUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Hosts only in QuizUpActivity: whatever getActivity() returns is cast in onAttach, and any other
 * host throws IllegalStateException.
 */
public class EmojiLoadingFragment extends Fragment {
	public QuizUpActivity activity;
	/**
	 * The activity-scoped QuizViewModel; navigateNext calls its start().
	 */
	public QuizViewModel sessionViewModel;
	/**
	 * The activity-scoped AdsViewModel. It supplies userData and emojiCards and is reloaded
	 * through load().
	 */
	public AdsViewModel quizViewModel;
	public ProgressItemBinding binding;

	/**
	 * The only progress animation in use. Each new one cancels the old one first, so two animators
	 * never drive the bar together.
	 */
	public ObjectAnimator progressAnimator;
	/**
	 * The running emoji download. loadEmojis starts another only when this is null, cancelled or
	 * done.
	 */
	public Future<?> emojiLoadTask;
	public int openCount = 0;
	/**
	 * Bit flags. loadEmojis works only at exactly 3 (bits 1 and 2 set, bit 4 clear). onAllComplete
	 * adds 4, making it 7.
	 */
	public int loadState;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		FragmentActivity hostActivity = getActivity();
		if (hostActivity instanceof QuizUpActivity) {
			this.activity = (QuizUpActivity) hostActivity;
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per fragment creation and may also start a clock sync.
		incrementOpenCount();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The binding, both view models and the two observers are set up here, so loadEmojis and
		// the progress methods rely on onCreateView having run first.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connecting, container, false);
		// Both models come from the activity, so EmojiPickerDialog, which asks the same provider,
		// gets these same instances.
		sessionViewModel = new ViewModelProvider(activity).get(QuizViewModel.class);
		quizViewModel = new ViewModelProvider(activity).get(AdsViewModel.class);

		final AdsViewModel viewModel = quizViewModel;

		LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
		// Both observers are tied to the view lifecycle, so they stop with onDestroyView and are
		// added again with each new view.
		MatchStateObserver observer = new MatchStateObserver(1, this);
		viewModel.userData.observe(lifecycleOwner, observer);
		viewModel.emojiCards.observe(getViewLifecycleOwner(), new QuizUiObserver(1, this));
		return binding.getRoot();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		StatusBarHelper.setStatusBarStyle(activity);
	}

	/**
	 * Synchronized so that checking emojiLoadTask and submitting a new task happen as one step.
	 * Without it, two callers could start two downloads.
	 */
	public final synchronized void loadEmojis() {
		// For example, with loadState 3 and a finished earlier task it proceeds. With loadState 7,
		// or with a task still running, it does nothing.
		if (loadState == 3 && (emojiLoadTask == null || emojiLoadTask.isCancelled() || emojiLoadTask.isDone())) {
			// emojiCards must already hold a value with non-null data here, since the stream reads
			// it without a check.
			File cacheDir = new File(CacheDirs.getExternalCacheDir(ProjApp.appContext), "quiz" + File.separator + "emoji");

			// The file names of every card's thumbnail, image and voice that are missing from the
			// emoji cache folder.
			final ArrayList<String> emojis = Arrays.stream(quizViewModel.emojiCards.getValue().data)
					.flatMap(card -> Stream.of(card.getThumbnail(), card.getImage(), card.getVoice()))
					.filter(Objects::nonNull)
					.map(UserInfo::getFileName)
					.filter(name -> !new File(cacheDir, name).exists())
					.collect(Collectors.toCollection(ArrayList::new));

			// With every file already cached it skips the download and goes straight to finishing
			// the bar.
			if (emojis.size() > 0) {
				binding.label.setText(2131886468);

				// A new single-thread executor is used per download. shutdown right after submit
				// still lets the queued task run to the end, after which the thread can stop.
				ExecutorService executorService = Executors.newSingleThreadExecutor();
				BatchDownloader batchDownloader = new BatchDownloader(emojis, cacheDir);
				// The listener is attached before submit, so the downloader has it from its first
				// callback.
				batchDownloader.listener = new ProgressListener(this, emojis);
				emojiLoadTask = executorService.submit(batchDownloader);
				executorService.shutdown();
			} else {
				animateProgress();
			}
		}
	}

	/** Hears the emoji download on the downloader's thread and moves the bar from 25 to 100. */
	public static final class ProgressListener implements BatchDownloader.Listener {
		public final EmojiLoadingFragment fragment;
		public final ArrayList<String> emojis;

		public ProgressListener(EmojiLoadingFragment fragment, ArrayList<String> emojis) {
			this.fragment = fragment;
			this.emojis = emojis;
		}

		@Override
		public final void onFileComplete(int index) {
			// The callbacks arrive on the download thread. Posting to the root view moves all view
			// work onto the main thread.
			fragment.binding.getRoot().post(new ProgressStepRunnable(this, index, emojis));
		}

		@Override
		public final void onProgress(int fileIndex, int percent) {
			fragment.binding.getRoot().post(new ProgressUpdateRunnable(this, fileIndex, percent, emojis));
		}

		@Override
		public final void onFailure(Exception exception) {
			// Any download failure shows the error's message and closes the whole activity, not
			// just this screen.
			fragment.binding.getRoot().post(() -> {
				ToastUtils.show(fragment.activity,
						ExceptionCategory.getMessage(exception));
				fragment.activity.finish();
			});
		}

		@Override
		public final void onAllComplete() {
			// The flag is set before the post, so while the bar animates loadState is already 7
			// and further loadEmojis calls return at once.
			fragment.loadState |= 4;
			fragment.binding.getRoot().post(() -> {
				fragment.animateProgress();
				fragment.binding.label.setText(2131886473);
			});
		}
	}

	/**
	 * Animates the bar from its current value to 100 at 10 ms per point after a 250 ms delay, then
	 * calls navigateNext. If the bar is already at 100 it navigates at once.
	 */
	public final void animateProgress() {
		binding.icon.setImageDrawable(null);
		binding.progressBar.setVisibility(View.VISIBLE);

		if (progressAnimator != null) {
			progressAnimator.cancel();
		}

		// For example, from 25 the run is 75 points over 750 ms. From 100 this branch is skipped.
		if (binding.progressBar.getProgress() < 100) {
			progressAnimator = ObjectAnimator.ofInt(binding.progressBar,
					"progress",
					binding.progressBar.getProgress(),
					100)
					.setDuration((100 - binding.progressBar.getProgress()) * 10L);
			progressAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public final void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					try {
						navigateNext();
					} catch (Exception e) {
					}
				}
			});
			progressAnimator.setStartDelay(250);
			progressAnimator.start();
		} else {
			try {
				navigateNext();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts the session only when userData holds data that reports itself ready. A null value or
	 * null data counts as not ready and shows the result screen with false.
	 */
	public final void navigateNext() {
		if (quizViewModel.userData.getValue() != null
				&& quizViewModel.userData.getValue().data != null
				&& quizViewModel.userData.getValue().data.isReady()) {
			sessionViewModel.start();
		} else {
			activity.showResultScreen(false);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// A bar already at 100 means loading finished earlier, so it moves on directly. Otherwise
		// the bar restarts from 0 and the data reloads with false.
		if (binding.progressBar.getProgress() == 100) {
			navigateNext();
		} else {
			binding.progressBar.setProgress(0);
			quizViewModel.load(false);
		}
	}

	/** Retry after a connection error: the bar starts again and everything reloads. */
	public final void load() {
		binding.progressBar.setProgress(0);
		quizViewModel.load(true);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (progressAnimator != null) {
			// Listeners are removed before cancel because cancel still calls onAnimationEnd, which
			// would otherwise run navigateNext after the view is gone.
			progressAnimator.removeAllListeners();
			progressAnimator.cancel();
		}
	}

	public final void incrementOpenCount() {
		openCount++;
		// A sync starts only when NtpClock has no time yet and the network is up. syncClient is
		// assigned before syncTime is called.
		if (ir.caldenix.quiz.app.NtpClock.currentMillis() == null
				&& NetworkChecker.isConnected()) {
			ir.caldenix.quiz.app.NtpClock.syncClient = new ReactionPredicate(6, this);
			ir.caldenix.quiz.app.NtpClock.syncTime();
		}
	}

	/**
	 * Acts only on an untouched bar at 0, animating it to 25 over 250 ms after a 250 ms delay. Any
	 * other value leaves the bar as it is. A later animateProgress carries on from wherever this
	 * animation left the bar.
	 */
	public final void startProgressIfEmpty() {
		if (binding.progressBar.getProgress() == 0) {
			binding.icon.setImageDrawable(null);
			binding.progressBar.setVisibility(View.VISIBLE);
			binding.label.setText(2131886473);

			if (progressAnimator != null) {
				progressAnimator.cancel();
			}

			progressAnimator = ObjectAnimator.ofInt(binding.progressBar, "progress", 0, 25).setDuration(250);
			progressAnimator.setStartDelay(250);
			progressAnimator.start();
		}
	}
}
