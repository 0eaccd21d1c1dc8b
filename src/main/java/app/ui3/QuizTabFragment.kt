package app.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.binding2.TabsToolbarBinding
import com.google.android.material.tabs.TabLayoutMediator
import ir.caldenix.quiz.R
import ir.caldenix.quiz.quizup.ui.LeaderboardFragment
import ir.caldenix.quiz.quizup.ui.RankingPeriod

/**
 * The leaderboards (fragment_quiz_leaderboards_pager): a tab per RankingPeriod, each a
 * LeaderboardFragment; the "leaderboard" argument picks the tab shown first.
 */
class QuizTabFragment : Fragment() {

    lateinit var binding: TabsToolbarBinding
    val tabs: Array<RankingPeriod> = RankingPeriod.values()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_quiz_leaderboards_pager, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener(ClickHandler(0, this))
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size

            override fun createFragment(position: Int): Fragment {
                val fragment = LeaderboardFragment()
                fragment.arguments = Bundle().apply { putSerializable("leaderboard", tabs[position]) }
                return fragment
            }
        }
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.text = tabs[position].getTitle(requireActivity())
        }.attach()
        binding.pager.registerOnPageChangeCallback(TabHintPageListener(this))
        val period = arguments?.getSerializable("leaderboard") as RankingPeriod?
        if (period != null) {
            binding.pager.setCurrentItem(tabs.indexOf(period), false)
        }
    }

    companion object {
        /** The ids of the periods whose hint is still to be shown once in this process. */
        @JvmStatic
        var HINT_FLAGS = RankingPeriod.MONTHLY.id or RankingPeriod.WEEKLY.id
    }
}
