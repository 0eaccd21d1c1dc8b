/*
 * Reacts to LiveData changes for three screens, with kind, fixed in the constructor, choosing the
 * behaviour. Kind 0 takes a Round for a MatchFragment, setting the round title and filling avatar
 * slots. Kind 1 takes a Resource for an EmojiLoadingFragment, tracking a loading bit and handling
 * failures. Any other kind takes a Match for a QuizUpHomeFragment and draws the end-of-match
 * screen. Each branch casts the stored fragment to its own type, so the fragment must match the
 * kind or onChanged throws ClassCastException; a null value does nothing in any branch.
 */
package ir.caldenix.quiz.quizup.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.auth.UserAccountManager
import app.util.ToastUtils
import ir.caldenix.quiz.app.ExceptionCategory
import quiz.model.Match
import quiz.model.Round
import app.error.NetworkChecker
import resource.Resource
import resource.ResourceStatus
import stats.User
import app.text.NumberFormats
import posting.DelayedHandler
import quiz.span.IconSpan
import util.DimensionUtils

class MatchStateObserver(val kind: Int, val fragment: Fragment) : Observer<Any?> {

    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val fragment = fragment as MatchFragment
                val round = o as Round?
                round?.apply {
                    // The round index is formatted into a string resource, and its digits are
                    // reshaped before display.
                    fragment.binding.roundTitle.text = NumberFormats.reshapeDigits(
                        fragment
                            .resources
                            .getString(2131886436, currentIndex)
                    )
                    val rounds = rounds
                    val avatarSlots = fragment.avatarSlots
                    // Slots are filled only while the first slot has no avatar and the round list
                    // exists; once the first slot is filled, later updates leave the slots alone.
                    if (avatarSlots[0].avatar == null && rounds != null) {
                        // The loop counts on a local copy of the fragment's slotIndex, which is
                        // not written back. With slotIndex 1, four slots and entries user, a, b,
                        // c, d: the user is skipped, a, b and c fill slots 1 to 3, and d stops the
                        // loop.
                        var slotIndex = fragment.slotIndex
                        val userInfo = UserAccountManager.holder.getInstance().getProfile()

                        // fill the free slots, skipping the signed-in user
                        for (resource in rounds) {
                            if (slotIndex < avatarSlots.size) {
                                // With no stored profile nothing is skipped; otherwise the entry
                                // whose label equals the profile username is left out.
                                if (userInfo != null && resource.label == userInfo.username)
                                    continue
                                avatarSlots[slotIndex++].avatar = resource
                            } else
                                break
                        }
                    }
                }

            }
            1 -> {
                val fragment = fragment as EmojiLoadingFragment
                val resource = o as Resource<*>?

                resource?.apply {
                    when (status) {
                        ResourceStatus.LOADING -> {
                            // Bit 0 of loadState marks a finished load. LOADING clears it and
                            // SUCCESS sets it, leaving other bits alone: 3 becomes 2 on loading,
                            // and 2 becomes 3 on success.
                            fragment.loadState = fragment.loadState and (1 shl 0).inv()

                            fragment.startProgressIfEmpty()
                        }
                        ResourceStatus.SUCCESS -> {
                            fragment.loadState = fragment.loadState or (1 shl 0)

                            fragment.loadEmojis()
                        }
                        // Connection errors open a dialog whose message depends on whether the
                        // device is online, and whose action calls fragment.load() to retry. Every
                        // other category is logged and shown as a toast with the same message.
                        ResourceStatus.FAILURE -> when (ExceptionCategory.from(error)) {
                            ExceptionCategory.CONNECTION_ERROR -> {

                                val text = if (NetworkChecker.isConnected())
                                    fragment.getString(2131886338)
                                else
                                    fragment.getString(2131886348)

                                fragment.activity.showErrorDialog(
                                    text, fragment.getString(2131886521)
                                ) {
                                    fragment.load()
                                }
                            }
                            else -> {

                                ToastUtils.log("ConnectingFragment", "api call failed: "
                                        + ExceptionCategory.getMessage(error))

                                ToastUtils.show(
                                    fragment.activity,
                                    ExceptionCategory.getMessage(error)
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                val fragment = fragment as QuizUpHomeFragment
                val value = o as Match?

                value?.apply {

                    // Only the end and dead phases redraw the result screen; the finished check at
                    // the end of this block runs for any phase.
                    if (state == Match.MatchPhase.MATCH_END || state == Match.MatchPhase.MATCH_DEAD) {
                        var binding = fragment.binding
                        val adsViewModel = fragment.adsViewModel

                        val responseLiveData = adsViewModel.userData
                        val user = responseLiveData.value?.data

                        // A fresh LOADING resource carries the current user data, so observers of
                        // userData see loading without losing the last user; after that, the
                        // DelayedHandler is queued on the view model's executor.
                        val resource = Resource<User>()
                        resource.status = ResourceStatus.LOADING
                        resource.data = user

                        responseLiveData.value = resource

                        val handler = DelayedHandler(2, adsViewModel)

                        var executorService = adsViewModel.executor

                        executorService.submit(handler)

                        AvatarImageLoader.loadPlayerAvatar(binding.avatar, me)
                        AvatarImageLoader.loadPlayerAvatar(
                            binding.friendAvatar,
                            opponent
                        )

                        val whiteColor = DimensionUtils.getThemeColor(fragment.activity, 2130903336)
                        val loseColor = ContextCompat.getColor(fragment.activity, 2131035173)
                        val winColor = ContextCompat.getColor(fragment.activity, 2131035179)

                        // winScore picks the layout below: positive for a win, zero for a draw,
                        // negative for a loss. newScore is the point change: 150 after 130 gives
                        // 20.
                        val winScore = me.score - opponent.score
                        val newScore = me.newPoint - me.oldNewPoint

                        // The own name goes to subtitleView and the opponent's to scoreView. The
                        // own score goes to levelBadge and the opponent's to coinBadge, and the
                        // branches below color them by that pairing.
                        binding.subtitleView.text = me.displayName
                        binding.scoreView.text = opponent.displayName

                        binding.levelBadge.text = me.score.toString()
                        binding.coinBadge.text = opponent.score.toString()


                        val activity = fragment.activity

                        // Every size below is a fraction of this screen width in pixels.
                        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                        val display = windowManager.defaultDisplay

                        val size = Point()

                        display.getSize(size)

                        val screenWidth = size.x

                        // The winner's ring stacks three ovals: a full fill, a second fill inset
                        // on all sides, and a transparent oval with a 3 dp stroke inset further.
                        // The stroke takes one color for a win and another otherwise.
                        val oval1 = GradientDrawable()
                        oval1.shape = GradientDrawable.OVAL
                        oval1.setColor(ContextCompat.getColor(activity, 2131035180))

                        val oval2 = GradientDrawable()
                        oval2.shape = GradientDrawable.OVAL
                        oval2.setColor(ContextCompat.getColor(activity, 2131035181))

                        val oval3 = GradientDrawable()
                        oval3.shape = GradientDrawable.OVAL
                        oval3.setStroke(
                            DimensionUtils.dpToPx(activity, 3f),
                            ContextCompat.getColor(
                                activity, if (winScore > 0)
                                    2131035183
                                else
                                    2131035177
                            )
                        )
                        oval3.setColor(Color.TRANSPARENT)

                        val result = LayerDrawable(arrayOf<Drawable>(oval1, oval2, oval3))
                        // Worked for a screen 1080 px wide at density 3: inset is 75, padding is
                        // 150, and the stroke layer sits 150 minus 30, so 120 px in from each
                        // edge. The avatar content is padded 150 px inside the ring.
                        val inset = (screenWidth * .07f).toInt()
                        result.setLayerInset(1, inset, inset, inset, inset)
                        val padding = inset shl 1
                        val strokeInset = padding - DimensionUtils.dpToPx(activity, 10f)
                        result.setLayerInset(2, strokeInset, strokeInset, strokeInset, strokeInset)

                        // The non-breaking space carries the icon span, so the icon draws before
                        // the text. The sign and the absolute change follow: -15 becomes the icon
                        // plus " - 15", and 0 becomes the icon plus " 0".
                        val sb = SpannableStringBuilder("\u00a0")
                        val span = IconSpan(activity)
                        sb.setSpan(span, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sb.append(if (newScore == 0) " " else if (newScore > 0) " + " else " - ").append(
                            Math.abs(
                                newScore
                            ).toString()
                        )

                        binding.gemBadge.text = sb

                        if (winScore == 0) {
                            // On a draw neither avatar gets the ring: both take 30% of the width,
                            // the same background, and white text.
                            val avatarSize = (screenWidth * .3f).toInt()

                            binding.avatar.layoutParams.width = avatarSize
                            binding.friendAvatar.layoutParams.width = avatarSize

                            binding.avatar.setBackgroundResource(2131165543)
                            binding.friendAvatar.setBackgroundResource(2131165543)

                            binding.titleView.text = fragment.resources.getString(2131886508)
                            binding.titleView.setTextColor(whiteColor)

                            binding.levelBadge.setTextColor(whiteColor)

                            binding.coinBadge.setTextColor(whiteColor)

                            activity.playVoice(VoiceClip.BACKGROUND_DRAW)
                        } else if (winScore > 0) {

                            // On a win the own avatar wears the ring at 60% of the width, and the
                            // opponent's shrinks to 25%. The negative bottom margin pulls the own
                            // name up into the ring by the layer inset, and bringToFront draws
                            // avatar and name over their siblings.
                            binding.pinView.pins.addAll(fragment.pinViews.toList())

                            binding.avatar.background = result
                            binding.avatar.setPadding(padding, padding, padding, padding)
                            binding.avatar.layoutParams.width = (screenWidth * .6f).toInt()

                            binding.avatar.bringToFront()
                            binding.subtitleView.bringToFront()

                            binding.friendAvatar.setBackgroundResource(2131165543)

                            binding.friendAvatar.layoutParams.width = (screenWidth * .25f).toInt()

                            val profile = binding.subtitleView.layoutParams as ConstraintLayout.LayoutParams

                            profile.setMargins(0, 0, 0, -inset)

                            binding.titleView.text = fragment.resources.getString(2131886509)
                            binding.titleView.setTextColor(winColor)

                            binding.levelBadge.setTextColor(winColor)

                            binding.coinBadge.setTextColor(whiteColor)

                            activity.playVoice(VoiceClip.BACKGROUND_WIN)
                        } else {
                            // A loss mirrors the win layout, with the opponent's avatar ringed and
                            // the opponent's name raised.
                            binding.avatar.layoutParams.width = (screenWidth * .25f).toInt()

                            binding.avatar.setBackgroundResource(2131165544)

                            binding.friendAvatar.background = result
                            binding.friendAvatar.setPadding(padding, padding, padding, padding)

                            binding.friendAvatar.layoutParams.width = (screenWidth * .6f).toInt()

                            val opponent = binding.scoreView.layoutParams as ConstraintLayout.LayoutParams

                            opponent.setMargins(0, 0, 0, -inset)

                            binding.friendAvatar.bringToFront()
                            binding.scoreView.bringToFront()

                            binding.titleView.text = fragment.resources.getString(2131886507)
                            binding.titleView.setTextColor(loseColor)

                            binding.levelBadge.setTextColor(loseColor)

                            binding.coinBadge.setTextColor(whiteColor)

                            activity.playVoice(VoiceClip.BACKGROUND_LOSE)
                        }

                        // The action button shows only for a normal end whose request was not
                        // rejected. INVISIBLE rather than GONE keeps its space in the layout.
                        binding
                            .actionButton.visibility =
                            if (state == Match.MatchPhase.MATCH_END && playerState.requestStatus != Match.RequestStatus.REJECTED)
                                View.VISIBLE
                            else
                                View.INVISIBLE

                    }

                    // The waiting view is hidden whenever the match is finished, whatever its
                    // phase.
                    if (finished)
                        fragment.binding.waitingView.visibility = View.GONE

                }
            }
        }
    }
}
