/*
 * Renders the state of a load of AI tips into the owning QuizReviewFragment. Loading shows the
 * empty view with no message, and failure shows it with the error. Success hides it and shows the
 * first tip.
 */
package app.ui3

import android.view.View
import app.ui2.BackgroundTask
import quiz.model.AiTip
import resource.Resource
import resource.ResourceStatus

class StateObserver(val owner: QuizReviewFragment) : (Resource<Array<AiTip?>>) -> Unit {
    override fun invoke(resource: Resource<Array<AiTip?>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                owner.binding.emptyView.visibility = View.VISIBLE
                owner.binding.emptyView.showMessage(null)
            }
            ResourceStatus.SUCCESS -> {
                owner.binding.emptyView.visibility = View.GONE
                val data = resource.data
                // Only the first tip is used, and its id is added to owner.items after it is
                // shown.
                if (data != null && data[0] != null) {
                    owner.showFeedback(data[0]!!)
                    owner.items.add(data[0]!!.id)
                }
                // The follow-up BackgroundTask is posted two seconds later on every success, even
                // when no tip was present.
                owner.handler.postDelayed(
                    BackgroundTask(resource, 1, owner),
                    2000L
                )
            }
            ResourceStatus.FAILURE -> {
                owner.binding.emptyView.visibility = View.VISIBLE
                owner.binding.emptyView.showError(resource.error, null)
            }
        }
    }
}
