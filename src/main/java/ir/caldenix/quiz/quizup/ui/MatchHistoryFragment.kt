/*
 * Lists the user's past matches as a paged list of rows, each comparing the user with one
 * opponent. fetchPage pulls a page of Match objects from the ApiClient singleton, and createItem
 * wraps one match in a MatchHistoryItem. That item's view holder fills a row with names, avatars,
 * scores, a relative start time, and a colored Win, Draw or Defeat label with the point change.
 * createDecoration and createEmptyState supply the spacing between rows and the empty-list text.
 */
package ir.caldenix.quiz.quizup.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.async.Result
import decoration.SpacingDecoration
import quiz.user.Participant
import ir.caldenix.quiz.quizup.data.ApiClient
import items.BaseItem
import app.ui.bottomsheet.ActionClickListener
import quiz.model.Match
import app.ui.common.PagedListFragment
import listitems.EmptyStateItem
import org.ocpsoft.prettytime.PrettyTime
import ui.adapter.SectionAdapter
import ui.core.ListItem
import app.text.NumberFormats
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class MatchHistoryFragment : PagedListFragment<Match, MatchHistoryFragment.MatchHistoryItem>() {

    override fun getLayoutId() = 2131493062

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // recyclerView is used only after super.onViewCreated has run, so the base class has
        // finished its own setup before the list background is colored.
        recyclerView.setBackgroundColor(ContextCompat.getColor(view.context, 2131035125))
    }

    override fun fetchPage(page: Int, size: Int): Result<List<Match>> {
        // The page number and size go to the client unchanged, and its Result is returned as is,
        // whether it succeeded or failed.
        return ApiClient.getInstance().getQuizzesPage(page, size)
    }

    final override fun createItem(o: Any?): MatchHistoryItem {
        // The cast throws for any non-null object that is not a Match, while null passes through.
        // bindView later asserts that match is non-null, so a real Match must arrive here.
        val match = o as Match?

        val item = MatchHistoryItem()

        item.match = match

        return item
    }

    final override fun createDecoration(): RecyclerView.ItemDecoration {
        val context = activity

        // All four sides read the same dimension resource, so every item gets equal spacing on
        // each side.
        val left = context
            .resources
            .getDimensionPixelSize(2131100486)

        val top = context
            .resources
            .getDimensionPixelSize(2131100486)

        val right = context
            .resources
            .getDimensionPixelSize(2131100486)

        val bottom = context
            .resources
            .getDimensionPixelSize(2131100486)

        return SpacingDecoration(left, top, right, bottom)
    }

    final override fun createEmptyState(): EmptyStateItem {
        return EmptyStateItem(getString(2131886485))
    }

    open class MatchHistoryItem : BaseItem() {

        @JvmField
        var match: Match? = null

        override fun getLayoutRes(): Int {
            return 2131492975
        }

        override fun getType(): Int {
            return 2131296633
        }

        override fun getViewHolder(view: View): RecyclerView.ViewHolder {
            return MatchHistoryViewHolder(view)
        }

        class MatchHistoryViewHolder(view: View) : SectionAdapter.ViewHolder(view) {

            /**
             * Each lookup is asserted non-null, so a row layout missing any of these ids fails
             * when the holder is created, not when it is bound.
             */
            val dateText = view.findViewById<TextView>(2131297195)!!
            val resultText = view.findViewById<TextView>(2131297190)!!
            val ownAvatar = view.findViewById<ImageView>(2131296745)!!
            val opponentAvatar = view.findViewById<ImageView>(2131296723)!!
            val ownName = view.findViewById<TextView>(2131297204)!!
            val opponentName = view.findViewById<TextView>(2131297155)!!
            val scoreChange = view.findViewById<TextView>(2131297201)!!
            val opponentScore = view.findViewById<TextView>(2131297157)!!
            val ownScore = view.findViewById<TextView>(2131297203)!!

            /**
             * Colors are resolved once per holder and reused on every bind.
             */
            val winColor: Int = ContextCompat.getColor(view.context, 2131035154)
            val defeatColor: Int = ContextCompat.getColor(view.context, 2131035141)
            val drawColor: Int = ContextCompat.getColor(view.context, 2131035243)

            init {
                // The listener is attached once per holder together with the row view, so it is
                // not reset when the holder is rebound to another match.
                opponentAvatar.setOnClickListener(ActionClickListener(5, view))
            }

            override fun bindView(item: ListItem<*>) {
                val matchHistoryItem = item as MatchHistoryItem

                // Tagging the row with its item lets code that holds only the row view find the
                // match currently bound to it.
                itemView.setTag(2131297080, matchHistoryItem)

                val builder = StringBuilder()

                val match = matchHistoryItem.match!!

                val me = match.me
                val opponent = match.opponent

                val ownScore: Int
                val bnScore: Int


                ownScore = me.score
                bnScore = opponent.score

                ownName.text = me.displayName

                opponentName.text = opponent.displayName

                val avatarItem: Participant? = match.me

                if (avatarItem != null)
                    AvatarImageLoader.loadImageView(this.ownAvatar, avatarItem.avatar, avatarItem.gender)

                AvatarImageLoader.loadImageView(
                    opponentAvatar,
                    opponent.avatar,
                    opponent.gender
                )

                val context = itemView.context

                val date: Date? = match.startTime
                val formattedDate: String
                if (date == null) {
                    formattedDate = ""
                } else {
                    var calendar = Calendar.getInstance()
                    val dateCalendar = Calendar.getInstance()
                    dateCalendar.time = date
                    // a date in the future is shown relative to now
                    if (!dateCalendar.after(calendar)) {
                        // For a past start time the start itself is formatted: three hours ago
                        // gives a phrase for three hours ago. A future start leaves calendar at
                        // the current time.
                        calendar = dateCalendar
                    }

                    // API 24 and up read the first entry of the configuration's locale list; older
                    // versions use the single locale field.
                    var locale: Locale? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        context.resources.configuration.locales.get(0)
                    } else {
                        context.resources.configuration.locale
                    }

                    // The formatter starts with the default locale, which the setLocale call below
                    // replaces with the configuration's locale when one was found.
                    val formatter = PrettyTime(Locale.getDefault())
                    if (locale == null) {
                        locale = Locale.getDefault()
                    }
                    // setLocale hands the locale to every time unit and format, and the units are
                    // rebuilt for it on the next format.
                    formatter.setLocale(locale)

                    formattedDate = NumberFormats.reshapeDigits(formatter.format(calendar.time))
                }

                dateText.text = formattedDate

                this.ownScore.text = ownScore.toString()
                opponentScore.text = bnScore.toString()

                // The score change depends on the branch. A draw always shows 0. A win shows
                // newPoint minus oldNewPoint with a plus sign: 120 and 100 give +20, and no change
                // gives +0. A defeat shows the drop: 100 to 90 gives -10, and no change gives 0.
                if (ownScore == bnScore) {
                    resultText.text = "Draw"

                    builder.append(0)

                    resultText.setTextColor(drawColor)
                } else if (ownScore > bnScore) {
                    builder.append("+").append(me.newPoint - me.oldNewPoint)

                    resultText.text = "Win"

                    resultText.setTextColor(winColor)
                } else {
                    if (me.oldNewPoint - me.newPoint == 0) {
                        builder.append(0)
                    } else {
                        builder.append("-").append(Math.abs(me.oldNewPoint - me.newPoint))
                    }
                    resultText.setTextColor(defeatColor)

                    resultText.text = "Defeat"
                }


                scoreChange.text = builder.toString()
            }

            /**
             * Only text is cleared here; the result color, avatars and row tag stay until the next
             * bindView, which sets them again.
             */
            override fun unbindView(item: ListItem<*>) {
                ownName.text = null
                scoreChange.text = null
                ownScore.text = null
                opponentName.text = null
                ownName.text = null
                resultText.text = null

                opponentScore.text = null
                dateText.text = null
            }

        }
    }

}
