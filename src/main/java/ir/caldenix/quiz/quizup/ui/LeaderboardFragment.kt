/*
 * Shows one ranking period's leaderboard: the first three entries go on a podium and the remaining
 * entries go in a RecyclerView, which may end with the player's own rank. The period comes from
 * the fragment arguments in onCreate, and createLoader requests the data from ApiClient with that
 * period's lowercased name. bindData receives the LeaderboardEntry, fills the podium views found
 * in onViewCreated and hands the same result to RankAdapter. RankAdapter maps list positions past
 * the podium back onto result.items, and appends a gap row and the own rank when that rank lies
 * below the entries returned.
 */
package ir.caldenix.quiz.quizup.ui

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.async.Result
import app.error.StatusBarHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import app.ui.common.DialogClickListener
import app.ui.common.LoadingFragment
import app.ui.common.MultiActionClickListener
import core.ActionClickListener
import core.ItemClickListener
import decoration.SpacingDecoration
import app.text.NumberFormats
import holder.ViewHolderFactory
import ir.caldenix.base.view.EmptyView
import ir.caldenix.quiz.R
import ir.caldenix.quiz.quizup.data.ApiClient
import ir.caldenix.quiz.quizup.ui.view.AvatarView
import stats.LeaderboardEntry
import util.DimensionUtils
import java.util.Locale

class LeaderboardFragment : LoadingFragment<LeaderboardEntry>() {

    lateinit var appBar: AppBarLayout
    lateinit var recyclerView: RecyclerView
    lateinit var podiumView: View
    lateinit var emptyView: EmptyView

    lateinit var firstAvatar: AvatarView
    lateinit var firstName: TextView
    lateinit var firstScore: TextView
    lateinit var secondAvatar: AvatarView
    lateinit var secondName: TextView
    lateinit var secondScore: TextView
    lateinit var thirdAvatar: AvatarView
    lateinit var thirdName: TextView
    lateinit var thirdScore: TextView

    lateinit var rankAdapter: RankAdapter
    /**
     * Period shown by this screen, read from the "leaderboard" argument; it stays null when the
     * argument is missing, and createLoader then fails on its !!.
     */
    var leaderboard: RankingPeriod? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leaderboard = arguments?.getSerializable("leaderboard") as RankingPeriod?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatusBarHelper.setStatusBarStyle(activity, false)

