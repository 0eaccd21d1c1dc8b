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
import androidx.fragment.app.l_2
import androidx.lifecycle.Observer
import app.auth.UserAccountManager
import compat.ColorResolver
import entity.User
import app.util.ToastUtils
import ir.caldenix.quiz.app.ExceptionCategory
import quiz.model.Match
import quiz.model.Round
import app.error.NetworkChecker
import span.IconSpan
import state.Resource
import state.ResourceStatus
import tasks.DelayedHandler
import utils.DigitUtils
import utils.UiUtils

/**
 * Dispatches on kind. 0 expects a MatchFragment and a Round, 1 expects an EmojiLoadingFragment and
 * a Resource, and any other value expects a QuizUpHomeFragment and a Match. A mismatched pair
 * fails the casts, and a null value is ignored in every branch.
 */
class MatchStateObserver(val kind: Int, val fragment: l_2) : Observer<Any?> {

    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val fragment = fragment as MatchFragment
                val round = o as Round?
                round?.apply {
                    fragment.binding.roundTitle.text = DigitUtils.reshapeDigits(
                        fragment
                            .v()
                            .getString(2131886436, currentIndex)
                    )
                    val rounds = rounds
                    val avatarSlots = fragment.avatarSlots
                    // An avatar in the first slot marks the slots as already filled, so later
                    // rounds leave them alone. Filling starts at the fragment's slotIndex and
                    // stops when the slots run out.
                    if (avatarSlots[0].avatar == null && rounds != null) {
                        var slotIndex = fragment.slotIndex
                        val userInfo = UserAccountManager.get().profile.userInfo

                        // fill the free slots, skipping the signed-in user
                        for (resource in rounds) {
                            if (slotIndex < avatarSlots.size) {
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
                            // Only bit 0 of loadState tracks this load. It is cleared while
                            // loading and set on success, and the other bits are kept.
                            fragment.loadState = fragment.loadState and (1 shl 0).inv()

                            fragment.startProgressIfEmpty()
                        }
                        ResourceStatus.SUCCESS -> {
                            fragment.loadState = fragment.loadState or (1 shl 0)

                            fragment.loadEmojis()
                        }
                        ResourceStatus.FAILURE -> when (ExceptionCategory.from(error)) {
                            ExceptionCategory.CONNECTION_ERROR -> {

                                // The message depends on whether the device is connected. Its
                                // action dismisses the dialog and calls load again.
                                val text = if (NetworkChecker.isConnected())
                                    fragment.x(2131886338)
                                else
                                    fragment.x(2131886348)

                                fragment.activity.showMessage(
                                    text, fragment.x(2131886521)
                                ) { source, e ->
                                    source.dismiss()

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

                    // The result screen is built only for ended or dead matches.
                    if (state == Match.MatchPhase.MATCH_END || state == Match.MatchPhase.MATCH_DEAD) {
                        var binding = fragment.binding
                        val adsViewModel = fragment.adsViewModel

                        val responseLiveData = adsViewModel.userData
                        val user = responseLiveData.d()?.value

                        // Republishes the user data as LOADING but keeps the last known user as
                        // its value, so observers still have a user during that state.
                        val resource = Resource<User>()
                        resource.status = ResourceStatus.LOADING
                        resource.value = user

                        responseLiveData.k(resource)

                        // The task is submitted to the view model's executor, not run on this
                        // thread.
                        val handler = DelayedHandler(2, adsViewModel)

                        var executorService = adsViewModel.executor

                        executorService.submit(handler)

                        AvatarImageLoader.loadPlayerAvatar(binding.ownAvatar, me)
                        AvatarImageLoader.loadPlayerAvatar(
                            binding.opponentAvatar,
                            opponent
                        )

                        val whiteColor = UiUtils.resolveColor(fragment.activity, 2130903336)
                        val loseColor = ColorResolver.getColor(fragment.activity, 2131035173)
                        val winColor = ColorResolver.getColor(fragment.activity, 2131035179)

                        // The sign of winScore picks the layout: zero is a draw, positive a win,
                        // negative a loss. newScore is the point change, e.g. newPoint 120 and
                        // oldNewPoint 100 give 20.
                        val winScore = me.score - opponent.score
                        val newScore = me.newPoint - me.oldNewPoint

                        binding.ownName.text = me.displayName
                        binding.opponentName.text = opponent.displayName

                        binding.ownScore.text = me.score.toString()
                        binding.opponentScore.text = opponent.score.toString()


                        val activity = fragment.activity

                        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                        val display = windowManager.defaultDisplay

                        val size = Point()

                        display.getSize(size)

                        // The widths and insets below are fractions of this pixel width.
                        val screenWidth = size.x

                        val oval1 = GradientDrawable()
                        oval1.shape = GradientDrawable.OVAL
                        oval1.setColor(ColorResolver.getColor(activity, 2131035180))

                        val oval2 = GradientDrawable()
                        oval2.shape = GradientDrawable.OVAL
                        oval2.setColor(ColorResolver.getColor(activity, 2131035181))

                        val oval3 = GradientDrawable()
                        oval3.shape = GradientDrawable.OVAL
                        oval3.setStroke(
                            UiUtils.dpToPx(activity, 3f),
                            ColorResolver.getColor(
                                activity, if (winScore > 0)
                                    2131035183
                                else
                                    2131035177
                            )
                        )
                        oval3.setColor(Color.TRANSPARENT)

                        // Three stacked ovals: layer 0 fills the bounds, layer 1 is inset by 7% of
                        // the width, and layer 2 is the ring. At 1080 px the inset is 75 and the
                        // padding 150, so the avatar image sits 150 px in and the ring sits 10dp
                        // outside it. On a loss the ring takes the non-win colour, and a draw
                        // never uses this drawable.
                        val result = LayerDrawable(arrayOf<Drawable>(oval1, oval2, oval3))
                        val inset = (screenWidth * .07f).toInt()
                        result.setLayerInset(1, inset, inset, inset, inset)
                        val padding = inset shl 1
                        val strokeInset = padding - UiUtils.dpToPx(activity, 10f)
                        result.setLayerInset(2, strokeInset, strokeInset, strokeInset, strokeInset)

                        // The non-breaking space is the one character the IconSpan covers.
                        // EXCLUSIVE_EXCLUSIVE keeps the appended text out of the span. E.g.
                        // newScore -15 gives the icon then " - 15", and 0 gives the icon then "
                        // 0".
                        val sb = SpannableStringBuilder("\u00a0")
                        val span = IconSpan(activity)
                        sb.setSpan(span, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sb.append(if (newScore == 0) " " else if (newScore > 0) " + " else " - ").append(
                            Math.abs(
                                newScore
                            ).toString()
                        )

                        binding.scoreChange.text = sb

                        if (winScore == 0) {
                            // Both avatars get 30% of the width, e.g. 324 px at 1080.
                            val avatarSize = (screenWidth * .3f).toInt()

                            binding.ownAvatar.layoutParams.width = avatarSize
                            binding.opponentAvatar.layoutParams.width = avatarSize

                            binding.ownAvatar.setBackgroundResource(2131165543)
                            binding.opponentAvatar.setBackgroundResource(2131165543)

                            binding.resultTitle.text = fragment.v().getString(2131886508)
                            binding.resultTitle.setTextColor(whiteColor)

                            binding.ownScore.setTextColor(whiteColor)

                            binding.opponentScore.setTextColor(whiteColor)

                            activity.changeBackground(AnswerEvent.BACKGROUND_DRAW)
                        } else if (winScore > 0) {

                            binding.pinView.pins.addAll(fragment.pinViews.toList())

                            binding.ownAvatar.background = result
                            binding.ownAvatar.setPadding(padding, padding, padding, padding)
                            // The winner gets 60% of the width and the loser 25%, e.g. 648 px and
                            // 270 px at 1080.
                            binding.ownAvatar.layoutParams.width = (screenWidth * .6f).toInt()

                            // Brought to front so the enlarged avatar and its name draw above the
                            // siblings they overlap.
                            binding.ownAvatar.bringToFront()
                            binding.ownName.bringToFront()

                            binding.opponentAvatar.setBackgroundResource(2131165543)

                            binding.opponentAvatar.layoutParams.width = (screenWidth * .25f).toInt()

                            val profile = binding.ownName.layoutParams as ConstraintLayout.b_2

                            // The negative bottom margin equals the layer inset, so the name
                            // overlaps the avatar's outer ring area.
                            profile.setMargins(0, 0, 0, -inset)

                            binding.resultTitle.text = fragment.v().getString(2131886509)
                            binding.resultTitle.setTextColor(winColor)

                            binding.ownScore.setTextColor(winColor)

                            binding.opponentScore.setTextColor(whiteColor)

                            activity.changeBackground(AnswerEvent.BACKGROUND_WIN)
                        } else {
                            // Mirrors the win layout with the opponent enlarged.
                            binding.ownAvatar.layoutParams.width = (screenWidth * .25f).toInt()

                            binding.ownAvatar.setBackgroundResource(2131165544)

                            binding.opponentAvatar.background = result
                            binding.opponentAvatar.setPadding(padding, padding, padding, padding)

                            binding.opponentAvatar.layoutParams.width = (screenWidth * .6f).toInt()

                            val opponent = binding.opponentName.layoutParams as ConstraintLayout.b_2

                            opponent.setMargins(0, 0, 0, -inset)

                            binding.opponentAvatar.bringToFront()
                            binding.opponentName.bringToFront()

                            binding.resultTitle.text = fragment.v().getString(2131886507)
                            binding.resultTitle.setTextColor(loseColor)

                            binding.ownScore.setTextColor(loseColor)

                            binding.opponentScore.setTextColor(whiteColor)

                            activity.changeBackground(AnswerEvent.BACKGROUND_LOSE)
                        }

                        // INVISIBLE keeps the button's space, so the layout does not shift.
                        // Rematch is offered only for MATCH_END when the player's request was not
                        // rejected.
                        binding
                            .rematchButton.visibility =
                            if (state == Match.MatchPhase.MATCH_END && playerState.status != Match.RequestStatus.REJECTED)
                                View.VISIBLE
                            else
                                View.INVISIBLE

                    }

                    // Runs for every phase, not only for ended or dead matches.
                    if (finished)
                        fragment.binding.waitingView.visibility = View.GONE

                }
            }
        }
    }
}
