package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding2.ProgressItemBinding;
import common.ReactionPredicate;
import app.api.BatchDownloader;
import functions.ElementMapper;
import handlers.DelayedHandler;
import app.error.NetworkChecker;
import helpers.ScreenSetup;
import ir.caldenix.quiz.app.CacheDirs;
import ir.caldenix.quiz.app.ErrorMessages;
import ir.caldenix.quiz.app.ProjApp;
import iterators.FilterIterator;
import iterators.MapIterator;
import iterators.TransformIterator;
import app.features.FeatureMapper;
import quiz.model.Card;
import app.util.ViewUtilsCompat;
import streams.ItemStream;
import app.util.ToastUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Hosts only in QuizUpActivity: whatever W() returns is cast in H(), and any other host throws
 * IllegalStateException.
 */
public class EmojiLoadingFragment extends androidx.fragment.app.l_2 {
	public QuizUpActivity activity;
	public QuizViewModel sessionViewModel;
	public AdsViewModel quizViewModel;
	public ProgressItemBinding binding;

	public ObjectAnimator progressAnimator;
	public Future<?> emojiLoadTask;
	public int openCount = 0;
	public int loadState;

	@Override
	public final void H(Context context) {
		super.H(context);
		androidx.fragment.app.r_2 hostActivity = W();
		if (hostActivity instanceof QuizUpActivity) {
			this.activity = (QuizUpActivity) hostActivity;
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public final void I(Bundle savedInstanceState) {
		super.I(savedInstanceState);
		incrementOpenCount();
	}

	@Override
	public final View J(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The binding, both view models and the two observers are set up here, so loadEmojis and
		// the progress methods rely on J() having run first.
		binding = (ProgressItemBinding) androidx.databinding.e_2.a(inflater, 2131492950, container, null);
		sessionViewModel = new androidx.lifecycle.I_2(activity).a(QuizViewModel.class);
		quizViewModel = new androidx.lifecycle.I_2(activity).a(AdsViewModel.class);

		final AdsViewModel viewModel = quizViewModel;

		androidx.fragment.app.W_2 lifecycleOwner = y();
		MatchStateObserver observer = new MatchStateObserver(1, this);
		viewModel.matchState.e(lifecycleOwner, observer);
		viewModel.emojiCards.e(y(), new QuizUiObserver(1, this));
		return binding.d;
	}

	@Override
	public final void S(View view, Bundle savedInstanceState) {
		ScreenSetup.apply(activity);
	}

	/**
	 * Synchronized so two calls cannot both see no running task and each submit a download.
	 */
	public final synchronized void loadEmojis() {
		// Runs only when loadState is exactly 3 and no earlier task is still pending.
		// onAllComplete ORs in 4 (3 | 4 = 7), so later calls skip the download.
		if (loadState == 3 && (emojiLoadTask == null || emojiLoadTask.isCancelled() || emojiLoadTask.isDone())) {
			File cacheDir = new File(CacheDirs.getExternalCacheDir(ProjApp.instance), "quiz" + File.separator + "emoji");

			ItemStream cards = ItemStream.of((Card[]) quizViewModel.emojiCards.d().data);
			MapIterator mapped = new MapIterator<>(cards.iterator, new FeatureMapper(3));
			FilterIterator filtered = new FilterIterator<>(mapped, new ViewUtilsCompat());
			TransformIterator transformed = new TransformIterator<>(filtered, new ElementMapper(7));
			// Keeps only the cards that pass every mapper and filter, with the last filter checked
			// against the emoji cache folder.
			ItemStream pending = new ItemStream<>(new FilterIterator(transformed, new ReactionPredicate(7, cacheDir)));
			ArrayList emojis = new ArrayList<>();
			Iterator iterator = pending.iterator;
			while (iterator.hasNext()) {
				emojis.add(iterator.next());
			}

			// With nothing to download, the bar goes straight to its final animation.
			if (emojis.size() > 0) {
				binding.label.setText(2131886468);

				ExecutorService executorService = Executors.newSingleThreadExecutor();
				BatchDownloader batchDownloader = new BatchDownloader(emojis, cacheDir);
				batchDownloader.listener = new BatchDownloader.Listener() {
					@Override
					public final void onFileComplete(int index) {
						// Listener methods are called from the executor thread, so progress
						// updates are posted to the view to run on the UI thread.
						binding.d.post(new ProgressStepRunnable(this, index, emojis));
					}

					@Override
					public final void onProgress(int fileIndex, int percent) {
						binding.d.post(new ProgressUpdateRunnable(this, fileIndex, percent, emojis));
					}

					@Override
					public final void onFailure(Exception exception) {
						ToastUtils.show(activity,
								ErrorMessages.getMessage(exception));
						activity.finish();
					}

					@Override
					public final void onAllComplete() {
						// Setting bit 4 stops the loadState == 3 check from starting another
						// download.
						loadState |= 4;
						binding.d.post(new DelayedHandler(9, this));
						binding.label.setText(2131886473);
					}
				};
				emojiLoadTask = executorService.submit(batchDownloader);
			} else {
				animateProgress();
			}
		}
	}

	/**
	 * Finishes the bar to 100 and then calls navigateNext. If it is already at 100, it navigates
	 * at once.
	 */
	public final void animateProgress() {
		binding.icon.setImageDrawable(null);
		binding.progressBar.setVisibility(View.VISIBLE);

		// Only one animator may drive the bar, so any earlier one is stopped before a new one
		// starts.
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}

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
	 * Starts the session only when matchState holds data that isReady(). A missing value, missing
	 * data or a not-ready match shows the result screen with false.
	 */
	public final void navigateNext() {
		if (quizViewModel.matchState.d() != null
				&& quizViewModel.matchState.d().data != null
				&& quizViewModel.matchState.d().data.isReady()) {
			sessionViewModel.start();
		} else {
			activity.showResultScreen(false);
		}
	}

	@Override
	public final void O() {
		Q = true;
		// A bar already at 100 means loading finished, so it moves on. Otherwise it restarts from
		// 0 and reloads with load(false).
		if (binding.progressBar.getProgress() == 100) {
			navigateNext();
		} else {
			binding.progressBar.setProgress(0);
			quizViewModel.load(false);
		}
	}

	@Override
	public final void L() {
		Q = true;
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
	}

	public final void incrementOpenCount() {
		openCount++;
		// Syncs the clock only when NtpClock has no time yet and the network is up. The callback
		// is set before syncTime() so it is in place when the sync ends.
		if (ir.caldenix.quiz.app.NtpClock.currentMillis() == null
				&& NetworkChecker.isConnected()) {
			ir.caldenix.quiz.app.NtpClock.syncCallback = new ReactionPredicate(6, this);
			ir.caldenix.quiz.app.NtpClock.syncTime();
		}
	}

	/**
	 * Acts only on an untouched bar (progress 0). It plays 0 to 25 over 250 ms after a 250 ms
	 * delay, and animateProgress continues from there.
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
