/*
 * Runs one of several UI-side jobs selected by kind, using up to three arguments that the chosen
 * branch casts to the types it needs. Kind 0 starts a sign-in, kind 1 positions and shows or hides
 * a balloon's arrow next to its anchor, kind 2 starts emoji font loading on a given executor, and
 * every other kind adds an avatar view to a match screen and schedules addAvatarRunnable. A
 * mismatch between kind and argument types fails with a cast exception when run executes.
 */
package app.auth

import androidx.core.view.ViewCompat

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.emoji2.text.EmojiCompatInitializer

import com.skydoves.balloon.Balloon

import ir.caldenix.quiz.quizup.ui.MatchFragment
import ir.caldenix.quiz.quizup.ui.view.AvatarView

import java.util.concurrent.ThreadPoolExecutor

/**
 * Every branch casts all three arguments to non-null types, so a null argument fails the cast for
 * any kind.
 */
class UiTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val ch = first as CredentialHelper
                ch.startSignIn(second as String, third as String, false)
            }
            1 -> {
                val balloon = first as U5.Balloon
                val anchor = second as View
                val arrow = third as AppCompatImageView
                val builder = balloon.p
                // With ALIGN_FIXED, the stored arrow side is kept as it is and balloon.i() is not
                // called.
                if (builder.o != U5.b_2.ALIGN_FIXED) {
                    // Flip the arrow when the balloon ended up on the other side of the anchor
                    val anchorBounds = Rect()
                    anchor.getGlobalVisibleRect(anchorBounds)
                    val balloonLocation = intArrayOf(0, 0)
                    balloon.r.getContentView().getLocationOnScreen(balloonLocation)
                    // The balloon content's screen position is compared with the anchor's visible
                    // bounds. For example, a TOP arrow with content at y=300 and an anchor bottom
                    // of 400 switches to BOTTOM. The vertical and horizontal checks each test one
                    // pair of sides, so at most one of them changes builder.p.
                    if (builder.p === U5.a_2.TOP && balloonLocation[1] < anchorBounds.bottom) {
                        builder.p = U5.a_2.BOTTOM
                    } else if (builder.p === U5.a_2.BOTTOM && balloonLocation[1] > anchorBounds.top) {
                        builder.p = U5.a_2.TOP
                    }
                    if (builder.p === U5.a_2.START && balloonLocation[0] < anchorBounds.right) {
                        builder.p = U5.a_2.END
                    } else if (builder.p === U5.a_2.END && balloonLocation[0] > anchorBounds.left) {
                        builder.p = U5.a_2.START
                    }
                    balloon.i()
                }
                var arrowSide = builder.p
                // Start and end swap in right-to-left layouts
                if (builder.R) {
                    arrowSide = if (arrowSide === U5.a_2.START) U5.a_2.END
                    else if (arrowSide === U5.a_2.END) U5.a_2.START
                    else arrowSide
                }
                val binding = balloon.q
                when (arrowSide) {
                    // Top and bottom arrows take x from balloon.e(anchor) and sit one pixel inside
                    // binding.d's edge. For BOTTOM, y = d.y + d.height - 1, so d.y 10 and height
                    // 50 give 59. Only this side also sets elevation to 0.
                    U5.a_2.BOTTOM -> {
                        arrow.setRotation(180f)
                        arrow.setX(balloon.e(anchor).toFloat())
                        arrow.setY((binding.d.y + binding.d.height - 1).toFloat())
                        ViewCompat.setElevation(arrow, 0f)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            D1.p_2.g(arrow)
                        }
                    }
                    U5.a_2.TOP -> {
                        arrow.setRotation(0f)
                        arrow.setX(balloon.e(anchor).toFloat())
                        // For TOP, y = d.y - builder.l + 1, so the arrow sits above d and overlaps
                        // it by one pixel.
                        arrow.setY((binding.d.y - builder.l + 1).toFloat())
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            D1.p_2.g(arrow)
                        }
                    }
                    U5.a_2.START -> {
                        arrow.setRotation(-90f)
                        // Start and end arrows take y from balloon.f(anchor) and mirror the
                        // vertical cases on the x axis.
                        arrow.setX(binding.d.x - builder.l + 1)
                        arrow.setY(balloon.f(anchor).toFloat())
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            D1.p_2.g(arrow)
                        }
                    }
                    U5.a_2.END -> {
                        arrow.setRotation(90f)
                        arrow.setX((binding.d.x + binding.d.width - 1).toFloat())
                        arrow.setY(balloon.f(anchor).toFloat())
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            D1.p_2.g(arrow)
                        }
                    }
                    else -> {
                    }
                }
                // Visibility depends only on builder.j, so the arrow is hidden with GONE even
                // after it has been positioned.
                arrow.setVisibility(if (builder.j) View.VISIBLE else View.GONE)
            }
            2 -> {
                val backgroundLoader = first as androidx.emoji2.text.b_2
                val initCallback = second as androidx.emoji2.text.f_2.g_2
                val executor = third as ThreadPoolExecutor
                try {
                    // A null config from c_2.a throws at once, so the catch reports it to
                    // initCallback and shuts down the executor.
                    val requestConfig = androidx.emoji2.text.c_2.a(backgroundLoader.a) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val requestHelper = requestConfig.a as androidx.emoji2.text.k_2.b_2
                    // The executor is stored in requestHelper.f under its d lock before
                    // requestConfig.a.a is called, so the field is set before loading begins.
                    synchronized(requestHelper.d) { requestHelper.f = executor }
                    requestConfig.a.a(androidx.emoji2.text.g_2(initCallback, executor))
                } catch (t: Throwable) {
                    // Every failure here shuts down the executor passed in, so that executor must
                    // not be needed by other work afterwards.
                    initCallback.a(t)
                    executor.shutdown()
                }
            }
            else -> {
                val h = first as MatchFragment
                val slot = second as MatchFragment.AvatarSlot
                val v = third as AvatarView
                val layoutParams = RelativeLayout.LayoutParams(slot.size.width, slot.size.height)
                // Slot coordinates are relative to an 864x911 reference area
                layoutParams.setMargins(h.binding.ripple.width * slot.posX / 864 - 50, h.binding.ripple.height * slot.posY / 911 - 100, 0, 0)
                h.binding.ripple.addView(v, layoutParams)
                val anim: Animation = AnimationUtils.loadAnimation(h.activity, 2130772041)
                v.startAnimation(anim)
                // addAvatarRunnable is scheduled 2500 ms later, and slotIndex then advances by one
                // for each avatar added.
                h.handler.postDelayed(h.addAvatarRunnable, 2500)
                val pos = h.slotIndex + 1
                h.slotIndex = pos
            }
        }
    }
}
