/*
 * TabLayoutMediator calls onConfigureTab once for each page it links to a tab, passing that page's
 * position. The kind picks which fragment target is cast to and where the title comes from. Any
 * other kind leaves the tab without a title.
 */
package tabs;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.ui.QuizPagerFragment;
import ir.caldenix.quiz.quizup.ui.UserProfileFragment;

/**
 * The titles of a pager's tabs, one class picked by kind. Kind 9: UserProfileFragment's tabs by
 * tab id (0 statistics, 1 match history); kind 11: QuizPagerFragment's tab per RankingPeriod.
 */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public TabConfigurator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        switch (kind) {
            case 9: {
                UserProfileFragment fragment = (UserProfileFragment) target;
                // The position indexes the adapter's tabIds array. Any id other than 0 gets the
                // history title, and a position past the end of the array throws.
                tab.setText(fragment.adapter.tabIds[position] == 0
                        ? R.string.profile_tab_statistics : R.string.profile_tab_history);
                break;
            }
            case 11: {
                QuizPagerFragment fragment = (QuizPagerFragment) target;
                // The title comes from the mode at that position and needs a Context;
                // requireContext() throws if the fragment is detached while its tabs are being
                // configured.
                tab.setText(fragment.pagerAdapter.modes[position].getTitle(fragment.requireContext()));
                break;
            }
            default:
                break;
        }
    }
}
