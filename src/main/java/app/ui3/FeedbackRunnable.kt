package app.ui3

import android.animation.ObjectAnimator
import app.binding2.ContentViews
import quiz.model.AiTip

/**
 * Kind 0: the first step of showing a tip, the review scrolls down to the end of its content; the
 * tip's bubble is added once the scroll ends (QuizReviewFragment.AnimationEndListener).
 */
class FeedbackRunnable(
    val binding: ContentViews,
    val fragment: QuizReviewFragment,
    val aiTip: AiTip,
    val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            val animator = ObjectAnimator.ofInt(binding.scrollView, "scrollY", binding.footer.bottom)
            animator.duration = 300L
            animator.addListener(QuizReviewFragment.AnimationEndListener(binding, animator, fragment, aiTip))
            animator.start()
        }
    }
}
