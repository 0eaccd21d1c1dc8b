/*
 * Paged match list for QuizUpActivity, with an app bar showing the player's score. Loading page 1
 * first calls ApiClient.getMatch and hands its result to the main thread through a
 * DeferredRunnable. After that the page itself comes from the parent's fetchPage. The app bar is
 * hidden when page 1 starts and made visible by setUserStats when it gets data.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ClickHandler;
import app.error.StatusBarHelper;
import app.text.NumberFormats;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.data.ApiClient;
import quiz.model.Match;
import app.ui.listeners.DeferredRunnable;
import stats.StatsResponse;
import app.async.Result;

import java.util.List;

public class QuizListFragment extends QuizItemBinder {
	/**
	 * Tied to the main looper, so work that fetchPage posts runs on the main thread whatever
	 * thread fetchPage is on.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public QuizUpActivity activity;
	/**
	 * Kept across view recreation; onViewCreated applies it again to the new view.
	 */
	public StatsResponse.ProgressData userStats;
	public AppBarLayout appBar;
	public TextView scoreText;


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
		// Set once per fragment instance, after super.onCreate has run.
		this.adapter.onClickListener = new QuizItemClickHandler(this);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		StatusBarHelper.setStatusBarStyle(activity);
		appBar = view.findViewById(R.id.top_nav_view);
		scoreText = view.findViewById(R.id.item_score);
		appBar.setVisibility(userStats != null ? View.VISIBLE : View.INVISIBLE);
		MaterialToolbar  toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new ClickHandler(6, this));
		// setUserStats needs appBar and scoreText, which is why it is called only after both are
		// found above.
		if (userStats != null) setUserStats(userStats);
	}

	@Override
	public final int getLayoutId() {
		return 2131492953;
	}

	@Override
	public final Result<List<Match>> fetchPage(int pageNo, int pageSize) {
		if (pageNo == 1) {
			Result progressResult = ApiClient.getInstance().getMatch(null);
			if (!progressResult.success) return Result.copyFailure(progressResult);

			mainHandler.post(new DeferredRunnable(this, 4, progressResult));
			try {
				// This blocks the loading thread for 500 ms. On interruption the interrupt flag is
				// set again, so it is not lost, and loading carries on.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		return super.fetchPage(pageNo, pageSize);
	}

	@Override
	public final void onPageStarted(int pageNo) {
		if (pageNo == 1) {
			appBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Must run after onViewCreated, since it uses the views found there. For example, a score of
	 * 1234 becomes "1234" before reshapeDigits. With null the text shows 0 and the app bar
	 * visibility is left unchanged.
	 */
	public final void setUserStats(StatsResponse.ProgressData data) {
		this.userStats = data;
		if (userStats != null) {
			appBar.setVisibility(View.VISIBLE);
			scoreText.setText(NumberFormats.reshapeDigits(String.valueOf(data.getScore())));
		} else {
			scoreText.setText(NumberFormats.reshapeDigits(String.valueOf(0)));
		}
	}
}
