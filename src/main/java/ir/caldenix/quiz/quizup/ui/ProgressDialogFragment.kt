/*
 * Shows a player's results as a dialog: three overlaid rings split into win, loss and draw arcs,
 * plus text and bar views, while a background request loads match data. onAttach must run before
 * onCreateDialog, which builds the AlertDialog from dialog_progress_view, binds the views and,
 * once the ring container has been measured, replaces the layout's rings with freshly sized ones.
 * updateProgress draws the arcs from a ProgressData, and progressState is the value it reads when
 * that layout pass arrives. The fetch starts in onCreateDialog and is cancelled in onDestroy.
 */
package ir.caldenix.quiz.quizup.ui

import app.ui.listeners.MultiActionListener
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.async.ApiRequest
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.async.ResultCallback
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.ui.CompatHelper
import ir.caldenix.base.view.LoadingMaster
import ir.caldenix.quiz.R
import ir.caldenix.quiz.quizup.data.ApiClient
import ir.caldenix.quiz.quizup.ui.view.AvatarView
import kotlin.math.PI
import kotlin.math.ceil
import navigation.NavigationListener
import stats.PlayerStats.ProgressData
import stats.ProgressState
import app.util.ToastUtils
import util.DimensionUtils

class ProgressDialogFragment : DialogFragment() {

    /**
     * Host activity captured in onAttach; dp conversion, the dialog builder and DismissCallback's
     * toasts all read it, so onAttach must run before any of them.
     */
    private lateinit var activity: FragmentActivity
    lateinit var toolbar: MaterialToolbar
    lateinit var loadingView: LoadingMaster
    lateinit var avatarView: AvatarView
    lateinit var nameText: TextView
    lateinit var levelText: TextView
    lateinit var rankText: TextView
    lateinit var winsText: TextView
    lateinit var gamesText: TextView
    lateinit var streakText: TextView
    lateinit var accuracyText: TextView
    lateinit var pointsText: TextView
    private lateinit var indicatorContainer: FrameLayout
    private lateinit var firstRing: CircularProgressIndicator
    private lateinit var secondRing: CircularProgressIndicator
    private lateinit var thirdRing: CircularProgressIndicator
    lateinit var topBar: LinearProgressIndicator
    lateinit var bottomBar: LinearProgressIndicator
    lateinit var topLabel: TextView
    lateinit var bottomLabel: TextView
    /**
     * Refilled from the "caldenix_id" argument each time the dialog is built.
     */
    var caldenixId: String? = null
    private var fetchTask: FetchTask? = null
    /**
     * If set when the ring container first lays out, its progressData is drawn on the new rings at
     * once.
     */
    var progressState: ProgressState? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was created without arguments, so "caldenix_id" must always be
        // supplied.
        caldenixId = arguments!!.getString("caldenix_id")
        
        // Inflate with our custom layout
        val rootView = layoutInflater.inflate(R.layout.dialog_progress_view, null, false)
        // The dialog only wraps rootView, so every view below is looked up in rootView.
        val dialog = AlertDialog.Builder(activity).setView(rootView).create()

        // Setup toolbar
        toolbar = rootView.findViewById(R.id.toolbar)!!
        toolbar.setNavigationOnClickListener(NavigationListener(4, this))
        toolbar.inflateMenu(R.menu.progress_menu)
        toolbar.setOnMenuItemClickListener(MultiActionListener(8, this))

        loadingView = rootView.findViewById(R.id.loading_view)!!
        avatarView = rootView.findViewById(R.id.avatar_view)!!
        nameText = rootView.findViewById(R.id.name_text)!!
        levelText = rootView.findViewById(R.id.level_text)!!
        rankText = rootView.findViewById(R.id.rank_text)!!
        winsText = rootView.findViewById(R.id.wins_text)!!
        gamesText = rootView.findViewById(R.id.games_text)!!
        streakText = rootView.findViewById(R.id.streak_text)!!
        accuracyText = rootView.findViewById(R.id.accuracy_text)!!
        pointsText = rootView.findViewById(R.id.points_text)!!
        indicatorContainer = rootView.findViewById(R.id.indicator_container)!!
        // These point at the layout's rings only until the container's first layout, when
        // createRing replaces them.
        firstRing = rootView.findViewById(R.id.red_indicator_view)!!
        secondRing = rootView.findViewById(R.id.green_indicator_view)!!
        thirdRing = rootView.findViewById(R.id.blue_indicator_view)!!

