/*
 * Serves as one object for several unrelated callback interfaces, holding two untyped references,
 * obj and any, which each callback casts to the type it expects, so a call that does not match the
 * construction arguments fails with ClassCastException. The apply path reads events for one
 * context from SQLite, then reads the metadata rows for those events and rebuilds each event with
 * them. The other callbacks forward to a pin screen, an animator, a lookup on obj, or a Sentry
 * scope hook.
 */
package app.background

import android.animation.Animator
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.fragment.app.Y_2
import app.binding.VerifyMobileBinding
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.ScopeCallback
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.ActivityLifecycleScopeHook
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment
import ir.caldenix.quiz.widget.PinEntryEditText

class MultiCallback(@JvmField val obj: Any?, @JvmField val any: Any?) : F2.b_2.a_2, E2.l_2.a_2, N.f_2.a_2,
   PinEntryEditText.OnPinEnteredListener, ScopeCallback {

   /**
    * The button is enabled before verifyEnteredCode runs.
    */
   override fun onPinEntered() {
      (this.obj as VerifyMobileBinding).buttonAppearance.isEnabled = true
      (this.any as VerifyMobileFragment).verifyEnteredCode()
   }

   /**
    * The two queries run in order: events first, so their ids are known, then the metadata for
    * those ids. Each entry of the returned list is one event.
    */
   override fun apply(o: Any?): Any? {
      val database = o as SQLiteDatabase
      val store = this.obj as E2.l_2
      val list = ArrayList<Any>()
      val context = this.any as y2.k_2
      // When no id comes back for the context, the events query is skipped and the list stays
      // empty.
      val contextId = E2.l_2.c(database, context)
      if (contextId != null) {
         // The last argument is the row limit, taken from store.r.c(). Rows go to E2.l_2.f
         // together with an E2.k_2 that wraps the list, which is where the list gets its entries.
         E2.l_2.f(database.query("events",
               arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                  "code", "inline"), "context_id = ?", arrayOf(contextId.toString()), null, null, null,
               store.r.c().toString()), E2.k_2(store, list, context))
      }
      val map = HashMap<Long, MutableSet<E2.l_2.b_2>>()
      // Builds a comma-separated id clause, e.g. ids 4 and 9 give event_id IN (4,9); no comma
      // follows the last id.
      val builder = StringBuilder("event_id IN (")
      for (i in 0 until list.size) {
         builder.append((list[i] as E2.h_2).b())
         if (i < list.size - 1) {
            builder.append(',')
         }
      }
      val selection = builder.append(')')
      val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null)
      try {
         while (cursor.moveToNext()) {
            val eventId = cursor.getLong(0)
            var set: MutableSet<E2.l_2.b_2>? = map[eventId]
            if (set == null) {
               set = HashSet()
               map[eventId] = set
            }
            set.add(E2.l_2.b_2(cursor.getString(1), cursor.getString(2)))
         }
      } finally {
         // Closed in finally so the cursor is released even if reading a row throws.
         cursor.close()
      }
      // Attach the loaded metadata to each event that has any
      val iterator = list.listIterator()
      while (iterator.hasNext()) {
         val event = iterator.next() as E2.h_2
         if (!map.containsKey(event.b())) {
            continue
         }
         // Events without metadata are left as loaded; the others are rebuilt and swapped in
         // through iterator.set, which keeps list order.
         val eventBuilder = event.a().i()
         for (metadata in map[event.b()]!!) {
            eventBuilder.a(metadata.a, metadata.b)
         }
         val id = event.b()
         val eventContext = event.c()
         val built = eventBuilder.c()
         iterator.set(E2.b_2(id, eventContext, built))
      }
      return list
   }

   override fun e(): Any? {
      return (this.obj as D2.l_2).c.B(this.any as y2.k_2)
   }

   /**
    * Ends the animator, then logs the cancellation only when verbose logging (level 2) is enabled
    * for the FragmentManager tag.
    */
   override fun o() {
      val operation = this.any as Y_2.b_2
      (this.obj as Animator).end()
      if (Log.isLoggable("FragmentManager", 2)) {
         Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.")
      }
   }

   override fun run(scope: IScope) {
      ActivityLifecycleScopeHook.c(this.obj as ActivityLifecycleIntegration, this.any as ITransaction, scope)
   }
}
