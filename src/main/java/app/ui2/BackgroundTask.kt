/*
 * A Runnable that switches on kind to do one of four jobs with subject and argument. Kind 0
 * delivers a loaded Typeface to a font callback, kind 1 adds review tips to a fragment's list,
 * kind 2 requires fragments on two operations, and any other kind schedules a delayed task on the
 * main looper. Callers must pass the types that each kind casts to, or run throws
 * ClassCastException.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.collection.ArrayMap
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.O_2
import androidx.fragment.app.Y_2
import androidx.profileinstaller.ProfileInstallerInitializer
import app.background.QuestionFragment
import app.ui3.QuizReviewFragment
import resource.Resource
import quiz.model.AiTip
import java.util.Objects
import java.util.Random

class BackgroundTask(val subject: Any?, val kind: Int, val argument: Any?) : Runnable {

    /**
     * Builds a kind 2 task with first as subject and second as argument.
     */
    constructor(first: Y_2.b_2?, second: Y_2.b_2?, isPop: Boolean, views: ArrayMap<String, View>?) : this(first, 2, second)

    override fun run() {
        when (kind) {
            0 -> (subject as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            1 -> {
                // A null data array ends the task with no change.
                val tips = (subject as Resource<*>).data as Array<AiTip>?
                if (tips != null) {
                    for ((index, tip) in tips.withIndex()) {
                        // Every tip after the first one is appended to the command bar.
                        if (index > 0) {
                            val owner = argument as QuizReviewFragment
                            val binding = owner.binding
                            val adapter = owner.adapter!!
                            adapter.items.add(tip)
                            // Each new tip is the last item, so its position is size minus one.
                            // For example, with three tips and a list that already holds four
                            // items, the second tip lands at position 4 and the third at 5. The
                            // adapter!! call throws if the fragment has no adapter yet.
                            val position = adapter.items.size - 1
                            adapter.notifyItemInserted(position)
                            val commandBar: View = binding.card
                            commandBar.visibility = View.VISIBLE
                        }
                    }
                }
            }
            2 -> {
                val first = subject as Y_2.b_2
                val second = argument as Y_2.b_2
                val transitionImpl = O_2.a
                // Both operations must carry a fragment.
                Objects.requireNonNull(first.c, "inFragment")
                Objects.requireNonNull(second.c, "outFragment")
            }
            else -> {
                subject as ProfileInstallerInitializer
                // From API 28 the handler is an async one (Handler.createAsync). Older
                // releases use a plain main-looper Handler.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    Handler.createAsync(Looper.getMainLooper())
                else
                    Handler(Looper.getMainLooper())
                // Runs the delayed task after 5 to 6 seconds.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(QuestionFragment(15, argument as Context), (delay + 5000).toLong())
            }
        }
    }
}