        // Wait for layout to get proper dimensions for circular indicators
        indicatorContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the rings are rebuilt once, not on every later layout pass.
                indicatorContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Drops the XML rings; the new ones are added in this order, so thirdRing is drawn
                // on top.
                indicatorContainer.removeAllViews()
                
                // createRing reads the container's measured size, which is zero before layout.
                firstRing = createRing(this@ProgressDialogFragment, indicatorContainer)
                firstRing.setIndicatorColor(ContextCompat.getColor(indicatorContainer.context, R.color.status_success))
                
                secondRing = createRing(this@ProgressDialogFragment, indicatorContainer)
                secondRing.setIndicatorColor(ContextCompat.getColor(indicatorContainer.context, R.color.color_quiz_wrong))
                
                thirdRing = createRing(this@ProgressDialogFragment, indicatorContainer)
                thirdRing.setIndicatorColor(ContextCompat.getColor(indicatorContainer.context, R.color.text_link))
                
                // Apply progress if already available
                progressState?.let { updateProgress(it.playerStats.progressData) }
            }
        })

        topBar = rootView.findViewById(R.id.red_progress_view)!!
        bottomBar = rootView.findViewById(R.id.blue_progress_view)!!
        topLabel = rootView.findViewById(R.id.red_result_view)!!
        bottomLabel = rootView.findViewById(R.id.blue_progress_label)!!

        // Fetch data unless a fetch is already running
        if ((fetchTask == null || fetchTask!!.status == AsyncTask.Status.FINISHED) && arguments != null) {
            LoadingMaster.showLoading(loadingView)
            fetchTask = FetchTask(arguments!!.getString("caldenix_id"))
            // Attached before start() so the callback is in place whenever the task first reports.
            fetchTask!!.callback = CompatHelper(9, this)
            fetchTask!!.start()
        }
        return dialog
    }

    override fun onDestroy() {
        // The fetch's callback needs the activity, so a card closed before the answer cancels it.
        fetchTask?.cancel(true)
        super.onDestroy()
    }

    /**
     * With two or three nonzero counts, each ring's max is the circle's length in pixels, each arc
     * loses a gap on both sides, and each ring is rotated to begin after the previous arc; with
     * fewer, rings just show count out of total.
     */
    fun updateProgress(data: ProgressData) {
        // Number of nonzero results; e.g. wins 6, losses 4, draws 0 gives 2.
        var activeCount = if (data.wins > 0) 1 else 0
        if (data.losses > 0) activeCount++
        if (data.draws > 0) activeCount++

        if (activeCount > 1) {
            // Gap in pixels: rounded-end radius plus 2dp; e.g. radius 5px at density 1 gives 7px.
            val gap = firstRing.trackCornerRadius + 
                DimensionUtils.dpToPx(activity, 2.0f)
            // Circumference rounded up; e.g. indicatorSize 200 gives 628.3, then 629, so one
            // progress unit is one pixel of arc.
            val totalCircumferenceF = firstRing.indicatorSize * PI
            val circumferenceInt = ceil(totalCircumferenceF).toInt()
            
            // Degrees covered by one gap: 7 × 360 / 629 ≈ 4.01°.
            val rotationAngle = (gap * 360) / circumferenceInt.toFloat()
            // Length left after two gaps per arc: 629 − 2 × 7 × 2 = 601.
            val availableSpace = circumferenceInt - activeCount * gap * 2
            
            firstRing.setMax(circumferenceInt)
            secondRing.setMax(circumferenceInt)
            thirdRing.setMax(circumferenceInt)
            
            var currentRotation = 0.0f
            
            if (data.wins > 0) {
                // Integer-truncated share of that length: 601 × 60 / 100 = 360.
                firstRing.setProgress(availableSpace * data.winPercent / 100)
                // Each arc starts one gap past the running angle, which then moves past the arc
                // and a trailing gap: 4.01 + 4.01 + 360 × 360 / 629 ≈ 214.05°.
                currentRotation += rotationAngle
                firstRing.setRotation(currentRotation)
                currentRotation += rotationAngle + 
                    (firstRing.getProgress() * 360) / circumferenceInt.toFloat()
            }
            
            if (data.losses > 0) {
                // At 40% this arc is 240 units ≈ 137.4°, starting at 214.05 + 4.01 ≈ 218.06°.
                secondRing.setProgress(availableSpace * data.lossPercent / 100)
                currentRotation += rotationAngle
                secondRing.setRotation(currentRotation)
                currentRotation += rotationAngle + 
                    (secondRing.getProgress() * 360) / circumferenceInt.toFloat()
            }
            
            if (data.draws > 0) {
                thirdRing.setProgress(availableSpace * data.drawPercent / 100)
                // Only the leading gap is added, since no arc follows.
                thirdRing.setRotation(currentRotation + rotationAngle)
            }
        } else {
            // With at most one nonzero count no gaps are needed; that ring fills count / total of
            // the circle.
            firstRing.setMax(data.total)
            secondRing.setMax(data.total)
            thirdRing.setMax(data.total)
            
            firstRing.setProgress(data.wins)
            secondRing.setProgress(data.losses)
            thirdRing.setProgress(data.draws)
            
            // Reset because rings may keep angles from an earlier multi-result call.
            firstRing.setRotation(0f)
            secondRing.setRotation(0f)
            thirdRing.setRotation(0f)
        }
    }

    /**
     * Runs getMatch off the main thread. caldenixId may be null when the argument is missing.
     */
    class FetchTask(val caldenixId: String?) : ApiRequest() {
        override fun doInBackground(vararg params: Void?): Any? {
            return ApiClient.getInstance().getMatch(caldenixId)
        }
    }

    /**
     * Dismisses the dialog whatever the outcome, then toasts either the failure message or
     * game_deleted through the fragment's activity.
     */
    class DismissCallback(
        private val fragment: ProgressDialogFragment,
        private val dialog: DialogInterface
    ) : ResultCallback<Void?> {
        override fun onStart() {}

        override fun onFailure(error: Exception?, message: String?) {
            dialog.dismiss()
            ToastUtils.showMessage(fragment.activity, message, Toast.LENGTH_SHORT)
        }

        override fun onSuccess2(result: Void?, message: String?) {
            dialog.dismiss()
            ToastUtils.showResource(fragment.activity, R.string.game_deleted)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Diameter is the container's inner width and layout height its inner height, centred;
         * corner radius is half the 10dp thickness, giving round ends, and the transparent track
         * lets overlapped rings show through. Adding to parent here makes call order the drawing
         * order.
         */
        fun createRing(progressDialogFragment: ProgressDialogFragment, parent: FrameLayout): CircularProgressIndicator {
            val ring = CircularProgressIndicator(parent.context)
            val indicatorSize = (parent.width - (parent.paddingLeft + parent.paddingRight))
            val height = parent.height - (parent.paddingTop + parent.paddingBottom)
            val trackThickness = DimensionUtils.dpToPx(parent.getContext(), 10.0f)
            ring.setTrackThickness(trackThickness)
            ring.setIndicatorSize(indicatorSize)
            ring.setTrackCornerRadius(trackThickness / 2)
            ring.setTrackColor(android.graphics.Color.TRANSPARENT)
            val layoutParams = FrameLayout.LayoutParams(indicatorSize, height)
            layoutParams.gravity = Gravity.CENTER
            parent.addView(ring, layoutParams)
            return ring
        }
    }
}
