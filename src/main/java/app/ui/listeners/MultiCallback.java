package app.ui.listeners;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.common.PagedListFragment;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.quizup.ui.QuizPagerFragment;
import stats.ProgressState;

/**
 * The app's refresh and fragment-result callbacks, one class picked by kind. Kind 4: a
 * PagedListFragment reloads from page 1 on pull to refresh. Kind 10: QuizPagerFragment gets the
 * "profile_load_complete" result (the player as JSON under "profile") and shows the player's name
 * as its toolbar title.
 */
public final class MultiCallback implements SwipeRefreshLayout.OnRefreshListener, FragmentResultListener {
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        if (kind == 4) {
            ((PagedListFragment) target).loadPage(1);
        }
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (kind == 10) {
            ProgressState.Player player = AppGson.gson.fromJson(result.getString("profile"), ProgressState.Player.class);
            if (player != null) {
                ((QuizPagerFragment) target).binding.toolbar.setTitle(player.getName());
            }
        }
    }
}
