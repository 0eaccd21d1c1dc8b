/*
 * Runs one of five actions chosen by type, casting object and subject to what that action needs.
 * Type 0 finishes a scheduled job, 1 sends a trait to Flagsmith for the signed-in user, 2 scrolls
 * a dialog so a button comes into view, 3 flushes a Sentry hub, and any other value runs an app
 * lifecycle hook.
 */
package app.background

import android.app.job.JobParameters
import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import app.features.WorkerTask as ActionRunner
import app.auth.UserAccountManager
import app.dialog.NumberPickerDialog
import app.features.FeatureLoadTask
import app.features.FeatureFlags as FeatureQuizSync
import app.util.ToastUtils
import com.flagsmith.FeatureUser
import com.flagsmith.Trait
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.button.MaterialButton
import io.sentry.IHub
import io.sentry.SentryOptions
import io.sentry.android.core.AppLifecycleIntegration
import io.sentry.android.core.AppLifecycleObserverHook
import java.util.Collections

class TaskRunnable(
   @JvmField val `object`: Any?,
   @JvmField val type: Int,
   @JvmField val subject: Any?
) : Runnable {

   override fun run() {
      when (this.type) {
         // Passing false tells JobScheduler the job needs no reschedule.
         0 -> {
            (this.`object` as JobInfoSchedulerService).jobFinished(this.subject as JobParameters, false)
            return
         }
         1 -> {
            val traitValue = this.subject as String
            val sync = this.`object` as FeatureQuizSync
            val prefs = sync.prefs
            val profile = UserAccountManager.holder.getInstance().getProfile()
            // Without a signed-in profile nothing is sent, stored or scheduled.
            if (profile != null) {
               val user = FeatureUser()
               user.setIdentifier(profile.id)
               try {
                  for (trait in sync.flagsmith.identifyUserWithTraits(user,
                        Collections.singletonList(Trait(user, "feature_quiz_seen", traitValue)), true).traits) {
                     // On success the traits returned by the server replace local entries by key,
                     // and the pending value saved in prefs is removed; commit writes
                     // synchronously.
                     sync.traits.put(trait.key, trait)
                  }
                  prefs.edit().remove("feature_quiz_seen").commit()
                  ToastUtils.log("c", "the trait value was sent: " + "feature_quiz_seen")
               } catch (e: Exception) {
                  // Keep the value locally so it can be sent later
                  sync.traits.put("feature_quiz_seen", Trait(user, "feature_quiz_seen", traitValue))
                  prefs.edit().putString("feature_quiz_seen", traitValue).commit()
               }
               // Runs whether sending worked or not: a background task goes to the executor and a
               // load task to the handler.
               val task = ActionRunner(2, sync)
               sync.executor.submit(task)
               sync.handler.post(FeatureLoadTask(sync, 0))
            }
            return
         }
         2 -> {
            val button: View = this.`object` as MaterialButton
            // Nothing to do when the button is already visible on screen
            if (ViewCompat.isAttachedToWindow(button)) {
               var current: View = button
               // Walks up the ancestors while each is VISIBLE (0). Reaching a non-View parent
               // means the whole chain is visible, and a non-empty local visible rect then means
               // no scroll is needed. A hidden ancestor breaks out of the loop and the scroll
               // happens anyway.
               while (current.visibility == 0) {
                  if (current.parent is View) {
                     current = current.parent as View
                     continue
                  }
                  if (button.getLocalVisibleRect(Rect())) {
                     return
                  }
                  break
               }
            }
            val location = IntArray(2)
            button.getLocationOnScreen(location)
            val binding = (this.subject as NumberPickerDialog).binding
            val y = location[1]
            val scrollView = binding.second as NestedScrollView
            // Scrolls horizontally back to 0 and vertically by the button's screen y minus the
            // current scrollY; e.g. y 900 and scrollY 200 scroll down by 700.
            scrollView.smoothScrollBy(0 - scrollView.scrollX, y - scrollView.scrollY)
            return
         }
         // Waits for pending events up to the flush timeout taken from the options.
         3 -> {
            (this.`object` as IHub).flush((this.subject as SentryOptions).flushTimeoutMillis)
            return
         }
         else -> {
            AppLifecycleObserverHook.a(this.`object` as AppLifecycleIntegration, this.subject as IHub)
            return
         }
      }
   }
}
