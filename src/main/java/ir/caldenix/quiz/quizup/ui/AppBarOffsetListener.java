/*
 * Fades the leaderboard's podium view and shifts its list as the app bar scrolls. The fade follows
 * how far the bar is collapsed.
 */
package ir.caldenix.quiz.quizup.ui;

import com.google.android.material.appbar.AppBarLayout;

import util.DimensionUtils;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
	public final LeaderboardFragment fragment;

	public AppBarOffsetListener(LeaderboardFragment leaderboardFragment) {
		this.fragment = leaderboardFragment;
	}

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		LeaderboardFragment leaderboardFragment = fragment;
		// Math.abs makes the sign of the offset irrelevant. With an offset of -50 and a total
		// scroll range of 200, abs is 1 - 0.25 = 0.75.
		float abs = 1.0f - Math.abs(((float) i) / ((float) appBarLayout.getTotalScrollRange()));
		leaderboardFragment.podiumView.setAlpha(abs);
		// The list is raised by up to 16dp. At abs 0.75 it is raised by 12dp, and at abs 0 it sits
		// at its normal place.
		leaderboardFragment.recyclerView
				.setTranslationY(-DimensionUtils.dpToPx(leaderboardFragment.getActivity(), 16.0f) * abs);
	}
}
