/*
 * Profile screen built on LoadingFragment. createLoader requests the user's statistics for the
 * caldenix_id and RankingPeriod that onCreate reads from the arguments. bindData fills in the
 * header and tabs when the ProgressState arrives, and it also publishes the user as JSON under
 * profile_load_complete. It writes to the views that onViewCreated looks up. A one-tab ViewPager2
 * shows a ScoreFragment that receives the statistics.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.async.Result;
import app.error.StatusBarHelper;
import app.text.NumberFormats;
import app.ui.common.LoadingFragment;
import app.ui3.FragmentHostActivity;
import app.ui3.QuizTabFragment;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.quizup.data.ApiClient;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import app.ui.listeners.MultiActionListener;
import stats.ProgressState;
import tabs.TabConfigurator;

import java.util.Arrays;

public class UserProfileFragment extends LoadingFragment {

    public AvatarView avatarView;
    public TextView nameView;
    public TextView subtitleView;
    public TextView scoreView;
    public TextView rankView;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    /**
     * Read from the leaderboard argument. Its constant name is lowercased before it is sent, so a
     * constant ABC goes out as abc.
     */
    public RankingPeriod leaderboardType;
    public String caldenixId;

    @Override
    public final Result<ProgressState> createLoader() {
        ApiClient apiClient = ApiClient.getInstance();
        // Sends the profile id and the lowercased period name; the result type carries
        // ProgressState.
        return apiClient.getMatchByPair(
            caldenixId,
            leaderboardType.name().toLowerCase()
        );
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; without them the next line calls getString
        // on null and throws.
        Bundle bundle = getArguments();
        caldenixId = bundle.getString("caldenix_id");
        leaderboardType = (RankingPeriod) bundle.getSerializable("leaderboard");
    }

    @Override
    public final void onViewCreated(
        final View view,
        final Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarHelper.setStatusBarStyle(activity);

        AppBarLayout appBar = view.findViewById(R.id.app_bar);
        View statsHeader = view.findViewById(R.id.stats_header);
        // Fades the stats header as the app bar collapses.
        appBar.addOnOffsetChangedListener(new OffsetFadeListener(statsHeader));

        MaterialToolbar toolbar = view.findViewById(R.id.top_app_bar);
        toolbar.setNavigationOnClickListener(new MultiActionListener(5, this));

        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.profile_name);
        subtitleView = view.findViewById(R.id.profile_subtitle);
        scoreView = view.findViewById(R.id.profile_score);
        rankView = view.findViewById(R.id.profile_rank);
        // The rank opens the leaderboards (QuizTabFragment) at this tab's period.
        rankView.setOnClickListener(v -> {
            QuizTabFragment leaderboards = new QuizTabFragment();
            Bundle args = new Bundle();
            args.putSerializable("leaderboard", leaderboardType);
            leaderboards.setArguments(args);
            ((FragmentHostActivity) activity).replaceWithTransition(leaderboards, "QuizTabFragment", true);
        });
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tabs);
    }

    @Override
    public final void bindData(Object data) {
        ProgressState progress = (ProgressState) data;
        Bundle bundle = new Bundle();
        bundle.putString(
            "profile",
            AppGson.gson.toJson(progress.getUser())
        );
        // Posting on the parent fragment manager hands the loaded user's JSON to whatever listener
        // is registered there for this key.
        getParentFragmentManager().setFragmentResult("profile_load_complete", bundle);

        AvatarImageLoader.loadAvatarView(
            avatarView,
            progress.getUser().getAvatar(),
            progress.getUser().getGender()
        );
        String fullName = progress.getUser().getName();
        nameView.setText(fullName);
        String subtitle = progress.getUser().getSubtitle();
        subtitleView.setText(subtitle);
        double averageScore = progress.getStats().getAverage();
        // The average goes through the shared number formatter, while the rank is shown as a plain
        // integer string.
        scoreView.setText(NumberFormats.formatter.format(averageScore));
        rankView.setText(String.valueOf(progress.getStats().getRank()));

        // Every bindData call builds a new adapter and a new mediator over the same pager and
        // tabs.
        adapter = new TabsAdapter(this, progress);
        viewPager.setAdapter(adapter);
        // Selects the last tab; with the single id in tabIds, that is position 0.
        viewPager.setCurrentItem(adapter.tabIds.length - 1);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
            tabLayout,
            viewPager,
            new TabConfigurator(9, this)
        );
        tabLayoutMediator.attach();
    }

    public TabsAdapter adapter;

    /**
     * Gives each page a stable id taken from tabIds. FragmentStateAdapter restores pages by these
     * ids, so containsItem must accept exactly the ids that getItemId returns.
     */
    public static final class TabsAdapter extends FragmentStateAdapter {

        public final int[] tabIds = {
            0,
        };

        public final ProgressState profile;

        public TabsAdapter(
            final FragmentActivity host,
            final ProgressState profile
        ) {
            super(host);
            this.profile = profile;

        }

        public TabsAdapter(
            final Fragment host,
            final ProgressState profile
        ) {
            super(host);
            this.profile = profile;
        }

        @Override
        public final int getItemCount() {
            return tabIds.length;
        }

        @Override
        public final long getItemId(final int position) {
            return tabIds[position];
        }

        @Override
        public final boolean containsItem(final long itemId) {
            // The long id is narrowed to int before the membership test.
            int resourceId = (int) itemId;
            return Arrays.stream(tabIds).anyMatch(id -> resourceId == id);
        }

        @Override
        public final Fragment createFragment(final int position) {
            Fragment fragment = null;

            // tabIds holds only 0, so every page created is a ScoreFragment. The branch for 1 is
            // reached only if 1 is added to tabIds, and any other id returns null.
            switch (tabIds[position]) {
                case 0 -> {
                    fragment = new ScoreFragment();
                    Bundle bundle = new Bundle();
                    // The statistics are passed under data only when they are present; otherwise
                    // the ScoreFragment gets an empty bundle.
                    if (profile != null) {
                        bundle.putSerializable("data", profile);
                    }
                    fragment.setArguments(bundle);
                }
                case 1 -> fragment = new MatchHistoryFragment();
            }

            return fragment;
        }

    }

}
