/*
 * Builds a tabbed pager whose pages come from TabPagerAdapter, one page per RankingPeriod
 * constant, all for the id read from the caldenix_id argument. onCreate has to read the arguments
 * before onViewCreated uses quizId and leaderboard to build the adapter and pick the starting
 * page. TabLayoutMediator links the tabs to the pager, and a TabConfigurator sets up each tab. The
 * toolbar menu, the navigation click and the profile_load_complete fragment result are each handed
 * to a helper listener that holds this fragment.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.binding2.ToolbarTabsBinding;
import app.error.StatusBarHelper;
import tabs.TabConfigurator;
import com.google.android.material.tabs.TabLayoutMediator;
import app.ui3.ClickHandler;
import ir.caldenix.quiz.R;
import app.ui.listeners.MultiActionListener;
import app.ui.listeners.MultiCallback;

import java.util.Arrays;

/**
 * Profile screen with one tab per RankingPeriod. Every tab shows UserProfileFragment for the same
 * caldenix id.
 */
public class QuizPagerFragment extends Fragment {
    public String quizId;
    /**
     * The period whose tab is selected first; it is null when the argument is missing.
     */
    public RankingPeriod leaderboard;
    public ToolbarTabsBinding binding;
    public TabPagerAdapter pagerAdapter;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            quizId = arguments.getString("caldenix_id");
            leaderboard = (RankingPeriod) arguments.getSerializable("leaderboard");
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached, because the fragment manager adds the
        // returned root itself.
        binding = DataBindingUtil.inflate(getLayoutInflater(), 2131492965, null, false);
        binding.toolbar.inflateMenu(R.menu.menu_profile_screen);
        binding.toolbar.setOnMenuItemClickListener(new MultiActionListener(11, this));
        // Registered on the activity's fragment manager with this fragment as lifecycle owner.
        // Results are delivered only while this fragment is at least started, and the listener is
        // removed when the fragment is destroyed.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(
                "profile_load_complete", this, new MultiCallback(10, this));
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(@NonNull View view,
                                    @Nullable Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarStyle(requireActivity());
        pagerAdapter = new TabPagerAdapter(requireActivity(), quizId);
        // Keeps up to three pages on each side of the current one created, so neighbouring tabs
        // are not rebuilt when swiping.
        binding.pager.setOffscreenPageLimit(3);
        binding.pager.setAdapter(pagerAdapter);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                binding.tabs, binding.pager, new TabConfigurator(11, this));
        tabLayoutMediator.attach();
        // indexOf returns -1 when leaderboard is null or not in modes, and ViewPager2 clamps that
        // to the first page.
        binding.pager.setCurrentItem(Arrays.asList(pagerAdapter.modes).indexOf(leaderboard));
        binding.toolbar.setNavigationOnClickListener(new ClickHandler(7, this));
    }

    /**
     * Creates a new UserProfileFragment for each position, with the shared id and that position's
     * period in its arguments. The adapter keeps and restores the fragments it created.
     */
    public static final class TabPagerAdapter extends FragmentStateAdapter {
        /**
         * The order of values() fixes both the tab order and the index used to select the starting
         * tab.
         */
        public final RankingPeriod[] modes = RankingPeriod.values();
        public final String quizId;

        public TabPagerAdapter(FragmentActivity activity, String quizId) {
            super(activity);
            this.quizId = quizId;
        }

        @Override
        public final int getItemCount() {
            return modes.length;
        }

        @NonNull
        @Override
        public final Fragment createFragment(int position) {
            RankingPeriod period = modes[position];
            UserProfileFragment fragment = new UserProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("caldenix_id", quizId);
            bundle.putSerializable("leaderboard", period);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
