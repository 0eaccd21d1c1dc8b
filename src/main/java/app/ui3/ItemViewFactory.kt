/*
 * Builds a view holder for each choice row. It inflates the same layout for every viewType,
 * requires the root to be a MaterialButton, and pairs it with a new ChoiceClickListener bound to
 * the owning QuizReviewFragment.
 */
package app.ui3

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton

class ItemViewFactory(val owner: QuizReviewFragment) : (ViewGroup, Int) -> QuizReviewFragment.ChoiceViewHolder {
    override fun invoke(parent: ViewGroup, viewType: Int): QuizReviewFragment.ChoiceViewHolder {
        // attachToRoot is false, so the parent supplies layout params while attaching is left to
        // the caller.
        val view = LayoutInflater.from(parent.context).inflate(2131492892, parent, false)
            ?: throw NullPointerException("rootView")
        val button = view as MaterialButton
        return QuizReviewFragment.ChoiceViewHolder(
            button,
            ChoiceClickListener(owner)
        )
    }
}