        // Every lookup uses !!, so a layout without one of these ids fails here with a
        // NullPointerException rather than later on first use.
        appBar = view.findViewById(R.id.app_bar)!!
        appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))
        podiumView = view.findViewById(R.id.podium_view)!!
        emptyView = view.findViewById(R.id.empty_view)!!
        firstAvatar = view.findViewById(R.id.avatar_first_view)!!
        secondAvatar = view.findViewById(R.id.avatar_second_view)!!
        thirdAvatar = view.findViewById(R.id.avatar_third_view)!!
        firstName = view.findViewById(R.id.name_first_text)!!
        secondName = view.findViewById(R.id.name_second_text)!!
        thirdName = view.findViewById(R.id.name_third_text)!!
        firstScore = view.findViewById(R.id.score_first_text)!!
        secondScore = view.findViewById(R.id.score_second_text)!!
        thirdScore = view.findViewById(R.id.score_third_text)!!
        recyclerView = view.findViewById(R.id.recycler_view)!!
        recyclerView.addItemDecoration(SpacingDecoration(0, 0, 0,
            activity.resources.getDimensionPixelSize(R.dimen.margin_huge)))
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        // The adapter starts with a null result, so it reports zero rows until bindData fills it.
        rankAdapter = RankAdapter()
        recyclerView.setAdapter(rankAdapter)
    }

    override fun bindData(result: LeaderboardEntry) {
        // The podium and the list are shown whenever there is at least one rank
        if (result.items.isEmpty()) {
            appBar.setVisibility(View.GONE)
            recyclerView.setVisibility(View.GONE)
            // The empty message size is set in raw pixels from the text_size_primary dimension,
            // using the whole-pixel value getDimensionPixelSize returns.
            emptyView.binding.evMessage.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.text_size_primary).toFloat()
            )
            emptyView.show(getString(R.string.empty_list), null, null, null)
            emptyView.setVisibility(View.VISIBLE)
        } else {
            // Both branches set the visibility of all three views, so whichever branch ran last
            // decides what shows.
            emptyView.setVisibility(View.GONE)
            appBar.setVisibility(View.VISIBLE)
            recyclerView.setVisibility(View.VISIBLE)
            // Reaching this branch means at least one entry. Each entry must be a
            // LeaderboardEntry.Item, or the cast throws.
            var u = result.items[0] as LeaderboardEntry.Item
            // Rank one: avatar image, tap listener, name, and a score widened to Double and
            // formatted through NumberFormats.formatter.
            AvatarImageLoader.loadAvatarView(
                firstAvatar,
                u.user.avatar,
                u.user.swatch
            )
            firstAvatar.setOnClickListener(
                DialogClickListener(
                    this,
                    2,
                    u
                )
            )
            firstName.text = u.user.name
            firstScore.text = NumberFormats.formatter
                .format(u.score.toDouble())
            // The second and third podium places are filled only when that many entries exist. For
            // example, with two entries the third avatar, name and score are set to GONE, and the
            // adapter lists no rows.
            if (result.items.size > 1) {
                u = result.items[1] as LeaderboardEntry.Item
                AvatarImageLoader.loadAvatarView(
                    secondAvatar,
                    u.user.avatar, u.user.swatch
                )
                secondAvatar.setOnClickListener(
                    MultiActionClickListener(
                        this,
                        2,
                        u
                    )
                )
                secondName.text = u.user.name
                secondScore.text = NumberFormats.formatter
                    .format(
                        u.score.toDouble()
                    )
            } else {
                secondAvatar.setVisibility(View.GONE)
                secondName.setVisibility(View.GONE)
                secondScore.setVisibility(View.GONE)
            }
            if (result.items.size > 2) {
                u = result.items[2] as LeaderboardEntry.Item
                AvatarImageLoader.loadAvatarView(
                    thirdAvatar, u.user.avatar,
                    u.user.swatch
                )
                thirdAvatar.setOnClickListener(
                    ActionClickListener(
                        this, 2, u
                    )
                )
                thirdName.text = u.user.name
                thirdScore.text = NumberFormats.formatter
                    .format(
                        u.score.toDouble()
                    )
            } else {
                thirdAvatar.setVisibility(View.GONE)
                thirdName.setVisibility(View.GONE)
                thirdScore.setVisibility(View.GONE)
            }
            // The adapter reads result directly, so notifyDataSetChanged makes it recount its rows
            // from the new items and myRank.
            rankAdapter.leaderboard = leaderboard
            rankAdapter.result = result
            rankAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_leaderboard
    }

    /** Opens the profile of [item]'s player at this leaderboard's period (the avatar and row taps). */
    fun openProfile(context: Context, item: LeaderboardEntry.Item) {
        ProfileActivity.start(context, item.user.caldenixId, leaderboard)
    }

    override fun createLoader(): Result<LeaderboardEntry> {
        // Needs leaderboard set by onCreate; the period's name is lowercased with the default
        // locale before it is sent.
        return ApiClient.getInstance().getUser(leaderboard!!.name.lowercase(Locale.getDefault()))
    }

    class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var leaderboard: RankingPeriod? = null
        var result: LeaderboardEntry? = null

        // The first three ranks are on the podium; the own rank may follow the list after a gap row
        override fun getItemCount(): Int {
            // With no result yet, or no entries, there are no rows at all.
            if (result == null || result!!.items.size == 0) {
                return 0
            }
            // Fewer than four entries all stand on the podium, so none is listed.
            val listed = Math.max(result!!.items.size - 3, 0)
            if (result!!.myRank == null) {
                return listed
            }
            // The own rank is compared with the last entry returned; when it lies below, one extra
            // row shows it, plus a gap row when ranks are skipped. E.g. ten entries (seven listed)
            // ending at rank 10 with myRank 25 add min(15, 2) = 2, for 9 rows. myRank 11 adds
            // min(1, 2) = 1, for 8 rows with the own rank right after rank 10. A myRank of 10 or
            // better adds nothing.
            val user = result!!.items[result!!.items.size - 1] as LeaderboardEntry.Item
            return if (result!!.myRank!!.rank > user.rank) Math.min(
                result!!.myRank!!.rank - user.rank, 2
            ) + listed else listed
        }

        override fun getItemViewType(position: Int): Int {
            // Type 1 is a rank row: every listed position (below items.size - 3) and the last
            // position, which is the own rank when one was appended. Anything else is type 0, the
            // gap row. With the 9 rows of the example above, positions 0 to 6 and 8 are type 1,
            // and position 7 is type 0.
            return if (position < result!!.items.size - 3 || position == itemCount - 1) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 0 rows use the item_achievement layout through ViewHolderFactory;
            // onBindViewHolder leaves them unbound.
            return if (viewType == 1) RankViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_leaderboard, parent, false)
            ) else ViewHolderFactory(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_achievement, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == 1) {
                // Listed positions are shifted three past the podium, so position 0 shows
                // items[3]. The only other type-1 position is the appended own rank, which is read
                // from myRank.
                val entry = if (position < result!!.items.size - 3) {
                    result!!.items[position + 3] as LeaderboardEntry.Item
                } else {
                    result!!.myRank!!
                }
                val viewHolder = holder as RankViewHolder
                // Highlighting compares with myRank by ==, which calls equals, so a listed entry
                // equal to myRank is drawn highlighted too, not only the appended row.
                val selfRank = entry == result!!.myRank
                val avatar = entry.user.avatar
                val swatch = entry.user.swatch
                AvatarImageLoader.loadImageView(
                    viewHolder.avatar,
                    avatar, swatch
                )
                val rank = entry.rank.toString()
                viewHolder.rankText.text = rank
                val name = entry.user.name
                viewHolder.nameText.text = name
                val score = NumberFormats.formatter
                    .format(
                        entry.score.toDouble()
                    )
                viewHolder.scoreText.text = score
                // Both tags are replaced on every bind, because holders are reused for other
                // positions.
                viewHolder.itemView.setTag(R.id.tag_entry, entry)
                viewHolder.itemView.setTag(R.id.tag_entry_pos, position)
                // Both branches set the card background and all three text colors, so a recycled
                // holder that last showed the own rank does not keep its primary-colored styling.
                if (selfRank) {
                    val color =
                        DimensionUtils.getThemeColor(
                            viewHolder.itemView.context,
                            R.attr.colorOnPrimary
                        )
                    (viewHolder.itemView as MaterialCardView).setCardBackgroundColor(
                        DimensionUtils.getThemeColor(viewHolder.itemView.context, R.attr.colorPrimary)
                    )
                    viewHolder.rankText.setTextColor(color)
                    viewHolder.nameText.setTextColor(color)
                    viewHolder.scoreText.setTextColor(color)
                } else {
                    val color =
                        DimensionUtils.getThemeColor(
                            viewHolder.itemView.context,
                            android.R.attr.textColorPrimary
                        )
                    (viewHolder.itemView as MaterialCardView).setCardBackgroundColor(
                        ContextCompat.getColor(
                            viewHolder.itemView.context,
                            R.color.card_cold_background_color
                        )
                    )
                    viewHolder.rankText.setTextColor(color)
                    viewHolder.nameText.setTextColor(color)
                    viewHolder.scoreText.setTextColor(color)
                }
            }
        }

        /**
         * Looks up the row's views once per holder and attaches its click listener at creation, so
         * rebinding only changes content.
         */
        inner class RankViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val avatar: ImageView
            val rankText: TextView
            val nameText: TextView
            val scoreText: TextView

            init {
                avatar = itemView.findViewById(R.id.avatar_image)!!
                rankText = itemView.findViewById(R.id.rank_text)!!
                nameText = itemView.findViewById(R.id.name_text)!!
                scoreText = itemView.findViewById(R.id.score_text)!!
                itemView.setOnClickListener(ItemClickListener(this, 2, view))
            }
        }
    }
}
