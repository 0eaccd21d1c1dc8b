/*
 * Shows the review screen for one question of a finished match. onCreate reads the match and
 * question index from the arguments, and onCreateView finds every required child view in order and
 * throws on the first one that is missing. onViewCreated fills the header, then adds disabled
 * choice buttons to a grid once the grid has been laid out, and connects a horizontal list of
 * AiTip items to a BindingAdapter that AiTipViewModel state feeds through StateObserver. Delayed
 * feedback steps go through the shared main-thread handler, which onDestroyView clears.
 * inflateExplanation builds an explanation card from HTML text.
 */
package app.ui3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.ViewGroupCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.PostRunnable
import app.binding2.ContentViews
import app.binding2.DrawableTransformer
import app.common.BindingAdapter
import app.common.BindingViewHolder
import app.common.ViewVisibility
import androidx.viewbinding.ViewBindings
import app.error.StatusBarHelper
import decoration.SpacingDecoration
import util.DimensionUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel
import ir.caldenix.base.view.BadgeView
import ir.caldenix.base.view.EmptyView
import ir.caldenix.base.widget.TypeWriterView
import ir.caldenix.quiz.quizup.ui.QuizUpActivity
import ir.caldenix.quiz.quizup.ui.view.QuizButton
import quiz.model.AiTip
import quiz.model.Match
import quiz.model.Question
import quiz.viewmodel.AiTipViewModel
import ui.listeners.ClickDispatcher
import ir.caldenix.quiz.R
import java.util.Locale

class QuizReviewFragment : Fragment() {
    /**
     * Shared by showFeedback and AnimationEndListener for their 300 ms delayed steps, and exposed
     * as a plain field by JvmField. onDestroyView removes every pending callback, so no delayed
     * step runs after the view is gone.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned in onAttach after the host type is checked, and used as the Context for the layout
     * manager, spacing and shape models.
     */
    private lateinit var activity: QuizUpActivity
    /**
     * Assigned only in onCreateView, once every required view is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ContentViews
    private lateinit var aiTipViewModel: AiTipViewModel
    /**
     * Null until onViewCreated, which stores here the same adapter it sets on binding.list.
     */
    var adapter: BindingAdapter<AiTip, ChoiceViewHolder>? = null
    val items = ArrayList<Any>()
    /**
     * Resolved in onCreate from the match's question list at the index passed in the arguments.
     */
    private lateinit var question: Question

    /**
     * Item view is a MaterialButton; the optional listener is shared by all holders built with it.
     */
    class ChoiceViewHolder(
        val binding: MaterialButton,
        private val listener: ((View) -> Unit)?
    ) : BindingViewHolder<AiTip>(binding) {
        /**
         * Holders are recycled, so each bind replaces the text, the tag and the click listener
         * left by the previous item.
         */
        override fun bind(data: AiTip) {
            val item = data
            binding.let { b ->
                b.isAllCaps = false
                b.text = item.text
                b.setTag(R.id.binding, item)
                // A null listener gives setOnClickListener(null), which clears any listener left
                // from an earlier bind.
                b.setOnClickListener(listener?.let { ClickDispatcher(2, it) })
            }
        }
    }

