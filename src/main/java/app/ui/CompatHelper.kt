/*
 * Bundles many unrelated callbacks into one class. Where a method has several behaviours, the type
 * field picks one, and target is cast to whatever that behaviour needs. The progress callbacks
 * either fill a ProgressDialogFragment from a loaded ProgressState or dismiss it with an error
 * toast. The inset listener either stores insets on a collapsing toolbar or sizes the top margin
 * of a host view and a guard view behind the status bar, consuming the top inset when needed. The
 * z path writes requests into binder parcels, and the companion caches a reflective lookup of the
 * GhostView class.
 */
package app.ui

import D3.p_2
import N7.V_2
import R.J_2
import R.a0_2
import R.s_2
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.auth.UserAccountManager
import app.async.ResultCallback
import app.text.NumberFormats
import app.util.ToastUtils
import com.google.android.material.appbar.CollapsingToolbarLayout
import ir.caldenix.quiz.quizup.ui.AvatarImageLoader
import ir.caldenix.quiz.quizup.ui.ProgressDialogFragment
import stats.ProgressReport.SectionType as ProgressKind
import stats.ProgressState
import java.lang.reflect.Method
import n.c0_2
import app.measurement.D0_2
import app.measurement.O1_2
import app.measurement.R0_2

class CompatHelper(@JvmField val type: Int, @JvmField var target: Any?) : D0_2, E0.u_2, s_2, U2.m_2, V_2,
   ResultCallback<Any?>, O1_2 {

   /**
    * The no-argument form uses type 15 with no target, so toString falls back to the default.
    */
   constructor() : this(15, null)

   /**
    * Type 7 is the case toString checks in order to list the fragment's map keys.
    */
   constructor(packageFragment: a8.k_2) : this(7, packageFragment)

   override fun onFailure(error: Exception?, message: String?) {
      val dialog = this.target as ProgressDialogFragment
      dialog.dismiss()
      ToastUtils.showToast(dialog.requireActivity(), message)
   }

   /**
    * Only an empty or null name is accepted; the bundle is then logged as an _err event with
    * origin auto and the current wall-clock time.
    */
   override fun a(name: String?, bundle: Bundle?) {
      val empty = TextUtils.isEmpty(name)
      val service = this.target as R0_2
      if (!empty) {
         throw IllegalStateException("Unexpected call on client side")
      }
      service.n("auto", "_err", bundle, true, true, System.currentTimeMillis())
   }

   override fun b(timestamp: Long, bundle: Bundle?, origin: String?, name: String?) {
      // RemoteException is rewrapped as IllegalStateException so it escapes as an unchecked
      // exception.
      try {
         (this.target as p_2).f(timestamp, bundle, origin, name)
      } catch (e: RemoteException) {
         throw IllegalStateException(e)
      }
   }

   override fun d(group: ViewGroup?, view: View?) {}

   override fun j(view: View, windowInsets: a0_2): a0_2 {
      when (this.type) {
         2 -> {
            var insets: a0_2? = windowInsets
            val layout = this.target as com.google.android.material.appbar.CollapsingToolbarInsets
            // Insets are stored only when J_2.d_2.b is true for the layout, otherwise null is
            // stored; relayout is requested only when the stored value changes.
            if (!J_2.d_2.b(layout)) {
               insets = null
            }
            if (!androidx.core.util.ObjectsCompat.equals(layout.O, insets)) {
               layout.O = insets
               layout.requestLayout()
            }
            return windowInsets.a.c()
         }
         else -> {
            // The original top is kept so the insets are rebuilt only if top ends up changed.
            val originalTop = windowInsets.d()
            val delegate = this.target as g.j_2
            var top = windowInsets.d()
            val host = delegate.J
            val showGuard: Boolean
            // Host margins are managed only when the host view J exists and has
            // MarginLayoutParams; otherwise the guard ends up hidden.
            if (host != null && host.layoutParams is ViewGroup.MarginLayoutParams) {
               val layoutParams = delegate.J.layoutParams as ViewGroup.MarginLayoutParams
               val changed: Boolean
               if (delegate.J.isShown) {
                  // r0 and s0 are allocated once and reused on later inset passes.
                  if (delegate.r0 == null) {
                     delegate.r0 = Rect()
                     delegate.s0 = Rect()
                  }
                  val insetsRect = delegate.r0
                  val localRect = delegate.s0
                  // Rect.set takes left, top, right, bottom, so b, d, c and a are read in that
                  // order.
                  insetsRect.set(windowInsets.b(), windowInsets.d(), windowInsets.c(), windowInsets.a())
                  val group = delegate.P
                  val method = c0_2.a
                  // If the reflective method is absent or throws, insetsRect keeps the raw insets
                  // and the failure is only logged.
                  if (method != null) {
                     try {
                        method.invoke(group, insetsRect, localRect)
                     } catch (e: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                     }
                  }
                  val newTop = insetsRect.top
                  val newLeft = insetsRect.left
                  val newRight = insetsRect.right
                  val rootInsets = J_2.i(delegate.P)
                  // The guard's side margins follow the root's left and right insets, or 0 when
                  // there are no root insets.
                  val guardLeft = if (rootInsets == null) 0 else rootInsets.b()
                  val guardRight = if (rootInsets == null) 0 else rootInsets.c()
                  // changed records whether the margins differ, so layoutParams are reassigned at
                  // most once below.
                  if (layoutParams.topMargin == newTop && layoutParams.leftMargin == newLeft
                        && layoutParams.rightMargin == newRight) {
                     changed = false
                  } else {
                     layoutParams.topMargin = newTop
                     layoutParams.leftMargin = newLeft
                     layoutParams.rightMargin = newRight
                     changed = true
                  }
                  val context = delegate.y
                  // The guard is created lazily on the first positive top inset: GONE at first,
                  // matching the parent's width, as tall as the top margin, with gravity 51 (TOP
                  // or LEFT), appended to P.
                  if (newTop > 0 && delegate.R_3 == null) {
                     delegate.R_3 = View(context)
                     delegate.R_3.visibility = 8
                     val params = FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51)
                     params.leftMargin = guardLeft
                     params.rightMargin = guardRight
                     delegate.P.addView(delegate.R_3, -1, params)
                  } else {
                     val guard = delegate.R_3
                     if (guard != null) {
                        val guardParams = guard.layoutParams as ViewGroup.MarginLayoutParams
                        val height = guardParams.height
                        val topMargin = layoutParams.topMargin
                        // An existing guard is resized only when its height or side margins
                        // differ.
                        if (height != topMargin || guardParams.leftMargin != guardLeft
                              || guardParams.rightMargin != guardRight) {
                           guardParams.height = topMargin
                           guardParams.leftMargin = guardLeft
                           guardParams.rightMargin = guardRight
                           delegate.R_3.layoutParams = guardParams
                        }
                     }
                  }
                  val guard = delegate.R_3
                  showGuard = guard != null
                  // The color is chosen only while the guard is not already VISIBLE.
                  if (showGuard && guard.visibility != 0) {
                     val colorView = delegate.R_3
                     // 0x2000: light status bar requested
                     colorView.setBackgroundColor(if ((J_2.d_2.g(colorView) and 0x2000) != 0) androidx.core.content.ContextCompat.getColor(context, 2131034118)
                           else androidx.core.content.ContextCompat.getColor(context, 2131034117))
                  }
                  // With a guard present and W false the top inset is consumed; e.g. a top of 60
                  // is passed on as 0.
                  if (!delegate.W && showGuard) {
                     top = 0
                  }
               } else if (layoutParams.topMargin != 0) {
                  layoutParams.topMargin = 0
                  showGuard = false
                  changed = true
               } else {
                  showGuard = false
                  changed = false
               }
               if (changed) {
                  delegate.J.layoutParams = layoutParams
               }
            } else {
               showGuard = false
            }
            val guard = delegate.R_3
            if (guard != null) {
               // 8 is GONE and 0 is VISIBLE.
               guard.visibility = if (!showGuard) 8 else 0
            }
            // The insets are copied with the new top only when it changed, then handed to J_2.n
            // with the view.
            return J_2.n(view, if (originalTop != top) windowInsets.f(windowInsets.b(), top, windowInsets.c(), windowInsets.a())
                  else windowInsets)
         }
      }
   }

   override fun onStart() {}

   fun onCancel() {
      (this.target as ProgressDialogFragment).dismiss()
   }

   override fun setVisibility(visibility: Int) {
      (this.target as View).visibility = visibility
   }

   override fun toString(): String {
      return when (this.type) {
         7 -> {
            val fragment = this.target as a8.k_2
            val text = fragment.toString()
            val property = a8.k_2.C[0]
            // Appends the key set of the map read from fragment.y with property C[0].
            text + ": " + (B1.l_2.u(fragment.y, property) as Map<*, *>).keys
         }
         else -> super.toString()
      }
   }

   override fun onSuccess2(result: Any?, message: String?) {
      val state = result as ProgressState?
      val dialog = this.target as ProgressDialogFragment
      // Content is shown even for a null state; only a non-null state fills the views.
      dialog.loadingView.showContent()
      if (state != null) {
         dialog.progressState = state
         val menuItem = dialog.toolbar.menu.findItem(2131296364)
         if (menuItem != null) {
            val profile = UserAccountManager.holder.getInstance().getProfile()
            // The menu item is shown only for a signed-in viewer looking at another user who has
            // an avatar or a non-empty subtitle.
            menuItem.isVisible = dialog.progressState != null && profile != null
                  && profile.accountId != dialog.progressState!!.getUser().getCaldenixId()
                  && (dialog.progressState!!.getUser().getAvatar() != null
                     || !TextUtils.isEmpty(dialog.progressState!!.getUser().getSubtitle()))
         }
         AvatarImageLoader.loadAvatarView(dialog.avatarView, state.getUser().getAvatar(), state.getUser().getGender())
         dialog.nameText.text = state.getUser().getName()
         dialog.levelText.text = state.getUser().getCaldenixId()
         val rating = state.getStats().getAverage()
         dialog.rankText.text = NumberFormats.formatter.format(rating)
         dialog.winsText.text = state.getStats().getRank().toString()
         val data = state.getReport().getSummary()
         dialog.gamesText.text = data.getTotalCount().toString()
         // With zero games the three percentages show a placeholder string instead of 0%.
         val hasGames = data.getTotalCount() > 0
         val noValue = dialog.requireActivity().getString(2131886430)
         dialog.streakText.text = if (hasGames) data.getRoundPercent().toString() + "%" else noValue
         dialog.accuracyText.text = if (hasGames) data.getRightPercent().toString() + "%" else noValue
         dialog.pointsText.text = if (hasGames) data.getWrongPercent().toString() + "%" else noValue
         dialog.updateProgress(state.getPlayerStats().getProgressData())
         // Only VOCABULARY and GRAMMAR sections update bars; other types are ignored, and a
         // repeated type overwrites the earlier one.
         for (category in data.getSections()) {
            var label = ""
            when (category.getType()) {
               ProgressKind.VOCABULARY -> {
                  // Integer percentage of correct answers, e.g. 7 of 9 gives 77; zero questions
                  // give 0 rather than dividing by zero. The label stays blank when no games were
                  // played.
                  dialog.topBar.progress = if (category.getQuestionCount() > 0) category.getCorrectCount() * 100 / category.getQuestionCount() else 0
                  val labelView = dialog.topLabel
                  if (hasGames) {
                     label = dialog.topBar.progress.toString() + "%"
                  }
                  labelView.text = label
               }
               ProgressKind.GRAMMAR -> {
                  dialog.bottomBar.progress = if (category.getQuestionCount() > 0) category.getCorrectCount() * 100 / category.getQuestionCount() else 0
                  val labelView = dialog.bottomLabel
                  if (hasGames) {
                     label = dialog.bottomBar.progress.toString() + "%"
                  }
                  labelView.text = label
               }
               else -> {}
            }
         }
      }
   }

   override fun z(client: com.google.android.gms.common.api.Api.AnyClient, taskSource: E3.i_2) {
      when (this.type) {
         6 -> {
            val service = (client as X2.d_2).A() as X2.a_2
            val parcel = Parcel.obtain()
            // The parcel carries the interface token, then a 0 or 1 presence flag, followed by the
            // request when it is non-null.
            parcel.writeInterfaceToken(service.g)
            val request = this.target as V2.q_2?
            if (request == null) {
               parcel.writeInt(0)
            } else {
               parcel.writeInt(1)
               request.writeToParcel(parcel, 0)
            }
            try {
               // Flag 1 is FLAG_ONEWAY, so no reply parcel is used. The parcel is recycled in
               // finally, and the task is completed with null right after sending.
               service.f.transact(1, parcel, null, 1)
            } finally {
               parcel.recycle()
            }
            taskSource.a(null)
         }
         else -> {
            val apiClient = client as k3.p_2
            val request = this.target as k3.o_2
            // Here taskSource is not completed directly; it is only handed to k3.m_2, whose binder
            // is written into the parcel before request.k.
            val callback = k3.m_2(taskSource)
            val service = apiClient.A() as k3.f_2
            val parcel = service.h()
            parcel.writeStrongBinder(callback)
            parcel.writeString(request.k)
            service.i(parcel, 2)
         }
      }
   }

   companion object {
      @JvmField
      var ghostViewClass: Class<*>? = null
      @JvmField
      var ghostViewClassFetched: Boolean = false
      @JvmField
      var addGhostMethod: Method? = null
      @JvmField
      var addGhostMethodFetched: Boolean = false
      @JvmField
      var removeGhostMethod: Method? = null
      @JvmField
      var removeGhostMethodFetched: Boolean = false
      @JvmField
      var instance: CompatHelper? = null

      @JvmStatic
      fun ensureGhostViewClass() {
         // The fetched flag is set even when the lookup fails, so a missing class is looked up
         // only once and ghostViewClass stays null.
         if (!ghostViewClassFetched) {
            try {
               ghostViewClass = Class.forName("android.view.GhostView")
            } catch (e: ClassNotFoundException) {
               Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e)
            }
            ghostViewClassFetched = true
         }
      }
   }
}
