package app.ui3

import android.view.View
import ir.caldenix.quiz.R
import quiz.model.AiTip

/** A tap on an AI-tip chip shows that tip's explanation under the question. */
class ChoiceClickListener(val owner: QuizReviewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.showFeedback(view.getTag(R.id.binding) as AiTip)
    }
}