    // Marker icon attached to the left or right edge of a choice button
    private fun createDirectionIcon(rootView: View, isStart: Boolean): ImageView {
        return ImageView(rootView.context).apply {
            val isRtl =
                ViewCompat.getLayoutDirection(rootView) == View.LAYOUT_DIRECTION_RTL
            // Start maps to left in LTR and to right in RTL: isStart true with RTL gives false, so
            // the icon goes on the right edge. The end marker mirrors this.
            val isStartAligned = isStart != isRtl
            setImageDrawable(
                DimensionUtils.getTintedDrawable(
                    rootView.context,
                    if (isStartAligned) 2131165414 else 2131165420,
                    ContextCompat.getColor(rootView.context, 2131035125)
                )
            )
            // A 42 dp square icon, pulled 18 dp past the chosen edge by a negative margin so it
            // overhangs the button's side.
            layoutParams = FrameLayout.LayoutParams(
                DimensionUtils.dpToPx(rootView.context, 42f),
                DimensionUtils.dpToPx(rootView.context, 42f)
            ).apply {
                gravity = (if (isStartAligned) Gravity.LEFT else Gravity.RIGHT) or Gravity.CENTER_VERTICAL
                if (isStartAligned) {
                    leftMargin = -DimensionUtils.dpToPx(rootView.context, 18f)
                } else {
                    rightMargin = -DimensionUtils.dpToPx(rootView.context, 18f)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        // Throws IllegalStateException when the host is not QuizUpActivity, so the fragment can
        // only live in that activity.
        check(hostActivity is QuizUpActivity)
        activity = hostActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or mistyped match argument fails early with IllegalStateException, before any
        // view work starts.
        val match = (arguments?.getSerializable("match_data") as? Match) ?: throw IllegalStateException(
                "match should be passed as argument!"
            )
        val questionIndex = arguments?.getInt("question_index") ?: throw IllegalStateException(
                "question index should be passed as argument!"
            )
        // An index outside the match's question list throws here.
        question = match.questions[questionIndex]
        // The factory gets the user id and question id, and the ViewModel is stored under
        // match.userId in this fragment's store, so the same instance survives configuration
        // changes.
        aiTipViewModel = ViewModelProvider(
            this, AiTipViewModel.Factory(
                match.userId,
                question.id
            )
        )[match.userId, AiTipViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131492948, container, false)
        // Required child views are checked in order; the first missing one is reported
        var missingId = 2131296517
        // Tracks whose resources name the missing id in the error. It switches to headerView while
        // that view's children are checked, then back to the root.
        var lookupRoot: View = view
        run lookup@{
            val commandsCard = ViewBindings.findChildViewById<View>(view, missingId) as MaterialCardView?
                ?: return@lookup
            missingId = 2131296518
            val commandsListView = ViewBindings.findChildViewById<View>(view, missingId) as RecyclerView?
                ?: return@lookup
            missingId = 2131296617
            val emptyView = ViewBindings.findChildViewById<View>(view, missingId) as EmptyView?
                ?: return@lookup
            missingId = 2131296948
            val questionLayout = ViewBindings.findChildViewById<View>(view, missingId) as ConstraintLayout?
                ?: return@lookup
            missingId = 2131296949
            val headerView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@lookup
            lookupRoot = headerView
            missingId = 2131296402
            ViewBindings.findChildViewById<View>(headerView, missingId) as Guideline? ?: return@lookup
            missingId = 2131296403
            ViewBindings.findChildViewById<View>(headerView, missingId) as Guideline? ?: return@lookup
            missingId = 2131296404
            ViewBindings.findChildViewById<View>(headerView, missingId) as Guideline? ?: return@lookup
            missingId = 2131296500
            val grid = ViewBindings.findChildViewById<View>(headerView, missingId) as GridLayout?
                ?: return@lookup
            // Unchecked cast; a header that is not a ConstraintLayout throws ClassCastException
            // here.
            headerView as ConstraintLayout
            missingId = 2131296949
            ViewBindings.findChildViewById<View>(headerView, missingId) as MaterialCardView? ?: return@lookup
            missingId = 2131297125
            ViewBindings.findChildViewById<View>(headerView, missingId) as ProgressBar? ?: return@lookup
            missingId = 2131297179
            val badge = ViewBindings.findChildViewById<View>(headerView, missingId) as BadgeView?
                ?: return@lookup
            missingId = 2131297188
            val title = ViewBindings.findChildViewById<View>(headerView, missingId) as TextView?
                ?: return@lookup
            // The order matters: onViewCreated reads grid, badge and title back as first, second
            // and third.
            val header = DrawableTransformer(grid, badge, title)
            lookupRoot = view
            missingId = 2131297000
            val scrollView = ViewBindings.findChildViewById<View>(view, missingId) as NestedScrollView?
                ?: return@lookup
            missingId = 2131297122
            val contentLayout = ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout?
                ?: return@lookup
            val root = view as ConstraintLayout
            binding = ContentViews(
                root, commandsCard, commandsListView, emptyView,
                questionLayout, header, scrollView, contentLayout
            )
            // run is inline, so this return leaves onCreateView itself with the finished root.
            return root
        }
        // Reached only when some lookup above returned early through return@lookup, leaving
        // missingId on the first absent view.
        throw NullPointerException(
            "Missing required view with ID: " + lookupRoot.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarStyle(activity, false, 6)
        // The shared element transition starts once the parent is about to draw
        postponeEnterTransition()
        // Assumes the view is already attached to a parent ViewGroup. The listener removes itself,
        // so the transition starts only once, and it returns true so the frame still draws.
        val container = view.parent as ViewGroup
        container.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    container.viewTreeObserver.removeOnPreDrawListener(this)
                    startPostponedEnterTransition()
                    return true
                }
            }
        )
        val bundle = arguments
        if (bundle != null) {
            // Arguments are read again here, and these locals shadow the question field with the
            // same question.
            val match = bundle.getSerializable("match_data") as Match
            val questionIndex = bundle.getInt("question_index")
            val question = match.questions[questionIndex]
            val answer = match.answers[questionIndex]
            // Marks the container as one transition group, named per question so each review has a
            // distinct shared-element name: question id 17 gives "question_review_layout_17".
            ViewGroupCompat.setTransitionGroup(binding.container, true)
            ViewCompat.setTransitionName(binding.container, "question_review_layout_${question.id}")
            binding.transformer.let { header ->
                val grid = header.first as GridLayout
                val title = header.second as BadgeView
                val questionTitle = header.third as TextView
                // Thin spaces surround the slash, and Locale.US keeps ASCII digits: index 2 of 10
                // questions shows "3 / 10".
                title.setText(
                    String.format(
                        Locale.US, "%d\u2009/\u2009%d", questionIndex + 1, match.questionCount
                    )
                )
                val questionText = question.text
                questionTitle.text = questionText
                questionTitle.visibility = View.VISIBLE
                // Button sizes depend on grid.measuredHeight, which is only valid after layout.
                // The listener removes itself, so the buttons are added exactly once.
                grid.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            grid.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // Image questions use two columns; every other kind uses one.
                            grid.columnCount =
                                if (question.kind == Question.QuestionKind.IMAGE) 2 else 1
                            var layoutParams: ViewGroup.LayoutParams?
                            val choicesSize = question.choices.size
                            // Choices are matched to answers by equality, so two equal choice
                            // strings would both count as the user's pick.
                            val myAnswer = answer.getChoice(match.computeMyIndex())
                            for (index in 0 until choicesSize) {
                                val choice = question.choices[index]
                                val button = LayoutInflater.from(view.context)
                                    .inflate(2131492914, grid, false)
                                        as QuizButton
                                button.isFocusable = false
                                button.isEnabled = false
                                button.text = choice
                                val isMyAnswer = choice == myAnswer
                                // The user's pick gets the start marker and one of two background
                                // colors, depending on whether it equals correctChoice. An
                                // unpicked correct choice gets the same color as a correct pick,
                                // and other choices keep the default look.
                                if (isMyAnswer) {
                                    button.addView(createDirectionIcon(view, true))
                                    if (myAnswer == question.correctChoice) {
                                        button.setCardBackgroundColor(
                                            ContextCompat.getColor(view.context, 2131035154)
                                        )
                                        button.setTextColor(-0x1)
                                    } else {
                                        button.setCardBackgroundColor(
                                            ContextCompat.getColor(view.context, 2131035141)
                                        )
                                        button.setTextColor(-0x1)
                                    }
                                } else if (choice == question.correctChoice) {
                                    button.setCardBackgroundColor(
                                        ContextCompat.getColor(view.context, 2131035154)
                                    )
                                    button.setTextColor(-0x1)
                                }
                                // The opponent's pick gets the end marker, so a choice both
                                // players picked carries both icons.
                                val opponentAnswer = answer.getChoice(match.computeOpponentIndex())
                                if (choice == opponentAnswer) {
                                    button.addView(createDirectionIcon(view, false))
                                }
                                val questionKind = question.kind
                                // Image choices get width 0 with column weight 1, so the two
                                // columns split the width equally. Height is the padding plus
                                // measuredHeight / 2.3: a 920 px grid gives 400 px plus the
                                // padding.
                                layoutParams = when (questionKind) {
                                    Question.QuestionKind.IMAGE -> {
                                        val imageButtonPadding = grid.resources
                                            .getDimensionPixelSize(2131100490)
                                        GridLayout.LayoutParams(
                                            GridLayout.spec(GridLayout.UNDEFINED),
                                            GridLayout.spec(
                                                GridLayout.UNDEFINED,
                                                1,
                                                GridLayout.FILL,
                                                1f
                                            )
                                        ).apply {
                                            width = 0
                                            val childHeightEstimate =
                                                (grid.measuredHeight / 2.3).toInt()
                                            height =
                                                imageButtonPadding + childHeightEstimate
                                            setMargins(
                                                imageButtonPadding,
                                                imageButtonPadding,
                                                imageButtonPadding,
                                                imageButtonPadding
                                            )
                                        }
                                    }

                                    // Text choices split the grid's inner height into four rows,
                                    // less one top margin per row. A grid 800 px high with 16 px
                                    // padding top and bottom and an 8 px margin gives (800 - 16 -
                                    // 16 - 32) / 4 = 184 px.
                                    Question.QuestionKind.TEXT -> {
                                        GridLayout.LayoutParams(
                                            GridLayout.spec(GridLayout.UNDEFINED),
                                            GridLayout.spec(
                                                GridLayout.UNDEFINED,
                                                1,
                                                GridLayout.FILL,
                                                1f
                                            )
                                        ).apply {
                                            topMargin =
                                                DimensionUtils.dpToPx(grid.context, 4f)
                                            height = (grid.measuredHeight -
                                                    grid.paddingTop -
                                                    grid.paddingBottom -
                                                    topMargin * 4) / 4
                                        }
                                    }

                                    else -> null
                                }
                                grid.addView(button, layoutParams)
                            }
                        }
                    }
                )
            }
        }
        binding.run {
            // Horizontal orientation (0), not reversed.
            list.layoutManager = LinearLayoutManager(activity, 0, false)
            // Swaps which of the first two spacing arguments gets the 12 dp, depending on layout
            // direction, so the gap stays on the same side of items when the layout is mirrored.
            list.addItemDecoration(
                if (root.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    SpacingDecoration(
                        0,
                        DimensionUtils.dpToPx(activity, 12f),
                        11
                    )
                } else {
                    SpacingDecoration(
                        DimensionUtils.dpToPx(activity, 12f),
                        0,
                        14
                    )
                }
            )
            // Holders come from ItemViewFactory built on this fragment. The adapter is set on the
            // list and also kept in the field.
            val itemAdapter = BindingAdapter<AiTip, ChoiceViewHolder>(
                ItemViewFactory(this@QuizReviewFragment)
            )
            list.adapter = itemAdapter
            this@QuizReviewFragment.adapter = itemAdapter
        }
        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so a recreated
        // view gets a fresh subscription.
        aiTipViewModel.state.observe(
            viewLifecycleOwner,
            StateObserver(this@QuizReviewFragment)
        )
    }

    /**
     * Hides the tip list first, then 300 ms later runs FeedbackRunnable with step value 0 on the
     * shared handler.
     */
    fun showFeedback(aiTip: AiTip) {
        ViewVisibility.setVisible(binding.list, false)
        handler.postDelayed(
            FeedbackRunnable(binding, this, aiTip, 0),
            300L
        )
    }

    /**
     * Once the animation ends it shows the list again and queues the next step, PostRunnable with
     * step value 1, 300 ms later.
     */
    class AnimationEndListener(
        private val binding: ContentViews,
        private val animator: ObjectAnimator,
        private val fragment: QuizReviewFragment,
        private val aiTip: AiTip
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            ViewVisibility.setVisible(binding.list, true)
            // Drops every listener from the animator, so a restarted animator does not fire this
            // listener again.
            animator.removeAllListeners()
            fragment.handler.postDelayed(
                PostRunnable(binding, fragment, aiTip, 1),
                300L
            )
        }
    }

    /**
     * Picks one of two layouts by useThinStyle and inflates without attaching, so the caller
     * decides where the card goes. It checks the required children in order, like onCreateView.
     */
    fun inflateExplanation(
        container: LinearLayout,
        useThinStyle: Boolean,
        html: String
    ): ConstraintLayout {
        val view = layoutInflater.inflate(
            if (useThinStyle) 2131493089 else 2131493088,
            container,
            false
        )
        // Required child views are checked in order; the first missing one is reported
        var missingId = 2131296395
        run lookup@{
            ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@lookup
            missingId = 2131296737
            ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@lookup
            missingId = 2131296830
            val explanationContainer = ViewBindings.findChildViewById<View>(view, missingId) as MaterialCardView?
                ?: return@lookup
            missingId = 2131296966
            ViewBindings.findChildViewById<View>(view, missingId) as MaterialCardView? ?: return@lookup
            missingId = 2131296967
            ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@lookup
            missingId = 2131297112
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup
            missingId = 2131297171
            val explanationText: TextView = ViewBindings.findChildViewById<View>(view, missingId) as TypeWriterView?
                ?: return@lookup
            missingId = 2131297189
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup
            missingId = 2131297199
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup
            val root = view as ConstraintLayout
            // Uses the single-argument Html.fromHtml, so tags in the text become styled spans.
            explanationText.text = Html.fromHtml(html)
            // Only right-to-left containers get a new card shape, built from a style that depends
            // on useThinStyle; left-to-right keeps the shape from the layout.
            if (container.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                val builder = ShapeAppearanceModel.builder(
                    this@QuizReviewFragment.activity,
                    0,
                    if (useThinStyle) 2131952027 else 2131952026
                )
                explanationContainer.shapeAppearanceModel = builder.build()
            }
            return root
        }
        // Reached when a lookup returned early; the name comes from the inflated view's resources.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
}
